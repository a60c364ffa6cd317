/*
 * Runs the broadcaster's side of a live class and keeps every launch parameter in the activity's
 * intent. onCreate either asks the server to start a session, whose answer is copied into those
 * same extras, or goes straight to goLive, which reads them back. goLive sets the resolution,
 * observes the shared LiveSessionManager, starts the engine and the local preview, joins the
 * channel and starts a countdown thread that reports back through showRemaining. Engine callbacks
 * update the status and participant count on the UI thread, and onDestroy clears the
 * subscriptions, interrupts the timer and unregisters from the engine.
 */
package co.valmera.app.ui.live

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.Analytics
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import co.valmera.llp.R
import io.agora.rtc.IRtcEngineEventHandler
import kotlin.jvm.internal.Ref

/**
 * The tutor's live class: joins the Agora channel as broadcaster with the camera preview, shows
 * the title, the time left of the expected duration (a countdown a second at a time) and the
 * participants known so far; End (or the time running out) leaves the channel.
 *
 * Extras (OverviewFragment.startGoLive): EXTRA_APP_ID, EXTRA_CHANNEL_NAME, EXTRA_RTC_TOKEN,
 * EXTRA_USER_ID, EXTRA_TITLE, EXTRA_NAME, EXTRA_DURATION (minutes), EXTRA_ORIENTATION_MODE,
 * EXTRA_LOW_QUALITY, EXTRA_CAMERA_PROFILE_MOBILE ("WxH"), EXTRA_LIVE_SESSION_ID, EXTRA_BATCH_CODE.
 * Opened from a session's link (DeeplinkRouter) with only EXTRA_LIVE_SESSION_ID, it first has the
 * server start that session.
 */
class GoLiveActivity : AgoraBaseActivity() {

    /**
     * Keys of the intent extras; each constant's value is its own name, so launching screens must
     * put exactly these strings.
     */
    companion object {
        const val EXTRA_APP_ID = "EXTRA_APP_ID"
        const val EXTRA_CHANNEL_NAME = "EXTRA_CHANNEL_NAME"
        const val EXTRA_RTC_TOKEN = "EXTRA_RTC_TOKEN"
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_DURATION = "EXTRA_DURATION"
        const val EXTRA_ORIENTATION_MODE = "EXTRA_ORIENTATION_MODE"
        const val EXTRA_LOW_QUALITY = "EXTRA_LOW_QUALITY"
        const val EXTRA_CAMERA_PROFILE_MOBILE = "EXTRA_CAMERA_PROFILE_MOBILE"
        const val EXTRA_LIVE_SESSION_ID = "EXTRA_LIVE_SESSION_ID"

        /** A tick of the countdown: [remaining] seconds are left. */
        fun updateCountdownFor(activity: GoLiveActivity, remaining: Long) {
            activity.showRemaining(remaining)
        }
    }

