/*
 * Plays one piece of video content with ExoPlayer, enforces the content's duration and play-count
 * limits, and reports progress through SubscriberUpdateService. onCreate reads the extras, builds
 * the speed options and calls handleIntent. handleIntent builds the player and media source, binds
 * the custom controller views and starts a one-second timer. Lifecycle callbacks start and pause
 * playback through startRotation and stopRotation, which also set isRotationActive; the timer
 * counts elapsedSeconds only while that flag is set. finishPlayback is the exit used by back, the
 * back button, the restriction dialog and onDestroy. Package lists stored in preferences are
 * checked on create and resume, and any match pauses playback behind a dialog that cannot be
 * cancelled.
 */
package co.valmera.app.ui.common.offline.player

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.llp.R

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.exoplayer_activity.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import co.valmera.app.data.model.offline.OfflineContent
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.screens.offline.tracker.DownloadTracker
import co.valmera.app.ui.common.offline.player.PopupMenuAdapter
import co.valmera.app.ui.common.video.player.SpeedOption
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.HarmfulPackageChecker
import co.valmera.app.utils.StringUtils

import timber.log.Timber

/**
 * Player.EventListener is used only for onIsPlayingChanged. View.OnTouchListener handles the
 * rewind and forward buttons so their feedback animation runs before the click.
 */
class ExoPlayerActivity : BaseActivity(), Player.EventListener, View.OnTouchListener {

    companion object {
        /**
         * type defaults to -1, and onCreate treats -1 as streaming mode; any other value selects
         * the HLS-over-HTTP path in handleIntent.
         */
        fun createIntent(context: Context, content: OfflineContent, type: Int? = -1): Intent {
            return Intent(context, ExoPlayerActivity::class.java).putExtra("PARAM_CONTENT", content)
                .putExtra("PARAM_TYPE", type)
        }
    }

