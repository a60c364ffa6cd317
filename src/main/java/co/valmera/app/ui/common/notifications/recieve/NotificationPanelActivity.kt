/*
 * Shows the notifications screen: a ViewPager of NotificationListFragment tabs, a
 * create-notification button and an optional help-video strip. onCreate injects dependencies and
 * attaches the presenter before setupViews, because every setup step asks the presenter whether
 * the user is a tutor and can send notifications. Only tutors who can send get the SENT and
 * SCHEDULED tabs, the tab bar and the button. The fragments report back through the Callback
 * interface, which relabels the SCHEDULED tab with a count.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.llp.R

import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_notification_panel.*

import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.analytics.uxcam.UxCamHelper
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.notifications.recieve.CoursePresenter
import co.valmera.app.ui.common.notifications.recieve.CoursesView
import co.valmera.app.ui.common.notifications.recieve.NotificationListFragment
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.ui.common.notifications.recieve.DeeplinkDialog
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.DeeplinkHelper

class NotificationPanelActivity : BaseActivity(), NotificationListFragment.Callback {

    @Inject
    lateinit var presenter: CoursePresenter<CoursesView>
    /**
     * Set by setupHelpVideo and read by the strip's click handler at tap time, so a tap does
     * nothing while no matching video has been found.
     */
    var helpVideo: HelpVideoData? = null

    @Inject
    lateinit var uxCamSingleton: UxCamHelper

    /**
     * Compares the presenter's panel status to the YES value of Analytics.YesNo; any other value,
     * null included, counts as disabled.
     */
    private fun isNotificationsEnabled(): Boolean {
        return presenter.getNotificationPanelStatus() == Analytics.YesNo.YES.value
    }

    /**
     * Finishes directly instead of using the default back handling, so both the toolbar's up arrow
     * and the back key close the screen.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_panel)
        // Must run before setupViews, since injection fills presenter and uxCamSingleton, which
        // the setup steps read.
        attachPresenter()
        setupViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Picks the first help video whose type matches NOTIFICATION_BOTTOM and shows the strip with
     * its button text only for tutors; otherwise the strip is hidden. If the presenter returns
     * null, nothing here runs, so the strip keeps its layout visibility and gets no click
     * listener.
     */
    private fun setupHelpVideo() {
        val helpVideos = presenter.getHelpVideos()

        helpVideos?.let {
            for (video in it) {
                if (video?.type == Analytics.HelpVideoType.NOTIFICATION_BOTTOM.value) {
                    helpVideo = video
                    break
                }
            }
            if (helpVideo != null) {
                if (presenter.isTutor()) {
                    ll_help_videos.visibility = View.VISIBLE
                    ll_help_videos?.findViewById<TextView>(R.id.tv_help_text)?.text = helpVideo?.buttonText
                } else {
                    ll_help_videos.visibility = View.GONE
                }
            } else {
                ll_help_videos.visibility = View.GONE
            }

            ll_help_videos.setOnClickListener {
                helpVideo?.let {
                    DeeplinkHelper.openHelpVideo(this@NotificationPanelActivity, it)
                }
            }
        }
    }

    /**
     * The button and tab bar appear only when the user is a tutor and canSendNotifications is
     * true; both other cases hide them. A tap logs to UXCam first and then branches on the panel
     * status.
     */
    private fun setupFab() {
        if (presenter.isTutor()) {
            if (presenter.canSendNotifications()) {
                tab_layout_notification.visibility = View.VISIBLE
                fab_notification.show()
                fab_notification.setOnClickListener {
                    uxCamSingleton.logEvent("Create Notification Click", null)

                    // Only the disabled branch puts panelActive into this map; the enabled branch
                    // logs the map empty.
                    val properties = HashMap<String, Any>()
                    if (!isNotificationsEnabled()) {
                        // Panel not active: offer the help chat instead of the create screen
                        properties["panelActive"] = false
                        // The dialog gets a help-chat deeplink whose paramOne is an image address
                        // and whose paramTwo is empty.
                        val deeplinkModel = DeeplinkModel()
                        deeplinkModel.screen = "SCREEN_HELP_CHAT"
                        deeplinkModel.paramOne = "https://res.cloudinary.com/example-cloud/image/upload/v1/help_banner.jpg"
                        deeplinkModel.paramTwo = ""
                        DeeplinkDialog(this@NotificationPanelActivity, deeplinkModel).show()
                        ActionTracker.logCreateNotificationClick(this@NotificationPanelActivity, properties)
                    } else {
                        ActionTracker.logCreateNotificationClick(this@NotificationPanelActivity, properties)
                        Analytics.trackEvent("Create Notification click")
                        startActivity(Intent(this@NotificationPanelActivity, CreateNotificationsActivity::class.java))
                    }
                }
            } else {
                tab_layout_notification.visibility = View.GONE
                fab_notification.hide()
            }
        } else {
            tab_layout_notification.visibility = View.GONE
            fab_notification.hide()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.notification_text)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupViews() {
        setupToolbar()
        val mViewPager = findViewById<ViewPager>(R.id.view_pager_notifications)!!
        setupViewPager(mViewPager)
        setupFab()
        setupHelpVideo()
    }

    /**
     * Tab order is fixed: RECEIVED sits at index 0, and for tutors who can send, SENT follows at 1
     * and SCHEDULED at 2. updateScheduledCount relies on SCHEDULED being at index 2.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = BatchDetailsPagerAdapter(supportFragmentManager)
        adapter.addFragment(NotificationListFragment().newInstance("RECEIVED"), "RECEIVED")
        if (presenter.isTutor()) {
            if (presenter.canSendNotifications()) {

                adapter.addFragment(NotificationListFragment().newInstance("SENT"), "SENT")
                adapter.addFragment(NotificationListFragment().newInstance("SCHEDULED"), "SCHEDULED")

            }
        }
        viewPager.adapter = adapter
        tab_layout_notification.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Logs the selected page's title; for example, selecting position 1 as a sending tutor
            // records notificationTab = SENT.
            override fun onPageSelected(position: Int) {
                val properties = HashMap<String, Any>()
                properties["notificationTab"] = java.lang.String.valueOf(adapter.getPageTitle(position))
                ActionTracker.logNotificationTabSelected(this@NotificationPanelActivity, properties)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * Relabels tab 2 only for tutors who can send, so for everyone else the call has no effect. A
     * count of 3 gives SCHEDULED(3), while zero, negative counts and null restore plain SCHEDULED.
     * The safe call skips the update if tab 2 does not exist.
     */
    override fun updateScheduledCount(scheduledCount: Int?) {
        if (presenter.isTutor()) {
            if (presenter.canSendNotifications()) {
                if (scheduledCount != null) {
                    if (scheduledCount > 0) {
                        tab_layout_notification.getTabAt(2)?.text =
                                String.format(Locale.getDefault(), "SCHEDULED(%d)", scheduledCount)
                    } else {
                        tab_layout_notification.getTabAt(2)?.text = "SCHEDULED"
                    }
                } else
                    tab_layout_notification.getTabAt(2)?.text = "SCHEDULED"
            }
        }
    }

    override fun getComponent(): co.valmera.app.ui.base.BaseViewModel? {
        return null
    }
}
