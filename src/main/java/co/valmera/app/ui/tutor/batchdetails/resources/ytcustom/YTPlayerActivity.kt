/*
 * Plays one YouTube video in a secure window, counts the seconds it is watched in fullscreen, and
 * reports that count to YoutubeAnalyticsService when the activity is destroyed. createIntent packs
 * the video id, the source fields and two flags, and readIntentExtras reads them back in onCreate
 * before the player view is built. attachPlayerListener initializes the player, and its onReady
 * callback wires a FullscreenHelper and cues the video. While developer options are on,
 * initialization and playback wait behind a dialog and resume from onResume. On each resume,
 * blocked package names stored as JSON are checked, and a match pauses playback and shows a dialog
 * that closes the activity.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService
import co.valmera.llp.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import co.valmera.app.data.DataManager
import co.valmera.app.utils.HarmfulPackageChecker
import co.valmera.app.utils.StringUtils
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.AbstractPlayerListener
import co.valmera.app.ui.common.youtube.player.utils.VideoCueHelper
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.tutor.batch.resources.ytplayer.FullscreenHelper
import timber.log.Timber

class YTPlayerActivity : BaseActivity() {

    private var customView: View? = null
    private var fullscreenHelper: FullscreenHelper? = null
    private var isFullscreen = false
    private var playerView: YouTubePlayerView? = null
    /**
     * Whole seconds counted by the watch timer, only while isFullscreen is true; sendWatchDuration
     * reports it and then resets it to 0.
     */
    private var watchedSeconds = 0
    /**
     * Non-null only while a watch timer is running; onResume uses a null value to decide whether
     * to start a new one.
     */
    private var timerDisposable: Disposable? = null
    private var playerListener: AbstractPlayerListener? = null
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Set in onResume when developer options are on and the player was never initialized, so a
     * later resume with them off calls attachPlayerListener once.
     */
    private var needsReattach = false
    private var isPlayerInitialized = false
    private val coroutineScope = MainScope()


    @Inject
    lateinit var dataManager: DataManager

    private var videoId: String = ""
    private var sourceId: String = ""
    private var source: String = ""
    private var isHtml: Boolean = false
    private var isSpeedControl: Boolean = false

    companion object  Launcher {

        /**
         * Extra keys here must match those read in readIntentExtras; null ids or source arrive as
         * missing extras and become empty strings there.
         */
        fun createIntent(context: Context, isHtml: Boolean, isSpeedControl: Boolean, videoId: String?,
                         sourceId: String?, source: String?): Intent {
            return Intent(context,  YTPlayerActivity::class.java)
                .putExtra("PARAM_VIDEO_ID", videoId)
                .putExtra("PARAM_SOURCE_ID", sourceId)
                .putExtra("PARAM_SOURCE", source)
                .putExtra("PARAM_HTML", isHtml)
                .putExtra("PARAM_SPEED", isSpeedControl)
        }
    }

    override fun saveBlockedPackages(blockedPackages: ArrayList<String>) {
        super.saveBlockedPackages(blockedPackages)
        coroutineScope.launch {
            val harmfulPackageChecker = HarmfulPackageChecker(this@YTPlayerActivity)
            harmfulPackageChecker.check(blockedPackages, object : HarmfulPackageChecker.Callback {
                override fun onResult(harmfulPackageNames: List<String>) {
                    // The result is acted on only while the launching coroutine is still active,
                    // and cancelling coroutineScope in onDestroy makes that false; an empty list
                    // only logs.
                    if (this@launch.isActive && harmfulPackageNames.isNotEmpty()) {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(this@YTPlayerActivity)
                        val bundle = Bundle()
                        bundle.putString("app_name", harmfulPackageNames.joinToString())
                        firebaseAnalytics.logEvent("recording", bundle)
                        // Playback is paused before the non-cancelable dialog, whose only button
                        // closes the activity.
                        youTubePlayer?.pause()
                        AlertDialog.Builder(this@YTPlayerActivity)
                            .setTitle("Warning")
                            .setMessage("Please uninstall following app(s) to use this feature:\n${harmfulPackageNames.joinToString(separator = "\n")}")
                            .setCancelable(false)
                            .setPositiveButton("Okay", DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                                finish()
                            })
                            .show()
                    } else {
                        Timber.d("No harmful Package Found!")
                    }
                }
            })
        }

    }



    override fun showDeveloperSettingsDialog() {
        // The dialog is built once and reused, so repeated resumes with developer options on never
        // stack dialogs; isShowing guards against showing it twice.
        if (alertDialog == null) {
            alertDialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Alert!")
                .setMessage(R.string.label_content_dialog)
                .setPositiveButton("Go To Setting",
                    DialogInterface.OnClickListener { dialog, which ->
                        startActivity( Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
                        // Finishing after opening settings means that turning the options off
                        // later needs a new launch of this activity.
                        finish()
                    })
                .create()
        }

        if (!alertDialog!!.isShowing)
            alertDialog!!.show()
    }

    override fun onBackPressed() {
        // Back first leaves fullscreen, and only a second press closes the activity.
        if (playerView?.isFullScreen() == true) {
            playerView?.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Orientation alone decides fullscreen: landscape sets it on and portrait sets it off.
        // Until onReady creates the helper, both branches are skipped.
        fullscreenHelper?.setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        if (fullscreenHelper?.isFullScreen() == true) {
            playerView?.enterFullScreen()
        } else if (fullscreenHelper != null) {
            playerView?.exitFullScreen()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and display on non-secure screens; it is set before the
        // layout is inflated.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_y_t_player)
        // Injection must come before the isHtml branch, which reads the lateinit dataManager, and
        // readIntentExtras must come before that branch, which tests isHtml.
        injectDependencies()
        readIntentExtras()
        playerView = YouTubePlayerView(this)
        findViewById<ConstraintLayout>(R.id.layout_yt_root)!!.addView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        if(isHtml){
            // With isHtml true, the player page comes from dataManager; otherwise null is passed
            // to the view.
            playerView?.setPlayerHtml(dataManager.getYoutubePlayerHtml())
        }else{
            playerView?.setPlayerHtml(null)
        }
        // Registering the view as a lifecycle observer lets it follow the activity's lifecycle
        // events.
        playerView?.let { lifecycle.addObserver(it) }

        customView = playerView?.inflateCustomPlayerUi(R.layout.layout_custom_ytplayer)
        if (customView == null) {
            showToast("Something Went Wrong !!")
            onBackPressed()
        }

        playerListener = object : AbstractPlayerListener(), FullscreenHelper.FullscreenListener {
            // Runs once the player is ready; the player is stored so onResume, onPause callers and
            // the harmful-package dialog can pause or play it.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@YTPlayerActivity.youTubePlayer = youTubePlayer
                // The helper needs both the player view and the inflated custom UI; if either is
                // missing, fullscreen handling is skipped.
                fullscreenHelper = if (playerView != null && customView != null) {
                    FullscreenHelper(
                        this@YTPlayerActivity, customView!!, youTubePlayer, playerView!!, this, isSpeedControl
                    )
                } else {
                    null
                }
                fullscreenHelper?.let {
                    // The helper listens to both the player and the view, so it sees playback
                    // events as well as fullscreen changes.
                    youTubePlayer.addListener(it)
                    playerView?.addPlayerListener(it)
                }
                if (StringUtils.isNotEmpty(videoId)) {
                    // Starts from second 0.0; with an empty videoId nothing is loaded or cued.
                    VideoCueHelper.loadOrCueVideo(youTubePlayer, lifecycle, videoId, 0.0f)
                }
            }

            override fun onFullscreenChanged(isFullscreen: Boolean) {
                // This flag is all the watch timer checks, so seconds count only in fullscreen.
                this@YTPlayerActivity.isFullscreen = isFullscreen
            }
        }
        // With developer mode on, the player is never initialized and the timer never starts.
        // onResume attaches the listener later and starts the watch timer there.
        if (isAdbEnabled()) {
            showDeveloperSettingsDialog()
        } else {
            attachPlayerListener()
            startWatchTimer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the total before the timer is disposed; onPause will already have disposed it and
        // nulled the field in the usual order.
        sendWatchDuration()
        timerDisposable?.dispose()
        coroutineScope.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Nulling the field lets onResume start a fresh timer; seconds already counted are kept in
        // watchedSeconds.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    override fun onResume() {
        super.onResume()
        if(isAdbEnabled()) {
                // When the player is already initialized, nothing needs reattaching, so the flag
                // stays false.
                needsReattach = !isPlayerInitialized
                youTubePlayer?.pause()
                showDeveloperSettingsDialog()
            } else {
                dismissAlertDialog()
                if (needsReattach) {
                    needsReattach = false
                    attachPlayerListener()
                }
                if (timerDisposable == null) {
                    startWatchTimer()
                }
                // Resumes playback only if onReady has already stored a player.
                youTubePlayer?.play()
        }

        // Runs on every resume whatever the developer setting, so the package check repeats each
        // time the activity returns to the foreground.
        loadBlockedPackages()
    }

    fun loadBlockedPackages() {
        val sharedPreferences = getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val blockedPackagesJson = sharedPreferences.getString("packages", null)
        // A missing or empty stored value skips the check entirely.
        if (StringUtils.isNotEmpty(blockedPackagesJson)) {
            try {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                val blockedPackages = Gson().fromJson<ArrayList<String>>(blockedPackagesJson, type)
                saveBlockedPackages(blockedPackages)
            } catch (e: Exception) {
                // Malformed JSON is only logged to Crashlytics; the check is skipped and playback
                // continues.
                FirebaseCrashlytics.getInstance().log(
                    e.message ?: "Exception while parsing blocked packages in ExoPlayerActivity:184"
                )
            }
        }
    }

    fun startWatchTimer() {
        // A one-second timer repeated after each completion ticks about once a second; each tick
        // runs on the main thread, where isFullscreen is written, so the counter is only touched
        // there.
        timerDisposable = Observable.timer(1, TimeUnit.SECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isFullscreen) {
                    watchedSeconds++
                    Log.i("Duration Watched", watchedSeconds.toString())
                }
            }
    }

    fun readIntentExtras() {
        intent?.let {
            videoId = it.getStringExtra("PARAM_VIDEO_ID") ?: ""
            source = it.getStringExtra("PARAM_SOURCE") ?: ""
            sourceId = it.getStringExtra("PARAM_SOURCE_ID") ?: ""
            isHtml = it.getBooleanExtra("PARAM_HTML",false)
            isSpeedControl = it.getBooleanExtra("PARAM_SPEED",false)
        }
    }

    fun attachPlayerListener() {
        // isPlayerInitialized is set only when a listener exists, so a null listener leaves
        // needsReattach logic free to try again.
        playerListener?.let {
            playerView?.initialize(it)
            isPlayerInitialized = true
        }
    }

    fun sendWatchDuration() {
        // Nothing is sent when no fullscreen second was counted. For example, 90 fullscreen
        // seconds send PARAM_DURATION "90" along with the video id.
        if (watchedSeconds > 0) {
            val serviceIntent = Intent(this, YoutubeAnalyticsService::class.java).apply {
                putExtra("PARAM_VIDEO_ID", videoId)
                // Empty source fields are left out of the intent instead of being sent as empty
                // strings.
                if (StringUtils.isNotEmpty(source)) {
                    putExtra("PARAM_SOURCE", source)
                }
                if (StringUtils.isNotEmpty(sourceId)) {
                    putExtra("PARAM_SOURCE_ID", sourceId)
                }
                putExtra("PARAM_DURATION", watchedSeconds.toString())
            }
            startService(serviceIntent)
            // Resetting prevents the same seconds from being sent twice if this method runs again.
            watchedSeconds = 0
        }
    }


    fun injectDependencies() {
        // Fills the @Inject field dataManager from the activity component.
        getActivityComponent().inject(this)
    }

    val presenter: ActivityComponent?
        get() = null

}