    private var isFullscreenFlag = false
    private lateinit var scope: CoroutineScope
    private var isInPictureInPicture = false
    /**
     * Set by startRotation, stopRotation and onIsPlayingChanged. The progress timer adds a second
     * and moves the play-start countdown only while this is true.
     */
    private var isRotationActive = false
    private var timerDisposable: Disposable? = null
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var qualityLayout: View? = null
    private var fullscreenLayout: View? = null
    private var speedLayout: View? = null
    private var backButton: View? = null
    private var speedPopup: PopupWindow? = null
    private var speedTextView: TextView? = null
    private var selectedSpeed: SpeedOption? = null
    private var titleView: TextView? = null
    private var fullscreenStateView: TextView? = null
    private var leftTimeView: TextView? = null
    private var progressBar: DefaultTimeBar? = null
    private var controllerView: PlayerControlView? = null
    /**
     * Set when onResume finds ADB enabled. The next onResume without ADB rebuilds the player
     * through handleIntent before resuming.
     */
    private var pendingResume = false
    /**
     * Counts playing seconds across every handleIntent call; the shown code never resets it. The
     * remaining allowance is durationMillis minus this value in milliseconds.
     */
    private var elapsedSeconds: Long = 0L
    /**
     * Keyed by view id: true after ACTION_DOWN and cleared on the matching ACTION_UP, so a click
     * only fires for a press that began on the same view.
     */
    private val touchStates = mutableMapOf<Int, Boolean>()
    /**
     * True when PARAM_TYPE is -1. It gates every SubscriberUpdateService report and selects the
     * cache-backed media source in handleIntent.
     */
    private var isStreamingMode = true
    /**
     * Remaining allowance in milliseconds, taken from content.remainingDuration. It is -1 when
     * that is null and is assigned only in streaming mode.
     */
    private var durationMillis = 0L
    private var restrictionDialog: ConfirmDialog? = null
    private var speedOptions: ArrayList<SpeedOption> = arrayListOf()
    private var content: OfflineContent? = null
    private var player: SimpleExoPlayer? = null
    private var downloadHelper: DownloadTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.exoplayer_activity)
        // The scope is created before the ADB early return, so finishPlayback's scope.cancel never
        // reaches an uninitialised lateinit, even when setup is skipped.
        scope = MainScope()
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
            // Skips all player setup. onResume then sets pendingResume, so the player is built on
            // a later resume once ADB is off.
            return
        }
        restrictionDialog = ConfirmDialog.newInstance("", "OK", resources.getString(R.string.video_restriction_title), resources.getString(R.string.video_restriction_text))
        downloadHelper = ((application as ValmeraApplication).getPlayerManager())
        isStreamingMode = intent.getIntExtra("PARAM_TYPE", -1) == -1
        // Must run before handleIntent, because setupSpeedPopup iterates speedOptions and matches
        // selectedSpeed.
        initSpeedOptions()
        handleIntent(intent)
        loadBlockedPackages()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape means fullscreen. setFullscreen also requests the matching orientation, so a
        // rotation and a button press end in the same state.
        isFullscreenFlag = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setFullscreen(isFullscreenFlag)
        super.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        // super is not called; finishPlayback sends the final report and calls finish itself.
        finishPlayback()
    }

    private fun showRestrictionDialog() {
        stopRotation()
        // Disposing the timer stops the per-second check from reaching this method again. The
        // isVisible test covers any call that still arrives.
        timerDisposable?.dispose()
        restrictionDialog?.let {
            if (!it.isVisible) {
                it.setCallback(object : ConfirmDialogCallback {
                    // Only the positive button acts. It ends playback, so an exhausted allowance
                    // cannot be dismissed into further viewing.
                    override fun onPositiveClicked() {
                        it.dismiss()
                        finishPlayback()
                    }

                    override fun onNegativeClicked() {
                    }
                })
                it.show(supportFragmentManager, ConfirmDialog.TAG)
            }
        }
    }

    private fun startRotation() {
        rotationView.refreshText()
        player?.setPlayWhenReady(true)
        isRotationActive = true
    }

    override fun getActivityComponent(): ActivityComponent? {
        return null
    }

    override fun onIsPlayingChanged(visible: Boolean) {
        // The parameter carries ExoPlayer's is-playing state. Buffering, or a pause from the
        // controller, stops the timer from counting seconds.
        isRotationActive = visible
    }

    /**
     * Two-stage tilt centred on the view. It rotates fromDegrees→toDegrees over duration, holding
     * the end angle through fillAfter, then rotates back over startOffset milliseconds and finally
     * sets image. With the defaults and 45°, that is 0→45° in 200 ms, back in 100 ms, then the
     * normal icon replaces the blank one.
     */
    private fun createRotateAnimation(
        img: ImageView?,
        image: Int,
        duration: Long = 200L,
        startOffset: Long = 100L,
        fromDegrees: Float = 0f,
        toDegrees: Float
    ): Animation {
        val rotateAnimation =
            RotateAnimation(fromDegrees, toDegrees, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f).apply {
                this.duration = duration
                fillAfter = true
                interpolator = AccelerateInterpolator()

                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Rotate back to the start angle, then restore the original icon
                        val first =
                            RotateAnimation(toDegrees, fromDegrees, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f).apply {
                                // startOffset is used as the length of the return rotation, not as
                                // a delay.
                                this.duration = startOffset
                                fillAfter = true
                                interpolator = AccelerateInterpolator()

                                setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation?) {
                                    }

                                    override fun onAnimationRepeat(animation: Animation?) {
                                    }

                                    override fun onAnimationEnd(animation: Animation?) {
                                        img?.setImageResource(image)
                                    }
                                })
                            }
                        img?.startAnimation(first)
                    }
                })
            }

        return rotateAnimation
    }

    /**
     * Fades the skip-amount label in and out over 1500 ms across eight keyframes, about 214 ms
     * apart. The label is tv_incr_val for forward and tv_dcr_val for rewind.
     */
    private fun animateSkipFeedback(v: View) {
        ValueAnimator().also { va ->
            va.setFloatValues(0f, 0.3f, 0.7f, 1f, 1f, 0.7f, 0.3f, 0f)
            va.duration = 1500

            when (v.id) {
                forwardButton?.id -> {
                    // Forward animates only when position < duration. A null player gives
                    // MAX_VALUE against MIN_VALUE, so nothing runs; an unknown duration reported
                    // as a negative value also skips it.
                    val playedSpace = player?.getCurrentPosition() ?: Long.MAX_VALUE
                    val totalSpace = player?.getDuration() ?: Long.MIN_VALUE
                    if (playedSpace < totalSpace) {
                        forwardButton?.setImageResource(R.drawable.ic_fforward_blank)

                        forwardButton?.startAnimation(
                            createRotateAnimation(
                                img = forwardButton,
                                image = R.drawable.ic_fforward,
                                toDegrees = 45f
                            )
                        )

                        va.addUpdateListener {
                            controllerView?.findViewById<TextView>(R.id.tv_incr_val)?.alpha = it.animatedValue as? Float ?: 0f
                        }

                        va.start()
                    }
                }
                rewindButton?.id -> {
                    val playedSpace = player?.getCurrentPosition() ?: Long.MAX_VALUE
                    // Rewind animates only when position > 0, so there is no feedback at the very
                    // start.
                    if (playedSpace > 0) {
                        rewindButton?.setImageResource(R.drawable.ic_rewind_blank)

                        rewindButton?.startAnimation(
                            createRotateAnimation(
                                img = rewindButton,
                                image = R.drawable.ic_rewind,
                                toDegrees = -45f
                            )
                        )

                        va.addUpdateListener {
                            controllerView?.findViewById<TextView>(R.id.tv_dcr_val)?.alpha = it.animatedValue as? Float ?: 0f
                        }

                        va.start()
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback pauses on every stop, including a PiP window being closed.
        stopRotation()
        if (isStreamingMode) {
            if (isInPictureInPicture) {
                // Only a streaming session stopped while in PiP with a duration limit reports its
                // remaining allowance here; other exits report through finishPlayback.
                if (content?.durationLimitEnabled == Analytics.YesNo.YES.getValue()) {
                    sendPlaybackUpdate()
                }
            }
        }
    }

    private fun stopRotation() {
        // Counterpart of startRotation: it clears the rotationView text, pauses the player and
        // stops the timer from counting.
        rotationView.clearText()
        player?.setPlayWhenReady(false)
        isRotationActive = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the player and controls for the new intent's content. isStreamingMode keeps the
        // value read in onCreate.
        handleIntent(intent)
    }

    override fun onDestroy() {
        finishPlayback()
        super.onDestroy()
    }

    private fun finishPlayback() {
        // Reports are sent before player.release so that getCurrentPosition still returns the real
        // position. Without a duration limit a stop report (type 3) is sent; with one, a playback
        // report (type 2) carrying the remaining allowance.
        stopRotation()
        if (isStreamingMode) {
            if (content?.durationLimitEnabled != Analytics.YesNo.YES.getValue()) {
                sendStopUpdate()
            } else {
                sendPlaybackUpdate()
            }
        }
        timerDisposable?.dispose()
        player?.release()
        setResult(Activity.RESULT_OK, Intent())
        scope.cancel()
        finish()
    }

    /**
     * Type 1 report, sent once per timer run after five playing seconds. PARAM_COUNT is the count
     * after this play: remainingCount 3 sends 2, and a null count sends 0.
     */
    private fun sendPlayStartUpdate() {
        Intent(this, SubscriberUpdateService::class.java).run {
            putExtra("PARAM_TYPE", 1)
            putExtra("PARAM_ID", content?.id)
            putExtra("PARAM_TIME_STAMP", StringUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            putExtra(
                "PARAM_COUNT",
                (content?.remainingCount ?: 1) - 1
            )
            startService(this)
        }
    }

    /**
     * Type 2 report. PARAM_DURATION is the allowance left: 600000 ms with 125 elapsed seconds
     * sends 475000, and it goes negative if the count passed the limit. PARAM_LAST_SEEK is null
     * when there is no player.
     */
    private fun sendPlaybackUpdate() {
        Intent(this, SubscriberUpdateService::class.java).run {
            putExtra("PARAM_TYPE", 2)
            putExtra("PARAM_ID", content?.id)
            putExtra("PARAM_TIME_STAMP", StringUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            putExtra("PARAM_DURATION",  durationMillis - TimeUnit.SECONDS.toMillis(elapsedSeconds))
            putExtra("PARAM_LAST_SEEK",  player?.getCurrentPosition())
            startService(this)
        }
    }

    /**
     * Type 3 report with only id, timestamp and current position. It is used when no duration
     * limit applies.
     */
    private fun sendStopUpdate() {
        Intent(this, SubscriberUpdateService::class.java).run {
            putExtra("PARAM_TYPE", 3)
            putExtra("PARAM_ID", content?.id)
            putExtra("PARAM_TIME_STAMP", StringUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            putExtra("PARAM_LAST_SEEK", player?.getCurrentPosition())
            startService(this)
        }
    }

    private fun handleIntent(intent: Intent?) {
        content = intent?.getSerializableExtra("PARAM_CONTENT") as OfflineContent?
        if (isStreamingMode) durationMillis = content?.remainingDuration ?: -1L
        val abrAlgorithm = intent?.getStringExtra("abr_algorithm")
        val trackSelectionFactory =
            when {
                // A missing or "default" extra selects adaptive selection and "random" selects
                // random selection. Any other value toasts, finishes and returns before a player
                // is built.
                abrAlgorithm == null || abrAlgorithm == "default" -> AdaptiveTrackSelection.Factory()
                abrAlgorithm == "random" -> RandomTrackSelection.Factory()
                else -> {
                    showToast(R.string.error_unrecognized_abr_algorithm)
                    finish()
                    return
                }
            }
        val preferExtensionDecoders = intent?.getBooleanExtra("prefer_extension_decoders", false) ?: false
        val renderersFactory = (application as ValmeraApplication).createRenderersFactory(preferExtensionDecoders)
        val trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
        // Releasing the previous player first matters when this runs again from onNewIntent or
        // onResume.
        player?.release()
        SimpleExoPlayer.Builder(this, renderersFactory).apply {
            this.setTrackSelector(trackSelector)
            this@ExoPlayerActivity.player = build()
        }
        player?.setPlayWhenReady(true)
        player_view.also { pv ->
            pv.setPlayer(player)
        }
        val cacheDataSourceFactory = (application as ValmeraApplication).buildCacheDataSourceFactory()
        var mediaSource: MediaSource? = null
        val dataSourceFactory = (application as ValmeraApplication).createHttpDataSourceFactory()
        if (isStreamingMode) {
            // The streaming path plays through the download cache using the tracker's
            // DownloadRequest for the URL. If there is no request, mediaSource stays null and the
            // player is never prepared.
            downloadHelper?.getDownloadRequest(Uri.parse(content?.url))?.let {
                mediaSource = DownloadHelper.createMediaSource(
                    it,
                    cacheDataSourceFactory
                )
            }
        } else {
            mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(content?.url))
        }
        // Prepare the player with the media source.
        isFullscreenFlag = false

        mediaSource?.let { source ->
            player?.also {
                it.prepare(source)
                // Resumes at the saved position, or at 0 when there is none.
                it.seekTo(content?.lastSeek ?: 0L)
            }
        }

        // These need the new player. setupControls registers this activity as listener, and
        // startProgressTimer replaces any earlier timer.
        bindControllerViews()
        setupControls()
        startProgressTimer()
    }

    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        // The check runs in MainScope. The isActive test reads the coroutine's state, so a result
        // arriving after finishPlayback cancels the scope is ignored.
        scope.launch {
            HarmfulPackageChecker(this@ExoPlayerActivity).check(blockedPackages, object : HarmfulPackageChecker.Listener {
                override fun onResult(harmfulPackageNames: List<String>) {
                    if (isActive&& harmfulPackageNames.isNotEmpty()) {
                        // Logs a "recording" event with the matched package names joined by
                        // commas.
                        FirebaseAnalytics.getInstance(this@ExoPlayerActivity).logEvent("recording", Bundle().apply {
                            putString("app_name", harmfulPackageNames.joinToString())
                        })
                        stopRotation()
                        AlertDialog.Builder(this@ExoPlayerActivity)
                            .setTitle("Warning")
                            .setMessage("Please uninstall following app(s) to use this feature:\n${harmfulPackageNames.joinToString("\n")}")
                            .setCancelable(false)
                            .setPositiveButton("Okay") { di, _ ->
                                di?.dismiss()
                                // finish leads to onDestroy, which runs finishPlayback and sends
                                // the final report.
                                finish()
                            }
                            .show()
                    }else{
                        Timber.d("No harmful Package Found!")
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks ADB. If it is on, playback stays paused and the rebuild is
        // deferred through pendingResume.
        if (isAdbEnabled()) {
            pendingResume = true
            stopRotation()
            showDeveloperSettingsDialog()
        } else {
            onPlaybackAllowed()
            if (pendingResume) {
                pendingResume = false
                // Needed after an onCreate that returned early, or a resume blocked by ADB,
                // because no usable player was built then.
                handleIntent(intent)
            }
            startRotation()
        }
        // Runs on every resume, so a package list saved while the screen was away is applied.
        loadBlockedPackages()
    }

    private fun startProgressTimer() {
        // Any earlier timer is disposed first, so repeated handleIntent calls keep a single timer.
        timerDisposable?.dispose()
        // No timer runs when neither limit is enabled, so nothing is counted or enforced.
        if (content?.durationLimitEnabled == Analytics.YesNo.YES.getValue() || content?.countLimitEnabled == Analytics.YesNo.YES.getValue()) {
            // Counts playing seconds; the play start is reported once delayVal reaches 5
            var delayVal = 0
            // A one-second timer repeated after each emission ticks about once a second. The timer
            // waits on an IO thread and ticks are handled on the main thread.
            timerDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .repeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isAdbEnabled()) stopRotation()
                    if (isRotationActive) {
                        elapsedSeconds += 1L
                        // delayVal stops at 6, so it equals 5 on exactly one tick: after five
                        // playing ticks it is 5 and the report is sent, and the sixth makes it 6
                        // for good.
                        if (delayVal <= 5) {
                            delayVal += 1
                        }
                    }
                    // With durationMillis 30000 the dialog appears after 30 playing seconds. With
                    // durationMillis -1, from a missing remainingDuration, it appears on the first
                    // tick.
                    if (content?.durationLimitEnabled == Analytics.YesNo.YES.getValue() && durationMillis - TimeUnit.SECONDS.toMillis(
                            elapsedSeconds
                        ) <= 0
                    ) {
                        showRestrictionDialog()
                    }
                    if (isRotationActive && delayVal == 5) {
                        if (content?.countLimitEnabled == Analytics.YesNo.YES.getValue() && isStreamingMode) sendPlayStartUpdate()
                    }
                }
        }
    }

    private fun setupControls() {
        // Registers onIsPlayingChanged, which keeps isRotationActive in step with real playback.
        player?.addListener(this)

        player_view.visibility = View.VISIBLE
        player_view.resizeMode = RESIZE_MODE_FIT
        setupSpeedPopup()

        // SETUP CUSTOM CONTROLS

        speedLayout?.setOnClickListener {
            // The speed popup is anchored to the progress bar at the bottom, and the controller is
            // hidden while it shows.
            speedPopup?.showAtLocation(controllerView?.findViewById<DefaultTimeBar>(R.id.exo_progress), Gravity.BOTTOM, 0, 0)
            controllerView?.hide()
        }
        fullscreenLayout?.setOnClickListener { setFullscreen(!isFullscreenFlag) }
        backButton?.setOnClickListener { finishPlayback() }
        // The touch listener runs the feedback animation, then calls performClick so the
        // controller's own rewind or forward handling still runs.
        rewindButton?.setOnTouchListener(this)
        forwardButton?.setOnTouchListener(this)
    }

    private fun bindControllerViews() {
        // All custom controls are looked up inside exo_controller. The fields stay null if the
        // controller layout lacks an id, and later calls use safe calls.
        controllerView = player_view.findViewById<PlayerControlView>(R.id.exo_controller)
        playButton = controllerView?.findViewById<ImageButton>(R.id.exo_play)
        pauseButton = controllerView?.findViewById<ImageButton>(R.id.exo_pause)
        rewindButton = controllerView?.findViewById<ImageView>(R.id.exo_rew)
        forwardButton = controllerView?.findViewById<ImageView>(R.id.exo_ffwd)
        fullscreenLayout = controllerView?.findViewById<LinearLayout>(R.id.ll_fullscreen)
        progressBar = controllerView?.findViewById<DefaultTimeBar>(R.id.exo_progress)
        backButton = controllerView?.findViewById<ImageView>(R.id.iv_back)
        qualityLayout = controllerView?.findViewById<LinearLayout>(R.id.ll_quality)
        speedLayout = controllerView?.findViewById<LinearLayout>(R.id.ll_speed)
        titleView = controllerView?.findViewById<TextView>(R.id.tv_video_title)
        leftTimeView = controllerView?.findViewById<TextView>(R.id.tv_left_time)
        fullscreenStateView = controllerView?.findViewById<TextView>(R.id.tv_fullscreen_state)
        speedTextView = controllerView?.findViewById<TextView>(R.id.tv_speed)
        titleView?.text = content?.title
        speedTextView?.text = getString(R.string.speed, "1X")
        // The remaining-time label and the quality selector are hidden; only speed and fullscreen
        // are offered.
        controllerView?.findViewById<TextView>(R.id.tv_left_time)?.visibility = false.toVisibility()
        qualityLayout?.visibility = false.toVisibility()
        player_view.useController = true
    }

    private fun initSpeedOptions() {
        speedOptions = arrayListOf(
            SpeedOption(.5f, "0.5X"),
            SpeedOption(1f, "1X NORMAL"),
            SpeedOption(1.25f, "1.25X"),
            SpeedOption(1.5f, "1.5X"),
            SpeedOption(2f, "2X"),
            SpeedOption(2.25f, "2.25X"),
            SpeedOption(2.5f, "2.5X")
        )
        // Index 1, "1X NORMAL", is the default. setupSpeedPopup clicks its button to apply it.
        selectedSpeed = speedOptions.getOrNull(1)
    }

    private fun setFullscreen(isset: Boolean) {
        // Both branches give the player view MATCH_PARENT layout params. They differ in window
        // flags, action bar, requested orientation, icon and label.
        isFullscreenFlag = isset
        val im = controllerView?.findViewById<ImageView>(R.id.iv_fullscreen)
        if (isFullscreenFlag) {
            im?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_exit))
            val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            supportActionBar?.hide()
            this@ExoPlayerActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            //Set params
            player_view.setLayoutParams(layoutParams)
            // Requesting landscape leads to onConfigurationChanged, which calls this again with
            // true, so the state settles.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            isFullscreenFlag = true
            fullscreenStateView?.text = getString(R.string.exit_fullscreen)
        } else {
            im?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_enter))
            val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            //Force non-fullscreen to show status bar
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            supportActionBar?.show()
            player_view.setLayoutParams(layoutParams)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            isFullscreenFlag = false
            fullscreenStateView?.text = getString(R.string.fullscreen)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        isInPictureInPicture = isInPictureInPictureMode

        // The controller is disabled inside the PiP window and re-enabled when PiP ends.
        player_view.useController = (isInPictureInPictureMode == false)

        // Hides controller if PiP is active, shows it if PiP is disabled

    }

    override fun onPause() {
        super.onPause()
        // Entering PiP triggers onPause, and this test keeps the video playing in the small
        // window. onStop still pauses it.
        if (isInPictureInPicture.not()) {
            stopRotation()
        }
    }

    private fun loadBlockedPackages() {
        // Expects a JSON array of package-name strings under "packages". A missing or empty value
        // does nothing. A parse failure is logged to Crashlytics and no check runs.
        getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
            .getString("packages", null)?.also { json ->
                if (json.isEmpty().not()) {
                    try {
                        val type = object : TypeToken<ArrayList<String>>() {}.type
                        onBlockedPackagesFetched(Gson().fromJson(json, type))
                    } catch (ex: Exception) {
                        FirebaseCrashlytics.getInstance()
                            .log(ex.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184")
                    }
                }
            }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // PiP needs API 26 and the system feature. On other devices leaving the screen just pauses
        // through onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(2, 1))
                .build()
            // Set before entering so the onPause that follows does not pause playback.
            isInPictureInPicture = true
            enterPictureInPictureMode(params)
        }
    }

    private fun selectSpeed(speedOption: SpeedOption?) {

        speedOption?.let {
            player?.setPlaybackParameters(speedOption.speed?.let { speed -> PlaybackParameters(speed) })

            when {
                (speedOption.speed ?: 1f) < 1f -> {

                }
                (speedOption.speed ?: 1f) == 1f -> {

                }
                else -> {

                }
            }
            // The label shows only the first word, so "1X NORMAL" becomes "1X".
            speedTextView?.text = getString(R.string.speed, speedOption.label?.split(" ")?.getOrNull(0))
            selectedSpeed = speedOption
        }
    }

    private fun randomPopupId(): Int {
        // Math.random is in [0,1), so the result lies in 7..106. Button ids are index plus this
        // value, and the same value is passed to PopupMenuAdapter.
        return (Math.random() * 100 + 7).toInt()
    }

    private fun setupSpeedPopup() {
        var checkedView: View? = null
        if (speedLayout == null) return
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
        // focusable. ColorDrawable(0) gives a transparent background.
        val popupWindow: PopupWindow = PopupWindow(
            inflater.inflate(
                R.layout.horizontal_popup_menu,
                null
            ),
            -1,
            -2, true
        ).apply {
            speedPopup = this
            setBackgroundDrawable(ColorDrawable(0))
        }
        val popupId: Int = randomPopupId()
        val buttonListener = PopupMenuAdapter(
            { index: Int -> speedOptions.getOrNull(index) },
            { option: SpeedOption? -> selectSpeed(option) },
            popupId,
            speedPopup
        )
        popupWindow.contentView.findViewById<LinearLayout>(R.id.menu_container)?.removeAllViews()
        speedOptions.forEachIndexed { index, it ->
            val button: View = inflater.inflate(
                R.layout.menu_item_simple_tv,
                popupWindow.contentView.findViewById<LinearLayout>(R.id.menu_container),
                false
            )
            button.id = index + popupId
            (button as? TextView)?.text = it.label
            button.setOnClickListener(buttonListener)
            popupWindow.contentView.findViewById<LinearLayout>(R.id.menu_container)?.addView(button)
            if (it == selectedSpeed) {
                checkedView = button
            }
        }
        // Clicking the button for selectedSpeed runs the same listener as a user tap, so the
        // default speed and label are applied when the popup is built.
        checkedView?.performClick()

    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // event!! throws on a null event.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                v?.also { view ->
                    touchStates[view.id] = true
                }
                // Returning true on ACTION_DOWN is what delivers the matching ACTION_UP to this
                // listener.
                return true
            }
            MotionEvent.ACTION_UP -> {
                v?.let {
                    if (touchStates[it.id] == true) {
                        touchStates[it.id] = false
                        animateSkipFeedback(it)
                        it.performClick()
                        return true
                    }
                }
            }
        }
        // Events other than a matched DOWN/UP, including ACTION_MOVE, are reported as unhandled.
        return false
    }
}