    /**
     * Filled by goLive from the intent; empty until then.
     */
    private var channelName: String = ""
    private var userId: Int = 0
    /**
     * Kept so the countdown can be interrupted both when time runs out and in onDestroy.
     */
    private var timerThread: Thread? = null
    /**
     * True between a successful join and leaving the channel; both changes come from engine
     * callbacks.
     */
    private var joined = false
    /**
     * Holds the start-session request, so onDestroy can drop it if the screen closes before the
     * server answers.
     */
    private val disposables = CompositeDisposable()
    private lateinit var tvStatus: TextView
    private lateinit var tvCountdown: TextView
    private lateinit var tvParticipants: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_live)
        // Only mode 1 forces landscape; 0, which is also the default for an absent extra, or any
        // other value leaves the requested orientation unchanged.
        if (intent.getIntExtra(EXTRA_ORIENTATION_MODE, 0) == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // Each of these views must exist in activity_go_live; a missing one throws here.
        tvStatus = findViewById<TextView>(R.id.tv_live_status)!!
        tvCountdown = findViewById<TextView>(R.id.tv_live_countdown)!!
        tvParticipants = findViewById<TextView>(R.id.tv_live_participants)!!
        findViewById<TextView>(R.id.tv_live_title)!!.text = intent.getStringExtra(EXTRA_TITLE) ?: ""
        findViewById<Button>(R.id.btn_end_live)!!.setOnClickListener { confirmEnd() }

        // A launch from a link has no app id but a positive session id and starts the session
        // first. A launch from the overview carries the app id and goes straight to goLive. With
        // neither, goLive finds no app id and finishes.
        if (intent.getStringExtra(EXTRA_APP_ID).isNullOrEmpty() && intent.getIntExtra(EXTRA_LIVE_SESSION_ID, -1) > 0) {
            startSession(intent.getIntExtra(EXTRA_LIVE_SESSION_ID, -1))
        } else {
            goLive()
        }
    }

    /**
     * A scheduled session opened from its link (the overview's live card, a notification): the
     * server starts it and answers the channel and tokens to broadcast on.
     */
    private fun startSession(liveSessionId: Int) {
        tvStatus.text = getString(R.string.label_live_connecting)
        // The request body, e.g. {"liveSessionId": 42}.
        val body = JsonObject().apply { addProperty("liveSessionId", liveSessionId) }
        // Runs on the io scheduler and answers on the main thread, so the callbacks can touch the
        // views and the intent directly.
        disposables.add((applicationContext as ValmeraApplication).getAppComponent().dataManager().createLiveSession(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.data?.let { session ->
                    intent.putExtra(EXTRA_APP_ID, session.appId).putExtra(EXTRA_CHANNEL_NAME, session.channelName)
                        .putExtra(EXTRA_RTC_TOKEN, session.agoraId).putExtra(EXTRA_USER_ID, session.uid ?: 0)
                        .putExtra(EXTRA_TITLE, session.title).putExtra(EXTRA_DURATION, session.expectedDuration ?: 0L)
                        .putExtra(EXTRA_ORIENTATION_MODE, session.orientationMode).putExtra(EXTRA_LOW_QUALITY, session.lowQuality)
                        .putExtra(EXTRA_CAMERA_PROFILE_MOBILE, session.cameraProfileMobile)
                    // The title was set in onCreate from the then-empty extra, so it is refreshed
                    // here.
                    findViewById<TextView>(R.id.tv_live_title)!!.text = session.title ?: ""
                }
                // Called even when the answer has no data; goLive then finds no app id and
                // finishes with a toast.
                goLive()
            }, { error ->
                showToast(error.message ?: "Couldn't start the live class")
                // A failed start closes the screen before anything was joined.
                finish()
            }))
    }

    private fun goLive() {
        val appId = intent.getStringExtra(EXTRA_APP_ID)
        channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: ""
        userId = intent.getIntExtra(EXTRA_USER_ID, 0)
        // Both are required to join; a missing token is tolerated and sent as an empty string.
        if (appId.isNullOrEmpty() || channelName.isEmpty()) {
            showToast("Couldn't start the live class")
            finish()
            return
        }
        // An absent extra counts as YES, so low resolution is the default; any other value, such
        // as 0, passes false.
        setLowResolution(intent.getIntExtra(EXTRA_LOW_QUALITY, Analytics.YesNo.YES.value) == Analytics.YesNo.YES.value)
        // The "WxH" profile string is passed on as it is, or null when absent.
        setResolution(intent.getStringExtra(EXTRA_CAMERA_PROFILE_MOBILE))

        // Observed with this activity as the lifecycle owner, so the observers stop when it is
        // destroyed.
        LiveSessionManager.getInstance().students.observe(this, StudentsObserver)
        LiveSessionManager.getInstance().participantMetaData.observe(this, MetaDataObserver)

        initEngine(appId)
        // Registered before the engine check, so the listener is in place even if the screen
        // closes at once; onDestroy removes it.
        addEventListener(this)
        // When initEngine leaves no engine, the screen closes before any view is added or any join
        // is attempted.
        if (getRtcEngine() == null) {
            showToast("Couldn't start the live class")
            finish()
            return
        }
        // The view made for uid 0 goes into the local frame before the join starts.
        findViewById<FrameLayout>(R.id.fl_local_video)!!.addView(createVideoView(0, true))
        tvStatus.text = getString(R.string.label_live_connecting)
        joinChannel(channelName, intent.getStringExtra(EXTRA_RTC_TOKEN) ?: "", userId)
        // The duration comes in minutes; e.g. 45 gives 2700 seconds. A missing extra gives 0,
        // which hides the countdown.
        startCountdown(intent.getLongExtra(EXTRA_DURATION, 0L) * 60)
    }

    private fun startCountdown(seconds: Long) {
        // No duration means no limit: the countdown is hidden and no thread is started.
        if (seconds <= 0) {
            tvCountdown.visibility = View.GONE
            return
        }
        showRemaining(seconds)
        // Ref.LongRef is a mutable box shared with the runnable; it starts at the full duration,
        // e.g. 2700.
        val elapsed = Ref.LongRef()
        elapsed.element = seconds
        // The thread is stored before the method returns, so showRemaining and onDestroy can
        // interrupt it.
        timerThread = Thread(ElapsedTimeRunnable(this, elapsed)).also { it.start() }
    }

    fun showRemaining(remaining: Long) {
        // Zero or less ends the class: shows 00:00, stops the timer and finishes the activity.
        if (remaining <= 0) {
            tvCountdown.text = "00:00"
            timerThread?.interrupt()
            showToast("The live class's time is over")
            finish()
            return
        }
        // Minutes and seconds, e.g. 125 gives "02:05"; from 100 minutes the minutes just grow
        // wider, e.g. 6000 gives "100:00".
        tvCountdown.text = String.format("%02d:%02d", remaining / 60, remaining % 60)
    }

    private fun confirmEnd() {
        // End asks first; confirming only finishes the activity, and onDestroy does the teardown.
        AlertDialog.Builder(this)
            .setTitle(R.string.label_end_live)
            .setMessage(R.string.label_end_live_message)
            .setPositiveButton(R.string.label_end_live) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .setNegativeButton(R.string.cancel, DialogDismissListener)
            .show()
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        // The base class's handling runs first; the view changes are posted with runOnUiThread
        // because the views can only be touched on the main thread.
        super.onJoinChannelSuccess(channel, uid, elapsed)
        runOnUiThread {
            joined = true
            tvStatus.text = getString(R.string.label_live_on_air)
            showParticipants()
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        // Recounts from LiveSessionManager's users rather than using the engine's uid.
        runOnUiThread { showParticipants() }
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
        joined = false
    }

    private fun showParticipants() {
        val count = LiveSessionManager.getInstance().getUsers().size
        // The plural form is chosen by the count and filled with it, e.g. 3 picks the form for 3
        // and shows 3.
        tvParticipants.text = resources.getQuantityString(R.plurals.live_participants, count, count)
    }

    override fun onDestroy() {
        // Clearing cancels a pending start-session request, and the listener comes off before
        // super.onDestroy, so later engine events no longer reach this activity.
        disposables.clear()
        timerThread?.interrupt()
        removeEventListener(this)
        super.onDestroy()
    }
}
