/*
 * Base activity that owns an Agora RtcEngine for live broadcasting and acts as a default
 * AgoraEventListener. initEngine creates the engine with eventDispatcher as its event handler, so
 * engine callbacks fan out to every listener added through addEventListener; it then loads
 * preferences into settings and both StatsCollectors and applies an encoder configuration.
 * joinChannel, createVideoView and setupVideo all act through the nullable engine and do nothing
 * if creation failed. Encoder size comes from the resolution string and the lowResolution flag, so
 * both should be set before updateEncoderConfiguration runs. onDestroy tears the engine and
 * LiveSessionManager down unless keepAliveOnDestroy was set.
 */
package co.valmera.app.ui.live

import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import co.valmera.app.ui.base.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import kotlinx.coroutines.cancel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.live.LiveSessionManager
import co.valmera.app.ui.live.video.VideoProfileHelper
import co.valmera.app.ui.live.AgoraEventListener
import co.valmera.app.ui.live.rtc.EventBroadcaster
import co.valmera.app.ui.live.rtc.VideoEncodingProfile
import co.valmera.app.ui.live.stats.StatsCollector
import co.valmera.app.ui.live.utils.PreferenceStore
import co.valmera.app.utils.Analytics

abstract class AgoraBaseActivity : BaseActivity(), AgoraEventListener {

    companion object {
        private const val TAG = "AGORA_BASE_ACTIVITY"
    }

    /**
     * Starts at the analytics NO value and is only read and written through getQuality and
     * setQuality here.
     */
    private var quality = Analytics.YesNo.NO.value
    private var lowResolution = false
    /**
     * When true, onDestroy leaves the channel, engine and LiveSessionManager running, and only the
     * session scope is cancelled.
     */
    private var keepAliveOnDestroy = false
    /**
     * Stays null until RtcEngine.create succeeds in initEngine, and every use goes through a safe
     * call.
     */
    private var rtcEngine: RtcEngine? = null
    /**
     * Holds the channel name, profile index, stats flag and mirror-mode indices that
     * loadPreferences fills and the video setup methods read.
     */
    private val settings = VideoEncodingProfile()
    private val eventDispatcher = EventBroadcaster()

    private val localStats = StatsCollector()
    private val remoteStats = StatsCollector()

    /**
     * Expected in the form "<width>x<height>" and parsed by parseResolution each time the encoder
     * configuration is built.
     */
    private var resolution: String? = null
    fun setResolution(res: String?) {
        resolution = res
    }

    fun getSettings(): VideoEncodingProfile? {
        return this.settings
    }

    fun setKeepAliveOnDestroy(keepAlive: Boolean) {
        keepAliveOnDestroy = keepAlive
    }

    fun isLowResolution(): Boolean {
        return lowResolution
    }

    fun setLowResolution(lowResolution: Boolean) {
        this.lowResolution = lowResolution
    }

    fun getRtcEngine(): RtcEngine? {
        return rtcEngine
    }

