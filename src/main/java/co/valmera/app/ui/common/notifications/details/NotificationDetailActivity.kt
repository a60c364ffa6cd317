/*
 * Shows one notification passed in the launching intent, labels it as scheduled or sent, lists its
 * recipients, and offers delete and edit from the toolbar menu. onCreate injects and attaches the
 * presenter first, then handleIntent fills notificationData and isScheduled, which
 * bindNotification and onCreateOptionsMenu read. Delete goes through the presenter, whose outcome
 * comes back through onDeleted or onDeleteError. Edit hands the same notification to the create
 * screen and leaves this one open.
 */
package co.valmera.app.ui.common.notifications.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.llp.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_notification_detail.*
import kotlinx.android.synthetic.main.item_notification.view.*
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.notifications.details.NotificationContract
import co.valmera.app.ui.common.notifications.details.NotificationPresenter
import co.valmera.app.ui.common.recipients.adapter.RecipientsAdapter
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StringUtils

class NotificationDetailActivity : BaseActivity(), RecipientsAdapter.NotificationView, NotificationContract {

    @Inject
    lateinit var presenter: NotificationPresenter<NotificationContract>

    var recipientsAdapter: RecipientsAdapter? = null
    var notificationData: NotificationResponseModel.NotificationData? = null
    /**
     * Starts true, and only a PARAM_TYPE extra equal to SENT turns it false, so a missing or
     * different type is treated as scheduled.
     */
    var isScheduled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        // Injection happens here so the lateinit presenter is set before any menu action calls
        // deleteNotification.
        attachPresenter()
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        notificationData = intent.getParcelableExtra(PARAM_NOTIFICATION_DATA)
        // Example: PARAM_TYPE "SENT" gives isScheduled false, which shows the green SENT label and
        // hides the edit option.
        if (intent.hasExtra(PARAM_TYPE) && intent.getStringExtra(PARAM_TYPE) == SENT) {
            isScheduled = false
        }
        // Without a notification in the intent, the screen leaves through onBackPressed and no
        // views are bound.
        if (notificationData != null)
            bindNotification()
        else
            onBackPressed()
    }

    companion object {
        const val PARAM_NOTIFICATION_DATA = "PARAM_NOTIFICATION_DATA"
        const val PARAM_TYPE = "PARAM_TYPE"
        const val SENT = "SENT"
    }

    /**
     * Reads isScheduled as set by handleIntent; a sent notification keeps only the delete option.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_delete, menu)
        //not show edit menu if notification is sent already.
        if (!isScheduled) {
            menu.findItem(R.id.option_edit).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.option_delete -> {
                // Any exception from tracking is swallowed so the delete still proceeds. A null
                // notification or id is recorded as the text "null", because toString is called on
                // the nullable result.
                try {
                    val optionsMap = HashMap<String, Any?>()
                    optionsMap["notificationTitle"] = notificationData?.type.toString()
                    optionsMap["notificationId"] = notificationData?.id.toString()
                    ActionTracker.Analytics.trackDeleteNotification(this, optionsMap)
                } catch (e: Exception) {
                }
                // Nothing is deleted when the notification or its id is null; otherwise the id is
                // converted with toInt and the presenter reports back through onDeleted or
                // onDeleteError.
                notificationData?.let { notificationData ->
                    notificationData.id?.let { id ->
                        presenter.deleteNotification(id.toInt())
                    }
                }
            }

            R.id.option_edit -> {
                try {
                    val optionsMap = HashMap<String, Any?>()
                    optionsMap["notificationTitle"] = notificationData?.type.toString()
                    optionsMap["notificationId"] = notificationData?.id.toString()
                    ActionTracker.Analytics.trackEditNotification(this, optionsMap)
                } catch (e: Exception) {
                }
                notificationData?.let { notificationData ->
                    val intent = Intent(this, CreateNotificationsActivity::class.java)
                    // The same parcelable travels to the create screen under the same key, which
                    // lets it reuse PARAM_NOTIFICATION_DATA.
                    intent.putExtra(PARAM_NOTIFICATION_DATA, notificationData)
                    startActivity(intent)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun attachPresenter() {
        val component = getActivityComponent()
        component?.inject(this)
        // Registers this activity as the NotificationContract view that receives onDeleted,
        // onDeleteError and onEditError.
        presenter.onAttach(this)
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar as Toolbar)
        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    @SuppressLint("SetTextI18n")
    fun bindNotification() {
        setupToolbar()
        // The label's text and colours depend only on isScheduled: red on light red for scheduled,
        // green on light green for sent.
        if (isScheduled) layout_item_notification.tv_type_label.run {
            text = "SCHEDULED"
            setTextColor(ContextCompat.getColor(this@NotificationDetailActivity, R.color.absent_red))
            setBackgroundColor(ContextCompat.getColor(this@NotificationDetailActivity, R.color.lightred))
            visibility = View.VISIBLE
        }
        else layout_item_notification.tv_type_label.run {
            text = "SENT"
            setTextColor(ContextCompat.getColor(this@NotificationDetailActivity, R.color.present_green))
            setBackgroundColor(ContextCompat.getColor(this@NotificationDetailActivity, R.color.lightgreen))
            visibility = View.VISIBLE
        }
        //setting recyclerview adapter for horizontally displaying recipients.
        recipientsAdapter = RecipientsAdapter(this, ArrayList(), false, this)
        // The adapter starts with an empty list and is filled at the end of this method from the
        // recipients string.
        rv_recipients.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_recipients.adapter = recipientsAdapter
        // TextUtils.isEmpty is true for both null and "", so either value hides the title instead
        // of showing blank text.
        if (!TextUtils.isEmpty(notificationData?.type)) layout_item_notification.tv_title.text = notificationData?.type
        else layout_item_notification.tv_title.visibility = View.GONE

        if (!TextUtils.isEmpty(notificationData?.message)) layout_item_notification.tv_detail.text = notificationData?.message
        else layout_item_notification.tv_detail.visibility = View.GONE

        // The date is reformatted from the pattern in date_format_Z_gmt to the one in
        // date_format_hour_minute_month_name. When it is missing, INVISIBLE keeps the row's space,
        // while other fields use GONE.
        if (!TextUtils.isEmpty(notificationData?.notificationDate)) {
            layout_item_notification.tv_time_ago.text = StringUtils.convertDateFormat(notificationData?.notificationDate, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_hour_minute_month_name))
            layout_item_notification.tv_time_ago.visibility = View.VISIBLE
            layout_item_notification.iv_time_ago.visibility = View.VISIBLE
        } else {
            layout_item_notification.tv_time_ago.visibility = View.INVISIBLE
            layout_item_notification.iv_time_ago.visibility = View.INVISIBLE
        }
        ImageLoader.loadImage(layout_item_notification.iv_notification_logo, notificationData?.iconUrl, R.drawable.ic_notification_read)
        //setting image payload when the notification has an image url.
        if (!TextUtils.isEmpty(notificationData?.imageUrl)) {
            layout_item_notification.iv_notification.visibility = View.VISIBLE
            if (notificationData?.imageUrl != null) ImageLoader.loadImage(layout_item_notification.iv_notification, notificationData?.imageUrl, R.drawable.course_placeholder)
        } else layout_item_notification.iv_notification.visibility = View.GONE


        // The created-by line needs both tutorName and createdAt. If either is empty, the whole
        // line is hidden.
        if (!TextUtils.isEmpty(notificationData?.tutorName) && !TextUtils.isEmpty(notificationData?.createdAt)) (tv_created_by as TextView).run {
            text = "Created By: ${notificationData?.tutorName} at ${StringUtils.convertDateFormat(notificationData?.createdAt, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_hour_minute_month_name))}"
            visibility = View.VISIBLE
        }
        else (tv_created_by as TextView).run {
            visibility = View.GONE
        }

        // Recipients arrive as one comma-separated string. "A,B" becomes ["A", "B"], but split
        // does not trim, so "A, B" gives "A" and " B".
        if (!TextUtils.isEmpty(notificationData?.recipients)) {
            notificationData?.recipients?.split(",")?.let {
                recipientsAdapter?.updateRecipients(ArrayList(it))
            }
        }
    }

    override fun onDeleted() {
        showMessage("Notification deleted")
        // RESULT_OK is set before finish so a caller that started this screen for a result can
        // tell the notification was removed.
        this.setResult(Activity.RESULT_OK)
        this.finish()
    }

    fun getToolbarConfig(): ActivityComponent? {
        return null
    }

    /**
     * On failure the screen stays open and keeps showing the notification.
     */
    override fun onDeleteError() {
        showMessage("Can't delete this notification")
    }

    override fun onEditError(publishAt: Int) {
        showMessage("You can't edit this")
    }
}
