/*
 * Plays one online video with ExoPlayer, taking the content, stream format, decoration and
 * sampling limits from the launching intent or from a VIEW deep link. handleIntent builds the
 * player and media source, then bindControllerViews, setupControls and startProgressTimer wire the
 * controls and a one-second watch-time ticker; the first READY state fills the quality menu. Watch
 * time is counted only while isRotationActive is true, and it feeds a duration limit, a one-time
 * play-start report and the stop report sent by finishPlayback. ADB status and a scan of installed
 * packages against a stored block list can pause playback or close the screen.
 */
package co.valmera.app.ui.common.offline.player

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.util.Rational
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ScreenInfo
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.utils.formatTime
import co.valmera.app.ui.common.utils.getVisibility
import co.valmera.app.ui.common.utils.isNotNullOrEmpty
import co.valmera.app.ui.common.utils.isValidId
import co.valmera.app.ui.common.video.player.OnlinePlayerPresenter
import co.valmera.app.ui.common.video.player.OnlinePlayerView
import co.valmera.app.ui.common.offline.player.PopupMenuAdapter
import co.valmera.app.ui.common.video.player.SpeedOption
import co.valmera.app.ui.common.video.player.TrackOption
import co.valmera.app.ui.common.video.tracks.TrackSelectionUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.HarmfulPackageScanner
import co.valmera.app.utils.RevolveTextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class OnlineExoPlayerActivity : BaseActivity(), Player.EventListener, OnlinePlayerView, View.OnTouchListener {

    /**
     * Mirrors the current fullscreen state; onConfigurationChanged derives it from orientation,
     * and setFullscreen both stores and applies it.
     */
    private var isFullscreenFlag: Boolean = false
    /**
     * Set just before entering picture-in-picture and updated by onPictureInPictureModeChanged;
     * onPause reads it to keep playing in that mode, and onStop reads it to send the stop report.
     */
    private var isPlayerPip: Boolean = false
    /**
     * True while playback counts as watched time; the ticker in startProgressTimer adds seconds
     * only while it is set, and startRotation, stopRotation and onIsPlayingChanged keep it in step
     * with the player.
     */
    private var isRotationActive: Boolean = false
    /**
     * Guards the one-time track loading, quality popup setup and blank-view hiding on the first
     * READY state.
     */
    private var isFirstLoad: Boolean = true
    private var qualityPopupWindow: PopupWindow? = null
    /**
     * Handle of the one-second ticker; startProgressTimer disposes the old one before subscribing
     * again, so only one ticker runs.
     */
    private var timerDisposable: Disposable? = null
    private var restrictionDialog: MessageDialogFragment? = null
    private var contentModel: ContentBaseModel? = null
    /**
     * True when the content has a videoMaxCount other than -1; only then is the play-start report
     * sent.
     */
    private var isStreamingMode: Boolean = false
    /**
     * True when videoMaxDuration is set and not -1; it enables the per-tick check of
     * elapsedSeconds against durationMillis.
     */
    private var isDurationLimited: Boolean = false
    /**
     * Watched seconds scaled by playback speed; reset to zero each time sendStopUpdate reports
     * them.
     */
    private var elapsedSeconds: Long = 0L
    /**
     * Allowed viewing time in milliseconds, taken from videoDurationAvailable, or 0 if absent.
     */
    private var durationMillis: Long = 0L
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Read from the intent in bindControllerViews; it hides the seeking UI, disables the time bar
     * and ends playback once samplingDuration is reached.
     */
    private var isSamplingEnabled: Boolean = false
    /**
     * Position limit in milliseconds for sampling mode, compared against the player position by
     * setElapsedSeconds.
     */
    private var samplingDuration: Long = 0L
    /**
     * Re-created on every READY state and cancelled on every state change, so at most one is
     * ticking.
     */
    private var positionTimer: PositionTimer? = null
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var qualityLayout: View? = null
    private var fullscreenLayout: View? = null
    private var speedLayout: View? = null
    private var backButton: View? = null
    private var titleView: TextView? = null
    private var speedTextView: TextView? = null
    private var fullscreenStateView: TextView? = null
    private var leftTimeView: TextView? = null
    private var progressBar: DefaultTimeBar? = null
    private var positionView: View? = null
    private var durationView: View? = null
    private var playerControls: PlayerControlView? = null
    /**
     * Set when onResume finds ADB enabled, so the next resume without ADB rebuilds the player
     * through handleIntent.
     */
    private var pendingResume: Boolean = false
    /**
     * Per view id, whether an ACTION_DOWN was seen; onTouch treats ACTION_UP as a tap only if this
     * is true, then clears it.
     */
    private var touchStates: MutableMap<Int, Boolean> = LinkedHashMap()
    private var selectedSpeedOption: SpeedOption? = null
    /**
     * Last quality chosen through selectTrack; setupQualityPopup clicks its item again when the
     * popup is rebuilt.
     */
    private var selectedTrack: TrackOption? = null
    private var popupSpeedWindow: PopupWindow? = null
    private var player: SimpleExoPlayer? = null
    private var speedOptionsList: ArrayList<SpeedOption> = arrayListOf<SpeedOption>()
    private var trackOptions: ArrayList<TrackOption> = arrayListOf<TrackOption>()
    /**
     * Speed factor used for counting watch time; selectSpeed never lets it drop below 1.0, so slow
     * playback still counts one second per tick.
     */
    private var selectedSpeed: Float = 1.0f
    /**
     * Whether the quality and speed menus are shown; it starts from PARAM_SHOW_DECORATION and is
     * forced to false in sampling mode.
     */
    private var isShowDecoration: Boolean = true

    @Inject
    lateinit var presenter: OnlinePlayerPresenter<OnlinePlayerView>

    /**
     * Main-thread scope for the package scan; cancelled in finishPlayback.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Shows the quality button only when there is more than one track option and decoration is on,
     * then builds a full-width, wrap-height popup with one text item per TrackOption. All items
     * share one PopupMenuAdapter, which is given an index lookup over trackOptions, selectTrack as
     * the callback, the id offset and the popup. It relies on loadTrackOptions having run first;
     * with no options the menu stays empty and nothing is preselected.
     */
    private fun setupQualityPopup() {
        this.qualityLayout?.visibility = getVisibility(this.trackOptions.size > 1 && this.isShowDecoration)
        if (this.qualityLayout != null && this.isShowDecoration) {
            val inflater = LayoutInflater.from(this)
            val popupView = inflater.inflate(co.valmera.llp.R.layout.horizontal_popup_menu, null)
            this.qualityPopupWindow = PopupWindow(popupView, -1, -2, true)
            // Color 0 gives a transparent background, so only the inflated menu layout is visible.
            this.qualityPopupWindow?.setBackgroundDrawable(ColorDrawable(0))
            val idOffset = this.randomPopupId()
            val clickListener = PopupMenuAdapter(
                { index: Int -> this.trackOptions.getOrNull(index) },
                { track: TrackOption? -> this.selectTrack(track) },
                idOffset,
                this.qualityPopupWindow
            )
            // Cleared first so the menu holds exactly the current options.
            popupView.findViewById<LinearLayout>(co.valmera.llp.R.id.menu_container)?.removeAllViews()
            var selectedItem: View? = null
            this.trackOptions.forEachIndexed { index, track ->
                val item = inflater.inflate(
                    co.valmera.llp.R.layout.menu_item_simple_tv,
                    popupView.findViewById<LinearLayout>(co.valmera.llp.R.id.menu_container), false
                )
                // Item id is index plus the random offset: with an offset of 42 the third option
                // gets id 44, and the same offset is handed to the adapter.
                item.id = index + idOffset
                (item as? TextView)?.text = track.label
                item.setOnClickListener(clickListener)
                popupView.findViewById<LinearLayout>(co.valmera.llp.R.id.menu_container)?.addView(item)
                if (track == this.selectedTrack) {
                    selectedItem = item
                }
            }
            // Clicking the item for the stored selection applies it again in the new popup; if
            // selectedTrack is null or not in the list, nothing is clicked.
            selectedItem?.performClick()
        }
    }

    /**
     * Pauses playback and stops both timers before showing the restriction message, so further
     * ticks cannot trigger it again. The dialog is shown only if it exists and is not already
     * visible, and its OK button ends playback through RestrictionDialogListener.
     */
    fun showRestrictionDialog() {
        this.stopRotation()
        this.timerDisposable?.dispose()
        this.positionTimer?.cancel()
        val dialog = this.restrictionDialog
        if (dialog != null && !dialog.isVisible()) {
            dialog.setListener(RestrictionDialogListener(dialog, this))
            dialog.show(this.getSupportFragmentManager(), MessageDialogFragment.TAG)
        }
    }

    /**
     * Builds the speed popup the same way as setupQualityPopup, but over speedOptionsList with
     * selectSpeed as the callback; without a speed view it does nothing. The item matching
     * selectedSpeedOption is clicked once the popup is built, and at first that is the 1X entry.
     */
    fun setupSpeedPopup() {
        if (this.speedLayout == null) {
            return
        }
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(co.valmera.llp.R.layout.horizontal_popup_menu, null)
        this.popupSpeedWindow = PopupWindow(popupView, -1, -2, true)
        this.popupSpeedWindow?.setBackgroundDrawable(ColorDrawable(0))
        val idOffset = this.randomPopupId()
        val clickListener = PopupMenuAdapter(
            { index: Int -> this.speedOptionsList.getOrNull(index) },
            { speedOption: SpeedOption? -> this.selectSpeed(speedOption) },
            idOffset,
            this.popupSpeedWindow
        )
        popupView.findViewById<LinearLayout>(co.valmera.llp.R.id.menu_container)?.removeAllViews()
        var selectedItem: View? = null
        this.speedOptionsList.forEachIndexed { index, speedOption ->
            val item = inflater.inflate(
                co.valmera.llp.R.layout.menu_item_simple_tv,
                popupView.findViewById<LinearLayout>(co.valmera.llp.R.id.menu_container), false
            )
            item.id = index + idOffset
            (item as? TextView)?.text = speedOption.label
            item.setOnClickListener(clickListener)
            popupView.findViewById<LinearLayout>(co.valmera.llp.R.id.menu_container)?.addView(item)
            if (speedOption == this.selectedSpeedOption) {
                selectedItem = item
            }
        }
        selectedItem?.performClick()
    }

    /**
     * Ends the screen: it pauses, reports the stop, stops both timers, releases the player and
     * cancels the scan scope, then returns result code -1 (RESULT_OK) with the sampling settings
     * to the caller. It runs from back press, the back button, the restriction dialog, the
     * sampling limit and onDestroy, so it can run more than once; because sendStopUpdate resets
     * elapsedSeconds, a repeat call reports zero seconds.
     */
    fun finishPlayback() {
        this.stopRotation()
        this.sendStopUpdate()
        this.timerDisposable?.dispose()
        this.positionTimer?.cancel()
        this.player?.release()
        this.scope.cancel()

        val resultIntent = Intent()
        resultIntent.putExtra("PARAM_SAMPLING_DURATION", this.samplingDuration)
        resultIntent.putExtra("PARAM_SAMPLING_ENABLED", this.isSamplingEnabled)
        this.setResult(-1, resultIntent)
        this.finish()
    }

    /**
     * Applies the fullscreen or the normal layout, giving the player view match-parent size in
     * both cases. Fullscreen hides the action bar, sets window flag 1024 (fullscreen) and requests
     * orientation 0 (landscape). Normal mode sets flag 2048 (force not fullscreen), shows the
     * action bar and requests orientation 1 (portrait). The icon and label on the control bar are
     * switched to match.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun setFullscreen(fullscreen: Boolean) {
        this.isFullscreenFlag = fullscreen
        val exitFullscreenIcon = this.playerControls?.findViewById<ImageView>(co.valmera.llp.R.id.iv_fullscreen)
        if (this.isFullscreenFlag) {
            exitFullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    co.valmera.llp.R.drawable.exo_controls_fullscreen_exit
                )
            )
            val layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            this.supportActionBar?.hide()
            this.getWindow().setFlags(1024, 1024)
            this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.setLayoutParams(layoutParams)
            setRequestedOrientation(0)
            this.fullscreenStateView?.setText(this.getString(co.valmera.llp.R.string.exit_fullscreen))
        } else {
            exitFullscreenIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    co.valmera.llp.R.drawable.exo_controls_fullscreen_enter
                )
            )
            val layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            this.getWindow().setFlags(2048, 2048)
            this.supportActionBar?.show()
            this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.setLayoutParams(layoutParams)
            setRequestedOrientation(1)
            this.fullscreenStateView?.setText(this.getString(co.valmera.llp.R.string.fullscreen))
        }
    }

    /**
     * Lets the player's own play or pause state drive watch-time counting.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isRotationActive = isPlaying
    }

    /**
     * Back skips the default behaviour and goes through finishPlayback, so the stop report and the
     * result are produced.
     */
    override fun onBackPressed() {
        this.finishPlayback()
    }

    /**
     * Orientation 2 is landscape, so rotating the device switches to the matching layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        this.isFullscreenFlag = newConfig.orientation == 2
        this.setFullscreen(this.isFullscreenFlag)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Startup order: secure window flag and layout, ADB gate, presenter injection, deep-link
     * parsing, then the restriction dialog, speed options and playback setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Flag 8192 marks the window secure, which keeps its content out of screenshots and
        // non-secure displays.
        this.getWindow().setFlags(8192, 8192)
        this.setContentView(co.valmera.llp.R.layout.exoplayer_activity)

        // With ADB enabled the screen stops here, before binding the presenter or building a
        // player; onResume then shows the dialog again and sets pendingResume.
        if (this.isAdbEnabled()) {
            this.showDeveloperSettingsDialog()
            return
        }
        this.bindPresenter()
        // A VIEW deep link is turned into extras on the current intent, and an invalid link
        // finishes the activity, which the next check catches.
        this.handleDeepLink()
        if (this.isFinishing) {
            return
        }
        this.isShowDecoration = this.getIntent()
            ?.getBooleanExtra("PARAM_SHOW_DECORATION", true)
            ?: true
        // The blank view covers the player until the first READY state hides it.
        val blankView = this.findViewById<View>(co.valmera.llp.R.id.blank_view)!!
        blankView.visibility = 0

        // Created once here; showRestrictionDialog only shows it.
        restrictionDialog = MessageDialogFragment.newInstance(
            "", "OK",
            this.resources.getString(co.valmera.llp.R.string.video_restriction_title),
            this.resources.getString(co.valmera.llp.R.string.video_restriction_text)
        )
        // Speed options must exist before handleIntent, whose setupControls builds the speed popup
        // from them.
        this.initSpeedOptions()
        this.handleIntent(this.getIntent())
    }

    /**
     * Covers destruction without a back press; finishPlayback may already have run.
     */
    override fun onDestroy() {
        this.finishPlayback()
        super.onDestroy()
    }

    /**
     * A new intent replaces the content and rebuilds the player from scratch through handleIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.handleIntent(intent)
    }

    /**
     * Leaving the foreground pauses playback, except in picture-in-picture, where the video keeps
     * playing.
     */
    override fun onPause() {
        super.onPause()
        if (!this.isPlayerPip) {
            this.stopRotation()
        }
    }

    /**
     * Controls are hidden in picture-in-picture and come back when it ends.
     */
    override fun onPictureInPictureModeChanged(isInPipMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPipMode, newConfig)
        this.isPlayerPip = isInPipMode
        this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.useController = !isInPipMode
    }

    /**
     * Every resume checks ADB again. If it is enabled, playback is paused and the dialog shown.
     * Otherwise playback resumes, and a launch that was blocked earlier is replayed through
     * handleIntent. In both cases the block list is reloaded and scanned.
     */
    override fun onResume() {
        super.onResume()
        if (this.isAdbEnabled()) {
            this.pendingResume = true
            this.stopRotation()
            this.showDeveloperSettingsDialog()
        } else {
            this.onPlaybackAllowed()
            if (this.pendingResume) {
                this.pendingResume = false
                this.handleIntent(this.getIntent())
            }
            this.startRotation()
        }
        this.loadBlockedPackages()
    }

    /**
     * Stopping always pauses; a stop report is sent here only in picture-in-picture, and other
     * exits report through finishPlayback.
     */
    override fun onStop() {
        super.onStop()
        this.stopRotation()
        if (this.isPlayerPip) {
            this.sendStopUpdate()
        }
    }

    /**
     * Turns a press on rewind or fast-forward into a click with a feedback animation: ACTION_DOWN
     * records the view and consumes the event, and ACTION_UP clicks only if that press was
     * recorded. In sampling mode it returns false, so the view's normal handling runs and reaches
     * the no-op listeners set in bindControllerViews. Other actions are not consumed, and a null
     * event throws.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (this.isSamplingEnabled) return false

        when (event!!.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                if (view != null) {
                    this.touchStates.put(view.getId(), true)
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (view == null || this.touchStates.get(view.getId()) != true) {
                    return false
                }
                this.touchStates.put(view.getId(), false)
                this.animateSkipFeedback(view)
                view.performClick()
                return true
            }

            else -> return false
        }
    }

    /**
     * On API 26 and above, with the picture-in-picture feature present and the presenter allowing
     * it, leaving the app shrinks the player into a 2:1 window. The flag is set first so that
     * onPause keeps playing.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= 26 &&
            this.getPackageManager().hasSystemFeature("android.software.picture_in_picture")
        ) {
            if (this.presenter.isPictureInPictureEnabled()) {
                val pipParams = PictureInPictureParams.Builder()
                    .setAspectRatio(Rational(2, 1))
                    .build()
                this.isPlayerPip = true
                this.enterPictureInPictureMode(pipParams)
            }
        }
    }

    /**
     * Reads a JSON array of package names stored under "packages"; a missing or empty value skips
     * the scan, and a parse failure is logged to Crashlytics rather than thrown.
     */
    private fun loadBlockedPackages() {
        val prefs = this.getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val packagesJson = prefs.getString("packages", null)
        if (isNotNullOrEmpty(packagesJson)) {
            try {
                val type = object : TypeToken<ArrayList<String>>() {}.getType()
                val blockedPackages = Gson().fromJson<ArrayList<String>>(packagesJson, type)
                this.onBlockedPackagesFetched(blockedPackages)
            } catch (ex: Exception) {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log(
                    ex.message
                        ?: "Exception while parsing blocked packages in ExoPlayerActivity:184"
                )
            }
        }
    }

    /**
     * Math.random() is below 1, so the product truncates to 0..99 and the offset lies between 7
     * and 106.
     */
    private fun randomPopupId(): Int {
        return (Math.random() * 100).toInt() + 7
    }

    /**
     * Seven fixed speeds; index 1, the 1X entry, is the default selection that setupSpeedPopup
     * clicks.
     */
    private fun initSpeedOptions() {
        this.speedOptionsList = arrayListOf<SpeedOption>()
        this.speedOptionsList.add(SpeedOption(0.5f, "0.5X"))
        this.speedOptionsList.add(SpeedOption(1.0f, "1X NORMAL"))
        this.speedOptionsList.add(SpeedOption(1.25f, "1.25X"))
        this.speedOptionsList.add(SpeedOption(1.5f, "1.5X"))
        this.speedOptionsList.add(SpeedOption(2.0f, "2X"))
        this.speedOptionsList.add(SpeedOption(2.25f, "2.25X"))
        this.speedOptionsList.add(SpeedOption(2.5f, "2.5X"))
        this.selectedSpeedOption = this.speedOptionsList.getOrNull(1)
    }

    /**
     * Starts a once-per-second ticker on the main thread that replaces any earlier one, keeps
     * watch time and enforces the content limits. The limits are read from contentModel again each
     * time it starts.
     */
    private fun startProgressTimer() {
        // Single-element arrays hold mutable state captured by the subscriber: a tick counter and
        // the fractional seconds not yet added.
        val counter = intArrayOf(0)
        val speedRemainder = floatArrayOf(0.0f)
        this.isStreamingMode =
            this.contentModel?.videoMaxCount != null && this.contentModel?.videoMaxCount != -1
        this.isDurationLimited =
            this.contentModel?.videoMaxDuration != null && this.contentModel?.videoMaxDuration != -1L
        this.durationMillis = this.contentModel?.videoDurationAvailable ?: 0L

        this.timerDisposable?.dispose()
        // A one-second timer repeated forever gives one emission per second until it is disposed
        // in showRestrictionDialog or finishPlayback.
        this.timerDisposable = Observable.timer(1L, TimeUnit.SECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { _ ->
                if (this.isAdbEnabled()) {
                    // ADB turned on during playback pauses it on the next tick.
                    this.stopRotation()
                }
                if (this.isRotationActive) {
                    // Example at 1.5x: the first tick leaves the remainder at 1.5, adds 1 s and
                    // keeps 0.5; the second reaches 2.0 and adds 2 s, so two real seconds count as
                    // three.
                    speedRemainder[0] += this.selectedSpeed
                    val wholeSeconds = speedRemainder[0].toLong()
                    speedRemainder[0] -= wholeSeconds.toFloat()
                    this.elapsedSeconds = this.elapsedSeconds + wholeSeconds
                    // The counter stops climbing at 6, so it equals 5 for only one tick.
                    if (counter[0] <= 5) {
                        counter[0]++
                    }
                }
                if (this.isDurationLimited) {
                    // Example: a durationMillis of 60000 runs out when elapsedSeconds reaches 60,
                    // and the dialog then stops this ticker.
                    val remaining = this.durationMillis -
                            TimeUnit.SECONDS.toMillis(this.elapsedSeconds)
                    if (remaining <= 0L) {
                        this.showRestrictionDialog()
                    }
                }
                // After five counted ticks with a view-count limit, the play start is reported
                // once; the increment to 6 keeps it from repeating.
                if (counter[0] == 5 && this.isStreamingMode) {
                    this.sendPlayStartUpdate()
                    counter[0]++
                }
            })
    }

    /**
     * Registers this activity for player events, shows the player view with resize mode 0 (fit)
     * and wires the control buttons. It expects bindControllerViews to have set the view fields,
     * since a null field leaves its listener unset. Both popups open at gravity 80 (bottom),
     * anchored to the time bar, and hide the controls.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupControls() {
        this.player?.addListener(this)
        this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.visibility = 0
        this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.setResizeMode(0)

        this.setupSpeedPopup()
        this.qualityLayout?.setOnClickListener {
            this.qualityPopupWindow?.showAtLocation(
                this.playerControls?.findViewById<DefaultTimeBar>(co.valmera.llp.R.id.exo_progress),
                80, 0, 0
            )
            this.playerControls?.hide()
        }
        this.speedLayout?.setOnClickListener {
            this.popupSpeedWindow?.showAtLocation(
                this.playerControls?.findViewById<DefaultTimeBar>(co.valmera.llp.R.id.exo_progress),
                80, 0, 0
            )
            this.playerControls?.hide()
        }
        this.fullscreenLayout?.setOnClickListener {
            this.setFullscreen(!this.isFullscreenFlag)
        }
        this.backButton?.setOnClickListener {
            this.finishPlayback()
        }
        // Rewind and fast-forward go through onTouch, so each tap also plays the skip animation.
        this.rewindButton?.setOnTouchListener(this)
        this.forwardButton?.setOnTouchListener(this)
    }

    /**
     * Reads the sampling settings from the intent, looks up the control views inside the player's
     * controller, and shows or hides them by mode. In sampling mode the position, duration and
     * time bar are hidden, the remaining-time label is shown, decoration is turned off, and the
     * seek buttons get a transparent tint and no-op click handlers. It must run before
     * setupControls.
     */
    private fun bindControllerViews() {
        this.isSamplingEnabled = this.getIntent()?.getBooleanExtra("PARAM_SAMPLING_ENABLED", false) ?: false
        this.samplingDuration = this.getIntent()?.getLongExtra("PARAM_SAMPLING_DURATION", 0L) ?: 0L
        this.playerControls = this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!
            .findViewById<PlayerControlView>(co.valmera.llp.R.id.exo_controller)
        this.playButton = this.playerControls?.findViewById<ImageButton>(co.valmera.llp.R.id.exo_play)
        this.pauseButton = this.playerControls?.findViewById<ImageButton>(co.valmera.llp.R.id.exo_pause)
        this.rewindButton = this.playerControls?.findViewById<ImageView>(co.valmera.llp.R.id.exo_rew)
        this.forwardButton = this.playerControls?.findViewById<ImageView>(co.valmera.llp.R.id.exo_ffwd)
        this.fullscreenLayout = this.playerControls?.findViewById<LinearLayout>(co.valmera.llp.R.id.ll_fullscreen)
        this.progressBar = this.playerControls?.findViewById<DefaultTimeBar>(co.valmera.llp.R.id.exo_progress)
        this.backButton = this.playerControls?.findViewById<ImageView>(co.valmera.llp.R.id.iv_back)
        this.qualityLayout = this.playerControls?.findViewById<LinearLayout>(co.valmera.llp.R.id.ll_quality)
        this.speedLayout = this.playerControls?.findViewById<LinearLayout>(co.valmera.llp.R.id.ll_speed)
        this.titleView = this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.tv_video_title)
        this.leftTimeView = this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.tv_left_time)
        this.fullscreenStateView = this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.tv_fullscreen_state)
        this.speedTextView = this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.tv_speed)
        this.positionView = this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.exo_position)
        this.durationView = this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.exo_duration)
        this.isShowDecoration = this.isShowDecoration && !this.isSamplingEnabled

        this.titleView?.text = this.contentModel?.name
        // Shows 1X until a speed option is selected.
        this.speedTextView?.text = this.getString(co.valmera.llp.R.string.speed, "1X")
        this.leftTimeView?.visibility = getVisibility(this.isSamplingEnabled)
        if (this.isSamplingEnabled) {
            // Fully transparent tint for the disabled seek buttons
            val disabledColor = ColorUtils.setAlphaComponent(Color.rgb(160, 160, 160), 0)
            this.rewindButton?.let {
                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(disabledColor))
                it.setOnClickListener(RewindClickListener)
            }
            this.forwardButton?.let {
                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(disabledColor))
                it.setOnClickListener(ForwardClickListener)
            }
        }
        this.positionView?.visibility = getVisibility(!this.isSamplingEnabled)
        this.durationView?.visibility = getVisibility(!this.isSamplingEnabled)
        this.progressBar?.visibility = getVisibility(!this.isSamplingEnabled)
        this.findViewById<TextView>(co.valmera.llp.R.id.tv_1)?.visibility = getVisibility(!this.isSamplingEnabled)
        this.qualityLayout?.visibility = getVisibility(this.isShowDecoration)
        this.speedLayout?.visibility = getVisibility(this.isShowDecoration)
        // Each time the controller shows or hides, the time bar is disabled again in sampling
        // mode.
        this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!
            .setControllerVisibilityListener(PlayerControlView.VisibilityListener {
                this.progressBar?.setEnabled(!this.isSamplingEnabled)
            })
        this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.useController = true
    }

    /**
     * Accepts VIEW intents whose path has at least three segments: segment 2 is the Base64-encoded
     * stream URL, segment 3 an optional title, and segment 4 an optional sampling length in
     * milliseconds that applies only when positive. Example: a four-segment path ending in
     * "/Intro" sets the decoded URL and the name "Intro", with no sampling. Fewer segments,
     * invalid Base64 or a non-numeric sampling segment show an error toast and finish. Other
     * intents are left untouched.
     */
    private fun handleDeepLink() {
        val onLoadError = {
            this.showToast("Error loading!!")
            this.finish()
        }
        val callerIntent = this.getIntent()
        if (callerIntent?.action == "android.intent.action.VIEW") {
            try {
                val pathSegments = callerIntent.data?.pathSegments
                if (pathSegments != null && pathSegments.size > 2) {
                    val contentModel = ContentBaseModel()
                    val data = Base64.decode(pathSegments[2], 0)
                    contentModel.url = String(data, Charset.forName("UTF-8"))
                    if (pathSegments.size > 3) {
                        contentModel.name = pathSegments[3]
                    }
                    if (pathSegments.size > 4) {
                        val samplingSegment: String? = pathSegments[4]
                        if (samplingSegment != null) {
                            val samplingMillis = samplingSegment.toLong()
                            if (samplingMillis > 0L) {
                                callerIntent.putExtra("PARAM_SAMPLING_DURATION", samplingMillis)
                                callerIntent.putExtra("PARAM_SAMPLING_ENABLED", true)
                            }
                        }
                    }
                    // Stored as the content, so handleIntent builds the player from the decoded
                    // URL.
                    callerIntent.putExtra("PARAM_CONTENT", contentModel as Serializable)
                } else {
                    onLoadError()
                }
            } catch (ex: Exception) {
                ErrorLogger.log(ex)
                onLoadError()
            }
        }
    }

    /**
     * Must run before the presenter is used, because injection fills the lateinit presenter.
     */
    private fun bindPresenter() {
        this.getActivityComponent().inject(this)
        this.presenter.onAttach(this)
    }

    /**
     * Reports a play start only when both course and content ids are valid, using the current
     * position or 0 when the player reports it as unknown, then sends a COUNT subscriber event.
     * The ticker calls it at most once per startProgressTimer run.
     */
    private fun sendPlayStartUpdate() {
        val courseId = this.contentModel?.courseId ?: AppConstants.ValidityType.INVALID.value

        val contentId = this.contentModel?.id ?: AppConstants.ValidityType.INVALID.value

        val valid = isValidId(courseId) && isValidId(contentId)
        if (valid) {
            var position = 0L
            if (this.player?.currentPosition != AppConstants.PLAYER_POSITION_UNKNOWN) {
                position = this.player?.currentPosition ?: 0L
            }
            this.presenter.sendVideoStats(
                contentId.toString(), -1L,
                1, position, 1
            )
            this.presenter.sendSubscriberData(
                SubscriberData(
                    courseId, contentId, this.contentModel?.type ?: -1,
                    AppConstants.VideoActivity.COUNT.value
                )
            )
        }
    }

    /**
     * Reports the stop with the watched time, in milliseconds when a duration limit applies and -1
     * otherwise. It then sends a VIEW subscriber event with the watched milliseconds, the position
     * and the negated duration-limit flag. When either id is invalid nothing is sent and
     * elapsedSeconds is kept. Example: 90 counted seconds are reported as 90000 ms, then the
     * counter resets to 0.
     */
    private fun sendStopUpdate() {
        val courseId = this.contentModel?.courseId ?: AppConstants.ValidityType.INVALID.value

        val contentId = this.contentModel?.id ?: AppConstants.ValidityType.INVALID.value

        val valid = isValidId(courseId) && isValidId(contentId)
        if (valid) {
            var position = 0L
            if (this.player?.currentPosition != AppConstants.PLAYER_POSITION_UNKNOWN) {
                position = this.player?.currentPosition ?: 0L
            }
            val duration = if (this.isDurationLimited)
                TimeUnit.SECONDS.toMillis(this.elapsedSeconds)
            else
                -1L
            this.presenter.sendVideoStats(
                contentId.toString(), duration, -1, position, 2
            )
            this.presenter.sendSubscriberData(
                SubscriberData(
                    courseId, contentId, this.contentModel?.type ?: -1,
                    AppConstants.VideoActivity.VIEW.value,
                    TimeUnit.SECONDS.toMillis(this.elapsedSeconds),
                    position, !this.isDurationLimited
                )
            )
            this.elapsedSeconds = 0L
        }
    }

    /**
     * Rebuilds playback from an intent. It reads the content and picks the adaptive or random ABR
     * factory, and any other name finishes the screen. It then creates a renderers factory and
     * track selector and builds a new player that plays when ready. The stream is progressive when
     * PARAM_FORMAT is "mp4" in any case and HLS otherwise, including when the extra is absent.
     * Views, controls and the ticker are then set up in that order.
     */
    private fun handleIntent(intent: Intent?) {
        this.contentModel =
            intent?.getSerializableExtra("PARAM_CONTENT") as ContentBaseModel?

        val abrAlgorithmName: String? = intent?.getStringExtra("abr_algorithm")

        val abrAlgorithm: TrackSelection.Factory
        if (abrAlgorithmName == null || "default" == abrAlgorithmName) {
            abrAlgorithm = AdaptiveTrackSelection.Factory()
        } else if ("random" == abrAlgorithmName) {
            abrAlgorithm = RandomTrackSelection.Factory()
        } else {
            this.showToast(co.valmera.llp.R.string.error_unrecognized_abr_algorithm)
            this.finish()
            return
        }

        val preferExtension: Boolean = intent?.getBooleanExtra("prefer_extension_decoders", false) ?: false
        val renderersFactory = (this.getApplication() as ValmeraApplication)
            .createRenderersFactory(preferExtension)
        this.trackSelector = DefaultTrackSelector(this, abrAlgorithm)

        // Any player from an earlier intent is released before the field is replaced.
        this.player?.release()
        val playerBuilder = SimpleExoPlayer.Builder(this, renderersFactory)
        playerBuilder.setTrackSelector(this.trackSelector!!)
        this.player = playerBuilder.build()
        player?.playWhenReady = true
        this.findViewById<PlayerView>(co.valmera.llp.R.id.player_view)!!.setPlayer(this.player)

        val dataSourceFactory = (this.getApplication() as ValmeraApplication).createHttpDataSourceFactory()

        val mediaSource: MediaSource =
            if (intent?.getStringExtra("PARAM_FORMAT").equals("mp4", ignoreCase = true))
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(this.contentModel?.url))
            else
                HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(this.contentModel?.url))

        // Reset so the next fullscreen toggle enters fullscreen.
        this.isFullscreenFlag = false
        this.player?.prepare(mediaSource)
        // Playback resumes from the content's lastSeek, or from 0 when it is absent.
        this.player?.seekTo(this.contentModel?.lastSeek ?: 0L)
        this.bindControllerViews()
        this.setupControls()
        this.startProgressTimer()
    }

    /**
     * Acts only in sampling mode with a known position: the label shows samplingDuration minus
     * position, and reaching the limit ends playback. Example: a samplingDuration of 30000 with
     * position 12000 shows 18000 ms formatted, and position 30000 calls finishPlayback.
     */
    private fun setElapsedSeconds(position: Long) {
        if (position != AppConstants.PLAYER_POSITION_UNKNOWN && this.isSamplingEnabled) {
            this.progressBar?.setEnabled(false)
            this.leftTimeView?.text = this.getString(
                co.valmera.llp.R.string.free_time, formatTime(
                    (this.samplingDuration -
                            position)
                )
            )
            if (position >= this.samplingDuration) {
                this.finishPlayback()
            }
        }
    }

    /**
     * Scans installed apps against the block list within scope. When matches are found and the
     * coroutine is still active, it logs a "recording" analytics event with their names, pauses,
     * and shows a non-cancelable dialog listing them whose button closes the screen. Cancelling
     * scope in finishPlayback makes later results inactive.
     */
    override fun onBlockedPackagesFetched(blockedPackages: ArrayList<String>) {
        super.onBlockedPackagesFetched(blockedPackages)
        scope.launch {
            HarmfulPackageScanner(this@OnlineExoPlayerActivity).scan(
                blockedPackages,
                object : HarmfulPackageScanner.Callback {
                    override fun onResult(harmfulPackageNames: List<String>) {
                        if (this@launch.isActive && harmfulPackageNames.isNotEmpty()) {
                            val analytics = FirebaseAnalytics.getInstance(this@OnlineExoPlayerActivity)
                            val bundle = Bundle()
                            bundle.putString("app_name", harmfulPackageNames.joinToString())
                            analytics.logEvent("recording", bundle)
                            this@OnlineExoPlayerActivity.stopRotation()
                            AlertDialog.Builder(this@OnlineExoPlayerActivity)
                                .setTitle("Warning")
                                .setMessage(
                                    "Please uninstall following app(s) to use this feature:\n" +
                                            harmfulPackageNames.joinToString("\n")
                                )
                                .setCancelable(false)
                                .setPositiveButton("Okay") { dialog, _ ->
                                    dialog?.dismiss()
                                    this@OnlineExoPlayerActivity.finish()
                                }
                                .show()
                        } else {
                            Timber.d("No harmful Package Found!")
                        }
                    }
                }
            )
        }
    }

    /**
     * Applies the chosen speed to the player and the speed label, using the first word of the
     * option label: "1X NORMAL" shows "1X". A null option is ignored, and selectedSpeed is clamped
     * so that 0.5x counts like 1x in the ticker.
     */
    private fun selectSpeed(speed: SpeedOption?) {
        if (speed != null) {
            val playbackParameters = speed.speed?.let { PlaybackParameters(it) }
            this.player?.setPlaybackParameters(playbackParameters)
            val speedValue = speed.speed ?: 1.0f
            this.selectedSpeed = if (speedValue <= 1) 1.0f else speedValue
            this.speedTextView?.text = this.getString(
                co.valmera.llp.R.string.speed,
                speed.label?.split(" ")?.getOrNull(0)
            )
            this.selectedSpeedOption = speed
        }
    }

    /**
     * Every state change cancels the position timer, and only state 3 (READY) starts a new one
     * covering the rest of the media. The first READY also builds the quality options from the
     * selector's mapped track info and hides the blank cover (8, GONE).
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        this.positionTimer?.cancel()
        if (playbackState == 3) {
            if (this.isFirstLoad) {
                this.isFirstLoad = false
                this.trackSelector?.let { this.loadTrackOptions(it) }
                this.setupQualityPopup()
                this.findViewById<View>(co.valmera.llp.R.id.blank_view)!!.visibility = 8
            }
            this.player?.let {
                this.positionTimer = PositionTimer(it.currentPosition, it.duration)
            }
        }
        if (this.isSamplingEnabled) {
            this.progressBar?.setEnabled(false)
        }
    }

    /**
     * Every playback error calls retry on the current player.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        this.player?.retry()
    }

    /**
     * Ignores a null option. For a non-null override, it applies the override to the track
     * selector through a fresh parameters builder for that option's renderer. It then records
     * selectedTrack, so a rebuilt popup can preselect it.
     */
    private fun selectTrack(track: TrackOption?) {
        if (track != null) {
            val parametersBuilder = this.trackSelector?.parameters?.buildUpon()
            val mappedTrackInfo = this.trackSelector?.currentMappedTrackInfo
            parametersBuilder
                ?.clearSelectionOverrides(track.rendererIndex)
                ?.setRendererDisabled(track.rendererIndex, false)
            if (mappedTrackInfo != null) {
                val trackGroups: TrackGroupArray? = mappedTrackInfo.getTrackGroups(track.rendererIndex)
                if (trackGroups != null) {
                    parametersBuilder?.setSelectionOverride(track.rendererIndex, trackGroups, track.selectionOverride)
                    if (track.selectionOverride == null) {
                        this.trackSelector?.buildUponParameters()
                            ?.clearSelectionOverride(track.rendererIndex, trackGroups)
                    } else {
                        this.trackSelector?.buildUponParameters()
                            ?.setSelectionOverride(track.rendererIndex, trackGroups, track.selectionOverride)
                            ?.let { this.trackSelector?.setParameters(it) }
                    }
                }
            }
            this.selectedTrack = track
        }
    }

    /**
     * Gives feedback for a skip: the button icon is swapped for a blank version and rotated 45
     * degrees (forward) or -45 degrees (rewind), and the matching increment or decrement label
     * fades in and out over 1.5 s. Forward animates only while position is below duration, and
     * rewind only while position is above 0. With no player, forward is skipped, while rewind's
     * fallback of Long.MAX_VALUE still passes.
     */
    private fun animateSkipFeedback(view: View) {
        // Alpha keyframes fade up to fully visible, hold, then fade back out.
        val frames = floatArrayOf(
            0.0f, 0.3f, 0.7f, 1.0f, 1.0f, 0.7f, 0.3f, 0.0f
        )
        val animator = ValueAnimator().apply {
            setFloatValues(*frames)
            duration = 1500L
        }

        val viewId = view.getId()
        val forward = this.forwardButton
        if (forward != null && viewId == forward.getId()) {
            if ((this.player?.currentPosition ?: Long.MAX_VALUE) < (this.player?.duration ?: Long.MIN_VALUE)) {
                this.forwardButton?.setImageResource(co.valmera.llp.R.drawable.ic_fforward_blank)
                this.forwardButton?.let {
                    it.startAnimation(
                        createRotateAnimation(it, co.valmera.llp.R.drawable.ic_fforward, toDegrees = 45.0f)
                    )
                }
                animator.addUpdateListener { animation ->
                    this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.tv_incr_val)?.alpha =
                        (animation.animatedValue as? Float) ?: 0.0f
                }
                animator.start()
            }
        } else {
            val rewind = this.rewindButton
            if (rewind != null && viewId == rewind.getId()) {
                if ((this.player?.currentPosition ?: Long.MAX_VALUE) > 0L) {
                    this.rewindButton?.setImageResource(co.valmera.llp.R.drawable.ic_rewind_blank)
                    this.rewindButton?.let {
                        it.startAnimation(
                            createRotateAnimation(it, co.valmera.llp.R.drawable.ic_rewind, toDegrees = -45.0f)
                        )
                    }
                    animator.addUpdateListener { animation ->
                        this.playerControls?.findViewById<TextView>(co.valmera.llp.R.id.tv_dcr_val)?.alpha =
                            (animation.animatedValue as? Float) ?: 0.0f
                    }
                    animator.start()
                }
            }
        }
    }

    /**
     * Rebuilds trackOptions from the selector's current mapping, once
     * TrackSelectionUtils.hasContent accepts it. Only video renderers (type 2) and tracks with
     * support level 4 (fully handled) are listed, labelled by resolution, for example "1280 x
     * 720". Each option carries a selection override for its group and track index. With no
     * mapping, the list stays empty.
     */
    private fun loadTrackOptions(selector: DefaultTrackSelector) {
        this.trackOptions.clear()
        val mappedTrackInfo = selector.currentMappedTrackInfo
        val rendererCount = mappedTrackInfo?.rendererCount ?: 0
        for (rendererIndex in 0 until rendererCount) {
            if (mappedTrackInfo != null && TrackSelectionUtils.hasContent(mappedTrackInfo)) {
                val rendererType = mappedTrackInfo.getRendererType(rendererIndex)
                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                if (rendererType == 2) {
                    for (groupIndex in 0 until trackGroups.length) {
                        for (trackIndex in 0 until trackGroups.get(groupIndex).length) {
                            if (mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == 4) {
                                val label = trackGroups.get(groupIndex).getFormat(trackIndex).width.toString() +
                                        " x " + trackGroups.get(groupIndex).getFormat(trackIndex).height
                                val override = DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                                this.trackOptions.add(TrackOption(label, rendererIndex, override, rendererType))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a rotation around the view's centre (type 1, relative to self, at 0.5 on both axes)
     * that holds its end angle. When it ends, RotateAnimationListener rotates back and restores
     * resId. The listener receives toDegrees as its start angle, so its rotation runs in reverse.
     */
    private fun createRotateAnimation(
        view: ImageView, resId: Int, duration: Long = 200L,
        reverseDuration: Long = 100L, fromDegrees: Float = 0.0f, toDegrees: Float
    ): Animation {
        val rotateAnimation = RotateAnimation(
            fromDegrees, toDegrees, 1, 0.5f, 1, 0.5f
        )
        rotateAnimation.duration = duration
        rotateAnimation.setFillAfter(true)
        rotateAnimation.setInterpolator(AccelerateInterpolator())
        rotateAnimation.setAnimationListener(
            RotateAnimationListener(toDegrees, fromDegrees, reverseDuration, view, resId)
        )
        return rotateAnimation
    }

    /**
     * Resumes playback and watch-time counting and refreshes the rotating text overlay;
     * stopRotation clears the text and undoes both.
     */
    private fun startRotation() {
        this.findViewById<RevolveTextView>(co.valmera.llp.R.id.rotationView)!!.refreshText()
        this.player?.playWhenReady = true
        this.isRotationActive = true
    }

    private fun stopRotation() {
        this.findViewById<RevolveTextView>(co.valmera.llp.R.id.rotationView)!!.clearText()
        this.player?.playWhenReady = false
        this.isRotationActive = false
    }

    /**
     * Returns null, so this activity provides no screen info.
     */
    override fun getScreenInfo(): ScreenInfo? {
        return null
    }

    /**
     * Counts down the remaining media time at a 200 ms interval and starts as soon as it is
     * constructed. Example: a duration of 600000 at position 120000 runs for 480000 ms, about 2400
     * ticks. Each tick passes the live player position to setElapsedSeconds.
     */
    private inner class PositionTimer(position: Long, duration: Long) : CountDownTimer(
        duration - position, 200L
    ) {
        init {
            this.start()
        }

        public override fun onFinish() {
        }

        public override fun onTick(millisUntilFinished: Long) {
            val elapsed = this@OnlineExoPlayerActivity.player?.currentPosition
                ?: AppConstants.PLAYER_POSITION_UNKNOWN
            this@OnlineExoPlayerActivity.setElapsedSeconds(elapsed)
        }
    }

    companion object {
        /**
         * Builds the launch intent; PARAM_FORMAT is added only when non-empty, so an absent format
         * makes handleIntent play the stream as HLS.
         */
        fun intent(
            context: Context, content: ContentBaseModel,
            videoType: Int? = -1, format: String? = null, showDecoration: Boolean = true
        ): Intent {
            val intent = Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", content as Serializable)
                .putExtra("PARAM_VIDEO_TYPE", videoType)
                .putExtra("PARAM_SHOW_DECORATION", showDecoration)
            if (isNotNullOrEmpty(format)) {
                intent.putExtra("PARAM_FORMAT", format)
            }
            return intent
        }
    }
}