    fun getQuality(): Int {
        return quality
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun getLocalStats(): StatsCollector? {
        return this.localStats
    }

    fun getRemoteStats(): StatsCollector? {
        return this.remoteStats
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    /**
     * Must run before joinChannel or any video setup, because those methods only act on the engine
     * created here.
     */
    fun initEngine(appId: String) {
        removeEventListener(this)
        // Setup errors are caught and printed, so loadPreferences and updateEncoderConfiguration
        // still run afterwards, and with a null engine the encoder step has no effect.
        try {
            rtcEngine = RtcEngine.create(applicationContext, appId, eventDispatcher)
            rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)

            // Audio adjustments for OnePlus devices
            val manufacturer = Build.MANUFACTURER
            // The match ignores case, so "OnePlus" and "ONEPLUS" both take this branch.
            if (manufacturer.contains("oneplus", true)) {
                rtcEngine?.setAudioProfile(
                    4,
                    3
                )
                rtcEngine?.adjustPlaybackSignalVolume(200)
                rtcEngine?.enableAudio()
            }
            // Video is enabled and recording volume adjusted on every device, not only in the
            // branch above.
            rtcEngine?.enableVideo()
            rtcEngine?.adjustRecordingSignalVolume(200)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadPreferences()
        updateEncoderConfiguration()
    }

    /**
     * The channel name is stored in settings first and read back for the join, so later
     * getChannelName calls return it.
     */
    fun joinChannel(channelName: String, rtcToken: String, optionalUid: Int) {
        getSettings()?.setChannelName(channelName)
        getRtcEngine()?.joinChannel(
            rtcToken, getSettings()?.getChannelName(), "",
            optionalUid
        )
    }

    fun addEventListener(eventListener: AgoraEventListener?) {
        eventDispatcher.addListener(eventListener)
    }

    fun removeEventListener(eventListener: AgoraEventListener?) {
        eventDispatcher.removeListener(eventListener)
    }

    /**
     * Builds a fresh SurfaceView and binds it to the local stream under uid 0 or to a remote
     * stream under the given uid, cropping to fill the view. The mirror mode is looked up by the
     * index stored in settings.
     */
    fun createVideoView(uid: Int, isLocal: Boolean): SurfaceView {
        val surfaceView = RtcEngine.CreateRendererView(applicationContext)
        if (isLocal) {
            getRtcEngine()?.setupLocalVideo(
                VideoCanvas(
                    surfaceView, VideoCanvas.RENDER_MODE_HIDDEN,
                    0, VideoProfileHelper.getMirrorModes()[getSettings()?.getLocalMirrorMode()
                        ?: 2]
                )
            )
        } else {
            getRtcEngine()?.setupRemoteVideo(
                VideoCanvas(
                    surfaceView, VideoCanvas.RENDER_MODE_HIDDEN,
                    uid, VideoProfileHelper.getMirrorModes()[getSettings()?.getRemoteMirrorMode() ?: 2]
                )
            )
        }
        return surfaceView
    }

    /**
     * Unbinds rendering: the local stream gets a null canvas, while a remote stream gets a canvas
     * with no view for that uid.
     */
    fun setupVideo(uid: Int, isLocal: Boolean) {
        if (isLocal) {
            getRtcEngine()?.setupLocalVideo(null)
        } else {
            getRtcEngine()?.setupRemoteVideo(
                VideoCanvas(
                    null, VideoCanvas.RENDER_MODE_HIDDEN,
                    uid
                )
            )
        }
    }

    /**
     * Adds channel_name and user_id to the caller's bundle, which is modified in place, and logs
     * it under the event name rtc_analytics.
     */
    fun logAnalyticsEvent(
        channelName: String?,
        uid: Int,
        eventName: String,
        bundle: Bundle
    ) {
        bundle.putString("channel_name", channelName)
        bundle.putInt("user_id", uid)
        FirebaseAnalytics.getInstance(this).logEvent("rtc_analytics", bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The channel is left before the engine is destroyed, and then the shared session is
        // released and cleared.
        if (!keepAliveOnDestroy) {
            addEventListener(this)
            getRtcEngine()?.leaveChannel()
            RtcEngine.destroy()
            LiveSessionManager.getInstance().release()
            LiveSessionManager.getInstance().clear()
        }
        // The session scope is cancelled whether or not keepAliveOnDestroy is set.
        LiveSessionManager.getInstance().getScope().cancel()
    }

    /**
     * Example: resolution "1280x720" gives a 1280 by 720 encoder at 15 fps with adaptive
     * orientation, mirrored by the encoder index in settings. Nothing is applied while the engine
     * is null.
     */
    fun updateEncoderConfiguration() {
        val dimens: Pair<Int, Int> = parseResolution(resolution)
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VideoDimensions(
                dimens.first,
                dimens.second
            ),
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        )

        configuration.mirrorMode = VideoProfileHelper.getMirrorModes()[getSettings()?.getEncoderMirrorMode() ?: 2]
        getRtcEngine()?.setVideoEncoderConfiguration(configuration)
    }

    /**
     * If the keys are absent, the profile index defaults to 2 and each mirror mode to 0. The stats
     * flag is copied into settings and both collectors so they agree.
     */
    fun loadPreferences() {
        val pref: SharedPreferences =
            PreferenceStore.getPreferences(applicationContext)
        settings.setProfileIndex(pref.getInt("pref_profile_index", 2))
        val statsEnabled = pref.getBoolean("pref_enable_stats", true)
        settings.setStatsEnabled(statsEnabled)
        localStats.setEnabled(statsEnabled)
        remoteStats.setEnabled(statsEnabled)
        settings.setLocalMirrorMode(pref.getInt("pref_mirror_local", 0))
        settings.setRemoteMirrorMode(pref.getInt("pref_mirror_remote", 0))
        settings.setEncoderMirrorMode(pref.getInt("pref_mirror_encode", 0))
    }

    /**
     * Returns (width, height). For example, "1280x720" gives (1280, 720), while "abc", "1x2x3" or
     * a number too large for Int falls back to (240, 180), or to (640, 480) when lowResolution is
     * true.
     */
    fun parseResolution(resolution: String?): Pair<Int, Int> {
        // default to VideoDimensions.VD_640x480 is for LOW resolution
        var size = if (lowResolution) 480 else 180
        var width = if (lowResolution) 640 else 240
        if (resolution != null && resolution.length > 0 && resolution.contains("x")) {
            val vals: List<String> = resolution.split("x")
            // Exactly two all-digit parts are required, and toIntOrNull then handles digit strings
            // beyond the Int range by leaving the defaults.
            if (vals.size == 2 && TextUtils.isDigitsOnly(vals[0]) && TextUtils.isDigitsOnly(vals[1])) {
                val parsedWidth = vals[0].toIntOrNull()
                val parsedSize = vals[1].toIntOrNull()
                if (parsedWidth != null && parsedSize != null) {
                    width = parsedWidth
                    size = parsedSize
                }
            }
        }
        return Pair(width, size)
    }

    /**
     * These empty callbacks are open overrides, so subclasses can handle only the events they
     * need.
     */
    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {}

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        Log.d(
            TAG,
            "onJoinChannelSuccess() channel: $channel uid: $uid"
        )
        // Dual-stream mode is switched on only after the join has succeeded.
        getRtcEngine()?.enableDualStreamMode(true)
    }

    override fun onRemoteUserJoined(uid: Int) {}

    override fun onRtcStateChanged(what: Int) {}

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {}

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {}

    override fun onRemoteVideoStateChanged(uid: Int, state: Int) {}

    override fun onUserJoined(uid: Int, elapsed: Int) {}

    override fun onTextEvent(text: String?) {}

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {}

    override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {}

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {}

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {}

    override fun onFirstFrameRendered(width: Int, height: Int, elapsed: Int) {}
}
