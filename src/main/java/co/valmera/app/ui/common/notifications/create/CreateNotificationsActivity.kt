/*
 * Runs a screen for writing a new notification or editing an existing one. It collects a title,
 * text, recipients, a landing screen, an optional schedule time, an SMS flag and an optional
 * image. Recipients, the landing screen and library images come back from other activities through
 * onActivityResult, which stores them in fields and refreshes the chips and the attachment
 * preview. On Done, validateAndSubmit checks the form and sendNotification either hands the JSON
 * from buildPayload to AttachmentUploadService or, for an image picked by URL, calls the
 * presenter's create or update directly. Edit mode is set in onCreate after populateNotification
 * fills the form from the intent, and it fixes the recipients so buildPayload leaves them out.
 */
package co.valmera.app.ui.common.notifications.create

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.attachment.AttachmentUploadService
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity
import co.valmera.app.ui.common.notifications.landing.LandingActivity
import co.valmera.app.ui.common.notifications.landing.LandingModel
import co.valmera.llp.R

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_create_notifications.*
import kotlinx.android.synthetic.main.activity_create_notifications.view.*

import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.bottomsheet.BottomSheetHelper
import co.valmera.app.ui.common.bottomsheet.FilterListener
import co.valmera.app.ui.common.notifications.create.NotificationCreatePresenter
import co.valmera.app.ui.common.notifications.create.NotificationCreateView
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener
import co.valmera.app.ui.common.utils.listeners.OnTimeSetListener
import co.valmera.app.ui.common.recipients.adapter.RecipientsAdapter
import co.valmera.app.utils.ActivityTracker
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StringUtils

/**
 * Serves as the presenter's view, as the recipients adapter's callback when a chip is removed, and
 * as the listener for the attachment bottom sheet through onBottomSheetItemClicked.
 */
class CreateNotificationsActivity : BaseActivity(), NotificationCreateView,
        RecipientsAdapter.NotificationView, FilterListener {

    /**
     * Length of the message loaded in edit mode, otherwise 0. It is reported in SMS-click tracking
     * and used as the ring's progress when the text is cleared.
     */
    private var textLength: Int = 0
    private var recipientsAdapter: RecipientsAdapter? = null
    /**
     * Holds the chosen schedule date and time. It is created in setupViews, reset to now whenever
     * the schedule switch is turned on for a new notification, and overwritten from the server
     * value in edit mode.
     */
    private var scheduleCalendar: Calendar? = null
    /**
     * These three flags say whether each recipient group has a selection. Validation and
     * buildPayload read them, so they must stay in step with the selection lists below.
     */
    private var hasAppDownloads: Boolean = false
    private var hasBatches: Boolean = false
    private var hasCourses: Boolean = false
    /**
     * Set in onCreate once notification data is present. In this mode the recipients cannot change
     * and buildPayload sends no recipient fields.
     */
    private var isEdit: Boolean = false
    /**
     * Count delivered with the landing screen result. It is only passed to send tracking.
     */
    private var totalNotifications: Int = 0
    /**
     * True when the image came from the library web view. sendNotification then skips the upload
     * service and submits through the presenter.
     */
    private var isImageFromUrl: Boolean = false

    @Inject
    lateinit var presenter: NotificationCreatePresenter<NotificationCreateView>

    private var landingModel: LandingModel? = null
    /**
     * Set to "icon" or "text" by whichever attachment control opened the bottom sheet, and read
     * when an option is chosen. Because it is lateinit, it must be assigned before
     * onBottomSheetItemClicked runs.
     */
    lateinit var clickFrom: String

    /**
     * Chip labels in the order batches, courses, app downloads, as built from the picker result.
     * Positions here match the adapter positions passed to onRecipientRemoved.
     */
    private var selectedLabels: ArrayList<String> = ArrayList()
    /**
     * Stays -1 until edit data supplies the id, and becomes null if that data has no id.
     */
    private var notificationId: Int? = -1
    /**
     * -1 means the picker gave no value, and buildPayload then leaves allCourses out. Any other
     * value, including null, is added to the payload; allBatchesSelected below follows the same
     * rule.
     */
    private var allCoursesSelected: Int? = -1
    private var allBatchesSelected: Int? = -1
    /**
     * The picker's selections are kept so they can be sent back when the picker reopens, and
     * buildPayload turns them into id arrays.
     */
    private var appDownloadsRecipient: RecipientModel? = null
    private var selectedBatches: ArrayList<RecipientModel>? = null
    private var selectedCourses: ArrayList<RecipientModel>? = null
    private var unselectedBatches: ArrayList<RecipientModel>? = null
    private var unselectedCourses: ArrayList<RecipientModel>? = null
    /**
     * Local file path of an uploaded image, or the title of a library image. An empty string means
     * there is no attachment.
     */
    private var attachmentPath: String? = ""
    /**
     * Remote URL of a library image. It is sent only while isImageFromUrl is set.
     */
    private var imageUrl: String? = ""

    /**
     * Request codes used to tell the activity results apart. The recipient picker is started with
     * REQUEST_CODE_PICK_FILE, while the photo picker's result is read under
     * REQUEST_CODE_IMAGE_PICKER.
     */
    companion object {
        private const val REQUEST_CODE_FILTER = 101
        private const val REQUEST_CODE_PICK_FILE = 112
        private const val REQUEST_CODE_IMAGE_PICKER = 233
        private const val REQUEST_CODE_SELECT_FROM_LIBRARY = 236
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    /**
     * Creates the adapter, calendar and scroll behaviour that populateNotification and
     * setupListeners use. The recipient strip scrolls horizontally and starts with no chips.
     */
    fun setupViews() {
        setupToolbar()
        recipientsAdapter = RecipientsAdapter(this, arrayListOf(), true, this)
        rv_recipients.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_recipients.adapter = recipientsAdapter
        scheduleCalendar = Calendar.getInstance()
        // Lets long text scroll inside the message field itself.
        et_notification_text.movementMethod = ScrollingMovementMethod()
    }

    /**
     * Opens after the date picker, starting at the calendar's current hour and minute. The chosen
     * time is written into the same calendar, so the date set just before is kept, and the label
     * shows the combined value.
     */
    private fun showTimePicker() {
        val picker = TimePickerFragment()
        picker.setTime(scheduleCalendar!!.get(Calendar.HOUR_OF_DAY),
                scheduleCalendar!!.get(Calendar.MINUTE), false)
        picker.setOnTimeSetListener(object : OnTimeSetListener {
            override fun onTimeSet(hour: Int, minute: Int) {
                scheduleCalendar?.set(Calendar.HOUR_OF_DAY, hour)
                scheduleCalendar?.set(Calendar.MINUTE, minute)
                tv_data_time_schedule.text = StringUtils.formatDate(scheduleCalendar?.time,
                        resources.getString(R.string.date_format_hour_minute_month_name))
            }

        })

        picker.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Sends the form either straight to the presenter or through the background upload service,
     * depending on where the image came from.
     */
    fun sendNotification(apiTag: String) {
        scheduleCalendar?.let {
            // The calendar is checked only while the schedule switch is on; an immediate send
            // ignores it.
            if (sw_later_schedule.isChecked && presenter.isScheduleInvalid(it)) {
                showMessage("Notification time should be after current time !!")
                return
            }

            // A library image is already hosted, so nothing is uploaded and the payload goes
            // straight to the presenter.
            if (isImageFromUrl) {
                submitNotification()
            } else {
                val service = Intent(this, AttachmentUploadService::class.java)
                val bundle = Bundle()

                // The photo list is added only when a local path exists, so a notification without
                // an image reaches the service with no PARAM_PHOTOS key.
                if (!TextUtils.isEmpty(attachmentPath)) {
                    val photos = ArrayList<String>()
                    photos.add(attachmentPath!!)
                    bundle.putStringArrayList("PARAM_PHOTOS", photos)
                }

                // -1 marks a new notification for the service; in edit mode notificationId holds
                // the id from the edit data.
                if (isEdit) {
                    bundle.putInt("PARAM_ID", notificationId!!)
                } else {
                    bundle.putInt("PARAM_ID", -1)
                }

                bundle.putString("PARAM_NOTIF_TITLE", "Sending Notification")
                bundle.putString("PARAM_API_TAG", apiTag)
                bundle.putString("PARAM_JSON_OBJECT", buildPayload())
                service.putExtra("PARAM_BUNDLE", bundle)

                startService(service)
                showMessage("Sending Notification !!\n Check notification for details !!")
                val map = HashMap<String, Any?>()
                map["totalNotification"] = totalNotifications
                ActionTracker.trackNotificationSend(this, map)
                // The screen closes as soon as the service starts, and the user is told to follow
                // the system notification for the result.
                onBackPressed()
            }
        }
    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/a/pic.jpg" gives "pic.jpg". A path with
     * no slash comes back whole, because lastIndexOf returns -1 and the substring starts at 0.
     */
    fun getFileName(attachment: String): String {
        return attachment.substring(attachment.lastIndexOf("/") + 1)
    }

    /**
     * Registers this activity with the tracker before logging, so the event is tied to this
     * screen.
     */
    fun trackEvent(eventString: String) {
        ActivityTracker.getInstance().register(this)
        Analytics.logEvent(eventString)
    }

    /**
     * Opens the photo picker only when both storage-write and camera permissions are held.
     * Otherwise it requests the permissions the presenter returns, under request code 346, and
     * this call does not open the picker.
     */
    fun uploadImage(clickFrom: String) {
        val map = HashMap<String, Any>()
        map["isEdit"] = isEdit
        map["clickFrom"] = clickFrom
        trackEvent("Notification add image")
        if (this.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                this.hasPermission(Manifest.permission.CAMERA)) {
            map["cameraPermission"] = true
            openFilePicker()
        } else {
            map["cameraPermission"] = false
            requestPermissions(346, *presenter.checkPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
        // The attach event records whether permission was already held when the user tapped.
        ActionTracker.trackImageAttach(this, map)
    }

    /**
     * Opens the image library in a web-view screen that DeeplinkRouter builds for the presenter's
     * landing page type. The chosen image comes back under REQUEST_CODE_SELECT_FROM_LIBRARY as a
     * URL and a title.
     */
    fun selectFromLibrary(clickFrom: String) {
        val map = HashMap<String, Any>()
        map["isEdit"] = isEdit
        map["clickFrom"] = clickFrom
        trackEvent("Notification add image")
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_WEBVIEW"
        deeplinkModel.paramOne = "http://library.example/?token={hash}"
        startActivityForResult(DeeplinkRouter.buildIntent(this, deeplinkModel, presenter.getLandingPage().type),
                REQUEST_CODE_SELECT_FROM_LIBRARY)
        ActionTracker.trackImageAttach(this, map)
    }

    /**
     * Clears the state behind a removed chip by matching its label text. A label containing
     * "Course(s)" resets courses, one containing "Batch(s)" resets batches, and any other label is
     * taken as the app-downloads entry. E.g. with ["3 Batch(s)", "2 Course(s)"], removing position
     * 0 clears selectedBatches and leaves ["2 Course(s)"].
     */
    override fun onRecipientRemoved(position: Int) {
        // In edit mode the chips come from the stored recipients string, not from selectedLabels,
        // so this early return applies there too.
        if (selectedLabels.size < 1)
            return

        if (!isEdit) {
            when {
                selectedLabels[position].contains("Course(s)", true) -> {
                    hasCourses = false
                    selectedCourses?.clear()
                    allCoursesSelected = -1
                    // Nulling the unselected list and setting the all-selected value to -1 make
                    // buildPayload drop both fields for this group.
                    unselectedCourses = null
                    selectedLabels.removeAt(position)
                    recipientsAdapter?.setItems(selectedLabels)
                }
                selectedLabels[position].contains("Batch(s)", true) -> {
                    hasBatches = false
                    selectedBatches?.clear()
                    allBatchesSelected = -1
                    unselectedBatches = null
                    selectedLabels.removeAt(position)
                    recipientsAdapter?.setItems(selectedLabels)
                }
                else -> {
                    hasAppDownloads = false
                    appDownloadsRecipient = null
                    selectedLabels.removeAt(position)
                    recipientsAdapter?.setItems(selectedLabels)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Landing screen result. The model is kept for buildPayload, and the label shows
            // paramOne's name when paramOne exists, otherwise the model's own name. An empty name
            // leaves the label unchanged, and validateAndSubmit needs this label to be non-empty.
            REQUEST_CODE_FILTER -> if (data != null && resultCode == Activity.RESULT_OK) {
                totalNotifications = data.getIntExtra("TOTAL_NOTIFICATION_COUNT", 0)
                val landingModel = data.getParcelableExtra<LandingModel>("param_landing_model")
                if (landingModel != null) {
                    this.landingModel = landingModel
                    if (landingModel.paramOne != null) {
                        if (!TextUtils.isEmpty(landingModel.paramOne?.name)) {
                            tvLanding.text = landingModel.paramOne?.name
                            tvChangeLanding.visibility = View.VISIBLE
                        }
                    } else if (!TextUtils.isEmpty(landingModel.name)) {
                        tvLanding.text = landingModel.name
                        tvChangeLanding.visibility = View.VISIBLE
                    }
                }
            }
            // Recipient picker result. Every selection is replaced and the labels are rebuilt from
            // scratch. A group counts only if its list is non-empty: 3 batches and an empty course
            // list give the single chip "3 Batch(s)".
            REQUEST_CODE_PICK_FILE -> if (data != null && resultCode == Activity.RESULT_OK) {
                selectedLabels = ArrayList()
                appDownloadsRecipient = data.getParcelableExtra("PARAM_APP_DOWNLOADS_OBJECT")
                selectedBatches = data.getParcelableArrayListExtra("PARAM_SELECTED_BATCHES_ARRAY")
                selectedCourses = data.getParcelableArrayListExtra("PARAM_SELECTED_COURSES_ARRAY")
                unselectedBatches = data.getParcelableArrayListExtra("PARAM_UNSELECTED_BATCHES_ARRAY")
                unselectedCourses = data.getParcelableArrayListExtra("PARAM_UNSELECTED_COURSES_ARRAY")
                allCoursesSelected = data.getIntExtra("PARAM_ALL_COURSES_SELECTED", -1)
                allBatchesSelected = data.getIntExtra("PARAM_ALL_BATCHES_SELECTED", -1)
                selectedBatches?.let {
                    if (it.isNotEmpty()) {
                        hasBatches = true
                        val label = it.size.toString() + " Batch(s)"
                        selectedLabels.add(label)
                    }
                }

                selectedCourses?.let {
                    if (it.isNotEmpty()) {
                        hasCourses = true
                        val label = it.size.toString() + " Course(s)"
                        selectedLabels.add(label)
                    }
                }

                appDownloadsRecipient?.let {
                    if (it.name != null) {
                        hasAppDownloads = true
                        selectedLabels.add(it.name!!)
                    }
                }

                // If nothing was chosen, the strip shows its empty state and the user is warned,
                // but the stored lists are still replaced.
                if (hasAppDownloads || hasBatches || hasCourses) {
                    recipientsAdapter?.setItems(selectedLabels)
                } else {
                    recipientsAdapter?.showEmptyState()
                    showMessage("Select at least one recipient !!")
                }
            } else {
                hasBatches = selectedBatches?.isNotEmpty() == true
                hasCourses = selectedCourses?.isNotEmpty() == true
                hasAppDownloads = appDownloadsRecipient?.name != null
            }
            REQUEST_CODE_IMAGE_PICKER -> if (data != null && resultCode == Activity.RESULT_OK) {
                if (data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
                    val imageList = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                    if (imageList != null && imageList.size > 0) {
                        // Only the last URI's path is kept; the picker is limited to one photo.
                        for (uri in imageList) {
                            attachmentPath = FileUtils.getPath(this, uri.toString())
                        }

                        // A local image replaces any library image, so the URL state is cleared
                        // and sendNotification goes through the upload service.
                        isImageFromUrl = false
                        imageUrl = ""
                        layout_image_atttach.visibility = View.VISIBLE
                        layout_image_atttach.iv_download_attachment.visibility = View.GONE
                        ImageLoader.load(layout_image_atttach.iv_attachment, attachmentPath)
                        layout_image_atttach.pb_downloading.visibility = View.GONE

                        // The file is decoded only to read its size. A file that fails to decode
                        // is marked incorrect.
                        val imgFile = File(attachmentPath ?: "")
                        val bmpOptions = BitmapFactory.Options()
                        val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath, bmpOptions)
                        // The image counts as correct only when aspectRatioCheck returns 2, which
                        // holds for width/height ratios from 1.5 up to but not including 2.5.
                        if (myBitmap != null && aspectRatioCheck(myBitmap.width, myBitmap.height) == 2) {
                            ll_image_resolution_correct.visibility = View.VISIBLE
                            ll_image_resolution_incorrect.visibility = View.GONE
                        } else {
                            ll_image_resolution_incorrect.visibility = View.VISIBLE
                            ll_image_resolution_correct.visibility = View.GONE
                        }


                        attachmentPath?.let {
                            layout_image_atttach.tv_attachment.text = getFileName(it)
                        }

                        layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
                        // Removing the image clears the path, so the next send carries no photo
                        // and no imageName.
                        layout_image_atttach.iv_remove_attachment.setOnClickListener {
                            ll_image_resolution_incorrect.visibility = View.GONE
                            ll_image_resolution_correct.visibility = View.GONE
                            layout_image_atttach.visibility = View.GONE
                            attachmentPath = ""
                        }

                        // Posted so the scroll runs after the newly shown attachment has been laid
                        // out.
                        scroll_layout.post { scroll_layout.fullScroll(View.FOCUS_DOWN) }
                    }
                }
            }

            // Library result. It is accepted only when the URL contains "https", and the image is
            // then shown as correctly sized without being checked.
            REQUEST_CODE_SELECT_FROM_LIBRARY -> if (data != null && resultCode == Activity.RESULT_OK) {
                val bundle = data.getBundleExtra("data")
                val url = bundle?.getString("imgUrl")
                val title = bundle?.getString("imgTitle")

                if (url != null && url.contains("https")) {
                    layout_image_atttach.visibility = View.VISIBLE
                    layout_image_atttach.iv_download_attachment.visibility = View.GONE
                    ll_image_resolution_incorrect.visibility = View.GONE
                    ll_image_resolution_correct.visibility = View.VISIBLE

                    imageUrl = url.trim().toString()
                    // The title takes the place of a path here, so buildPayload sends it as
                    // imageName.
                    attachmentPath = title?.trim()?.toString()
                    isImageFromUrl = true

                    Glide.with(baseContext).load(imageUrl).into(layout_image_atttach.iv_attachment)
                    layout_image_atttach.pb_downloading.visibility = View.GONE
                    layout_image_atttach.tv_attachment.text = attachmentPath
                    layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
                    // Removing the image resets all three values, so the next send uses the upload
                    // service.
                    layout_image_atttach.iv_remove_attachment.setOnClickListener {
                        layout_image_atttach.visibility = View.GONE
                        ll_image_resolution_correct.visibility = View.GONE
                        attachmentPath = ""
                        imageUrl = ""
                        isImageFromUrl = false
                    }

                    scroll_layout.post { scroll_layout.fullScroll(View.FOCUS_DOWN) }
                }
            }
        }
    }

    /**
     * Order matters here. The layout comes first so the view references resolve, injection happens
     * before anything uses the presenter, and setupViews runs before the form is filled. isEdit is
     * set before setupListeners, which reads it to decide the schedule label.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notifications)
        injectDependencies()
        setupViews()

        // The title and detail extras are applied whether or not editing, and populateNotification
        // may overwrite them.
        if (intent.hasExtra("PARAM_NOTIFICATION_TITLE_TEXT")) {
            val title = intent.getStringExtra("PARAM_NOTIFICATION_TITLE_TEXT")
            et_notification_title.setText(title)
        }

        if (intent.hasExtra("PARAM_NOTIFICATION_DETAIL_TEXT")) {
            val detail = intent.getStringExtra("PARAM_NOTIFICATION_DETAIL_TEXT")
            et_notification_text.setText(detail)
        }

        if (intent.hasExtra("PARAM_NOTIFICATION_DATA")) {
            //for edit notification
            if (intent.getParcelableExtra<Parcelable?>("PARAM_NOTIFICATION_DATA") != null) {
                populateNotification(intent)
                isEdit = true
            }
        }

        setupListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Date first, then time. The date picker starts at the calendar's day, cannot go before today,
     * and on selection chains into showTimePicker. The time picker has no minimum, so a time
     * already past today is caught only by isScheduleInvalid at send.
     */
    private fun onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard()
        val datePicker = DatePickerDialogFragment()
        datePicker.setDate(scheduleCalendar!!.get(Calendar.YEAR),
                scheduleCalendar!!.get(Calendar.MONTH),
                scheduleCalendar!!.get(Calendar.DAY_OF_MONTH))

        datePicker.setMinDate(Calendar.getInstance().timeInMillis)

        datePicker.setOnDateSetListener(object : DateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
                scheduleCalendar?.set(Calendar.YEAR, year)
                scheduleCalendar?.set(Calendar.MONTH, month)
                scheduleCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                showTimePicker()
            }
        })

        datePicker.show(supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    /**
     * The title must be at least 3 characters, and an empty title gives the same message. A
     * landing label must be shown. A new notification also needs at least one recipient group. The
     * chosen api tag tells sendNotification whether to create or edit.
     */
    private fun validateAndSubmit() {
        if (!TextUtils.isEmpty(et_notification_title.text)) {
            if (et_notification_title.text.toString().length > 2) {
                if (hasAppDownloads || hasBatches || hasCourses || isEdit) {
                    if (!TextUtils.isEmpty(tvLanding.text)) {
                        if (isEdit) {
                            sendNotification("API_CREATE_EDIT_NEW_NOTIFICATION")
                        } else {
                            sendNotification("API_CREATE_NEW_NOTIFICATION")
                        }
                    } else {
                        showMessage("Select Landing Screen !!")
                    }
                }
            } else {
                showMessage("Enter Title (Min. 3 characters) !!")
            }
        } else {
            showMessage("Enter Title (Min. 3 characters) !!")
        }
    }

    /**
     * Used for library images, where no upload is needed. An update relies on notificationId
     * having been set by populateNotification.
     */
    fun submitNotification() {
        if (isEdit) {
            presenter.updateNotification(buildPayload(), notificationId!!)
        } else {
            presenter.createNotification(buildPayload())
        }
    }

    fun getLandingModel(): LandingModel? {
        return landingModel
    }

    /**
     * Builds the JSON used for both create and update, and fires the submit tracking event on
     * every call. deeplinkForEdit holds the landing model serialised by Gson, which gives "null"
     * when no landing model is set.
     */
    fun buildPayload(): String {
        val map = HashMap<String, Any>()
        map["title"] = et_notification_text.text.toString()
        map["type"] = et_notification_title.text.toString()
        map["isEdit"] = isEdit
        map["sendSms"] = cb_send_sms_homework_old.isChecked
        map["isScheduled"] = sw_later_schedule.isChecked
        ActionTracker.trackNotificationSubmit(this, map)
        val homeworkPayload = JsonObject()
        homeworkPayload.addProperty("notificationText", et_notification_text.text.toString())
        homeworkPayload.addProperty("notificationType", et_notification_title.text.toString())
        if (!isEdit) {
            // joinToString uses ", " as the separator, e.g. "3 Batch(s), 2 Course(s)".
            val recipients = selectedLabels.joinToString()
            homeworkPayload.addProperty("recipients", recipients)
            // hasCourses is only true while selectedCourses is non-empty, and each course
            // contributes its value to courseIdArr.
            if (hasCourses) {
                val courseArray = JsonArray()
                for (course in selectedCourses!!) {
                    courseArray.add(course.value)
                }
                homeworkPayload.add("courseIdArr", courseArray)
            }

            if (allCoursesSelected == null || allCoursesSelected != -1) {
                homeworkPayload.addProperty("allCourses", allCoursesSelected)
            }

            if (hasBatches) {
                val batchArray = JsonArray()
                for (batch in selectedBatches!!) {
                    batchArray.add(batch.value)
                }
                homeworkPayload.add("batchIdArr", batchArray)
            }

            if (allBatchesSelected == null || allBatchesSelected != -1) {
                homeworkPayload.addProperty("allBatches", allBatchesSelected)
            }

            if (hasAppDownloads) {
                homeworkPayload.addProperty("appDownloads", appDownloadsRecipient?.value)
            }

            // Unselected arrays are sent whenever the picker returned them, even when empty and
            // regardless of the has flags. Removing a chip nulls them so they drop out.
            if (unselectedBatches != null) {
                val batchSelectionArray = JsonArray()
                for (batch in unselectedBatches!!) {
                    batchSelectionArray.add(batch.value)
                }
                homeworkPayload.add("unselectedBatchIdArr", batchSelectionArray)
            }

            if (unselectedCourses != null) {
                val courseSelectionArray = JsonArray()
                for (course in unselectedCourses!!) {
                    courseSelectionArray.add(course.value)
                }
                homeworkPayload.add("unselectCourseIdArr", courseSelectionArray)
            }
        }

        homeworkPayload.addProperty("deeplinkForEdit", Gson().toJson(landingModel))
        // scheduledAt is set in the API format only while the switch is on; an empty string marks
        // an immediate send.
        if (sw_later_schedule.isChecked) {
            scheduleCalendar?.let {
                val currentDateTimeString: String = StringUtils.formatApiDate(it.time,
                        getString(R.string.valmera_date_format))
                homeworkPayload.addProperty("scheduledAt", currentDateTimeString)
            }
        } else {
            homeworkPayload.addProperty("scheduledAt", "")
        }

        // The SMS choice is sent as 1 or 0.
        homeworkPayload.addProperty("sendSMS", if (cb_send_sms_homework_old.isChecked) 1 else 0)

        // A library image sends its URL with its title as imageName. A local image sends only its
        // file name, e.g. "/storage/x/photo.png" becomes "photo.png", because the file itself goes
        // to the upload service.
        if (isImageFromUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                homeworkPayload.addProperty("imageUrl", imageUrl)
            }

            if (!TextUtils.isEmpty(attachmentPath)) {
                homeworkPayload.addProperty("imageName", attachmentPath)
            }
        } else {
            if (!TextUtils.isEmpty(attachmentPath)) {
                homeworkPayload.addProperty("imageName", getFileName(attachmentPath!!))
            }
        }

        return Gson().toJson(homeworkPayload, JsonObject::class.java)
    }

    /**
     * Current selections are passed back so the picker reopens with them. The has* flags are
     * cleared here and set again by a result that has entries in them, or restored from the
     * current selections when the picker returns no result.
     */
    private fun openRecipientPicker() {
        // Only a new notification can change its recipients; in edit mode a toast is shown
        // instead.
        if (!isEdit) {
            val intent = Intent(this, NotificationRecipientsActivity::class.java)
            intent.putExtra("PARAM_ALL_COURSES_SELECTED", allCoursesSelected)
            intent.putExtra("PARAM_ALL_BATCHES_SELECTED", allBatchesSelected)
            if (selectedBatches != null) {
                hasBatches = false
                intent.putExtra("PARAM_SELECTED_BATCHES_ARRAY", selectedBatches)
            }

            if (selectedCourses != null) {
                hasCourses = false
                intent.putExtra("PARAM_SELECTED_COURSES_ARRAY", selectedCourses)
            }

            if (appDownloadsRecipient != null) {
                hasAppDownloads = false
                intent.putExtra("PARAM_APP_DOWNLOADS_OBJECT", appDownloadsRecipient)
            }

            if (unselectedBatches != null) {
                intent.putExtra("PARAM_UNSELECTED_BATCHES_ARRAY", unselectedBatches)
            }

            if (unselectedCourses != null) {
                intent.putExtra("PARAM_UNSELECTED_COURSES_ARRAY", unselectedCourses)
            }

            startActivityForResult(intent, REQUEST_CODE_PICK_FILE)
        } else {
            Toast.makeText(this, "You cant edit this!!!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Limits the pick to a single photo and turns the picker's own camera off. The chosen URI
     * comes back through onActivityResult as SELECTED_PHOTOS.
     */
    fun openFilePicker() {
        FilePickerBuilder.instance
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableCameraSupport(false)
                .sortDocumentsBy(SortingTypes.NAME)
                .pickPhoto(this)
    }

    fun clearFocusAndHideKeyboard() {
        et_notification_text.clearFocus()
        et_notification_title.clearFocus()
        hideKeyboard()
    }

    /**
     * onAttach links the presenter to this view and depends on the injection just done.
     */
    fun injectDependencies() {
        val activityComponent: ActivityComponent? = getActivityComponent()
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    fun setupListeners() {
        // Both attachment controls open the same two-option sheet and differ only in the clickFrom
        // value recorded for tracking. Option ids 0 and 1 are what onBottomSheetItemClicked
        // switches on.
        iv_add_attachment.setOnClickListener {
            clickFrom = "icon"
            val bottomSheetOptions = ArrayList<MyBottomSheetDTO>()
            val fromLibrary = MyBottomSheetDTO("Select From Library", R.drawable.ic_image_gray, 0)
            val upload = MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_gray, 1)
            bottomSheetOptions.add(fromLibrary)
            bottomSheetOptions.add(upload)
            val filterOpts = BottomSheetHelper(supportFragmentManager, this, true)
            filterOpts.show(supportFragmentManager, "Select Upload Type")
            filterOpts.setOptions(bottomSheetOptions)
        }

        tv_add_attachment.setOnClickListener {
            clickFrom = "text"
            val bottomSheetOptions = ArrayList<MyBottomSheetDTO>()
            val fromLibrary = MyBottomSheetDTO("Select From Library", R.drawable.ic_image_gray, 0)
            val upload = MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_gray, 1)
            bottomSheetOptions.add(fromLibrary)
            bottomSheetOptions.add(upload)
            val filterOpts = BottomSheetHelper(supportFragmentManager, this, true)
            filterOpts.show(supportFragmentManager, "Select Upload Type")
            filterOpts.setOptions(bottomSheetOptions)
        }

        // Updates the character ring for 1 to 200 characters. At 201 or more the ring keeps its
        // last value and a warning shows on every further change. Clearing the text sets the ring
        // to textLength while the label reads 0.
        et_notification_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    donut_progress.setProgress(textLength)
                    donut_progress.innerBottomText = "0"
                } else {
                    if (s.length < 201) {
                        donut_progress.innerBottomText = s.length.toString()
                        donut_progress.max = 200
                        donut_progress.progress = s.length
                    } else {
                        showMessage("Maximum Character Limit Reached")
                    }
                }
            }

        })
        ll_btn_schedule_later.setOnClickListener { onSelectDateTimeClicked() }
        // For a new notification the schedule label starts at the current time. In edit mode
        // populateNotification has already written the stored time there.
        if (!isEdit) {
            tv_data_time_schedule.text = StringUtils.formatDate(Calendar.getInstance().time,
                    resources.getString(R.string.date_format_hour_minute_month_name))
        }
        // Turning scheduling on for a new notification restarts the calendar from now and discards
        // any earlier pick; in edit mode the loaded time is kept. Turning it off only hides the
        // row, and buildPayload then sends an empty scheduledAt.
        sw_later_schedule.setOnCheckedChangeListener { _, checked ->
            val map = HashMap<String, Any>()
            map["isEdit"] = isEdit
            map["isChecked"] = checked

            if (checked) {
                trackEvent("Notif schedule click")
                b_done.text = "Schedule"
                ll_schedule_later.visibility = View.VISIBLE
                if (!isEdit) {
                    scheduleCalendar = Calendar.getInstance()
                    tv_data_time_schedule.text = StringUtils.formatDate(scheduleCalendar?.time,
                            resources.getString(R.string.date_format_hour_minute_month_name))
                }
            } else {
                b_done.text = "Send"
                ll_schedule_later.visibility = View.GONE
            }

            ActionTracker.trackScheduleToggle(this, map)
        }
        // Passes the current landing model so the landing screen opens with it. The result comes
        // back under REQUEST_CODE_FILTER.
        llLandingContainer.setOnClickListener {
            val map = HashMap<String, Any>()
            map["isEdit"] = isEdit
            val intent = Intent(this, LandingActivity::class.java)
            if (getLandingModel() != null) {
                val landingModel = getLandingModel()
                map["selectedScreen"] = landingModel!!.name.toString()
                intent.putExtra("param_landing_model", getLandingModel())
            } else {
                map["selectedScreen"] = "None"
            }
            ActionTracker.trackLandingOpen(this, map)
            startActivityForResult(intent, REQUEST_CODE_FILTER)
        }
        ll_select_recipients.setOnClickListener { openRecipientPicker() }
        // Tracks how many chips the strip shows, then opens the same picker as the recipients row.
        iv_add_recipient.setOnClickListener {
            val map = HashMap<String, Any>()
            map["isEdit"] = true
            recipientsAdapter?.let {
                map["selectedCount"] = it.itemCount
            }
            ActionTracker.trackRecipientAdd(this, map)
            openRecipientPicker()
        }
        // A new notification needs at least one chip label before validation. Edit mode goes
        // straight to validation, because its chips are not kept in selectedLabels.
        b_done.setOnClickListener {
            trackEvent("Notification send click")
            if (!isEdit) {
                if (selectedLabels.size > 0) {
                    validateAndSubmit()
                } else {
                    showMessage("Select at least one recipient !!")
                }
            } else {
                validateAndSubmit()
            }
        }
        // Only tracks the tap; the checked state is read when buildPayload runs.
        cb_send_sms_homework_old.setOnClickListener {
            val map = HashMap<String, Any>()
            map["msgLength"] = et_notification_text.text.toString().length
            map["msgCount"] = textLength
            map["isNotificationEdit"] = isEdit
            ActionTracker.trackSmsClick(this, map)
        }
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Width-to-height ratio rounded to the nearest whole number
    fun aspectRatioCheck(widthImg: Int, heightImg: Int): Int {
        // Callers pass a decoded bitmap's dimensions, so the height is positive. E.g. 1920x1080
        // gives 1.78 and returns 2, while 1000x700 gives 1.43 and returns 1.
        return (widthImg.toFloat() / heightImg).roundToInt()
    }

    /**
     * Fills the form from the notification passed for editing. It records the id, locks the chip
     * strip, and restores the type, SMS flag, message, landing screen, schedule, image and
     * recipient chips. Only fields that have values are applied; the others keep what onCreate or
     * setupViews set.
     */
    @SuppressLint("SetTextI18n")
    fun populateNotification(intent: Intent) {
        val notificationData = intent.getParcelableExtra<NotificationResponseModel.NotificationData?>("PARAM_NOTIFICATION_DATA")
        notificationId = notificationData?.id
        recipientsAdapter?.setEditable(false)

        // onCreate calls this only when the extra is non-null, which the !! relies on.
        notificationData!!.let {
            if (!TextUtils.isEmpty(it.type)) {
                et_notification_title.setText(StringUtils.formatNotificationType(it.type))
            }

            // -1 leaves the checkbox alone. Null or any other value sets it, checked only for 1.
            if (it.sendSMS == null || it.sendSMS != -1) {
                cb_send_sms_homework_old.isChecked = it.sendSMS == 1
            }

            if (!TextUtils.isEmpty(it.message)) {
                et_notification_text.setText(it.message)
                textLength = it.message!!.length
            }

            // The landing model is restored from JSON and labelled by the same paramOne-then-name
            // rule as the landing result.
            if (!TextUtils.isEmpty(it.deeplinkForEdit)) {
                val model = Gson().fromJson<LandingModel>(it.deeplinkForEdit, LandingModel::class.java)
                if (model != null) {
                    landingModel = model
                    if (model.paramOne != null) {
                        if (!TextUtils.isEmpty(model.paramOne?.name)) {
                            tvLanding.text = model.paramOne?.name
                            tvChangeLanding.visibility = View.VISIBLE
                        }
                    } else if (!TextUtils.isEmpty(model.name)) {
                        tvLanding.text = model.name
                        tvChangeLanding.visibility = View.VISIBLE
                    }
                }
            }

            if (!TextUtils.isEmpty(it.scheduledAt)) {
                // This runs before setupListeners attaches the switch listener. Turning the switch
                // on here therefore does not reset the calendar the way it would for a new
                // notification.
                sw_later_schedule.isChecked = true
                b_done.text = "Schedule"
                ll_schedule_later.visibility = View.VISIBLE
                println("Scheduled at time received from server: " + it.scheduledAt)
                // The server time is parsed with a GMT pattern and then shown in the local display
                // format.
                scheduleCalendar?.time = StringUtils.parseApiDate(it.scheduledAt,
                        resources.getString(R.string.date_format_Z_gmt))

                println("Scheduled at time received from server to IST: " + scheduleCalendar?.time)
                tv_data_time_schedule.text = StringUtils.formatDisplayTime(scheduleCalendar?.time,
                        resources.getString(R.string.date_format_hour_minute_month_name))
            }

            // Only the server URL is shown. attachmentPath stays empty and isImageFromUrl stays
            // false, so a save that picks no new image sends no image fields.
            if (!TextUtils.isEmpty(it.imageUrl)) {
                layout_image_atttach.visibility = View.VISIBLE
                ImageLoader.load(layout_image_atttach.iv_attachment, it.imageUrl, R.drawable.course_placeholder)
                layout_image_atttach.iv_download_attachment.visibility = View.GONE
                layout_image_atttach.pb_downloading.visibility = View.GONE
                if (!TextUtils.isEmpty(it.imageName)) {
                    layout_image_atttach.tv_attachment.visibility = View.VISIBLE
                    layout_image_atttach.tv_attachment.text = it.imageName
                } else {
                    layout_image_atttach.tv_attachment.visibility = View.INVISIBLE
                }

                layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
                layout_image_atttach.iv_remove_attachment.setOnClickListener {
                    layout_image_atttach.visibility = View.GONE
                    attachmentPath = ""
                }
            }

            if (!TextUtils.isEmpty(it.recipients)) {
                // The stored recipients text is split on commas and shown as chips as is, without
                // touching selectedLabels or the selection lists. E.g. "3 Batch(s), 2 Course(s)"
                // becomes two chips.
                val recipienList = it.recipients!!.split(",")
                recipientsAdapter?.setItems(ArrayList(recipienList))
            }
        }
    }

    override fun onBottomSheetItemClicked(item: MyBottomSheetDTO, notificationData: String) {
        // Id 1 is "Upload Image" and id 0 is "Select From Library", as built in setupListeners;
        // any other id does nothing.
        when (item.id) {
            1 -> {
                uploadImage(clickFrom)
            }
            0 -> {
                selectFromLibrary(clickFrom)
            }
        }
    }

    /**
     * No view model is supplied; this screen keeps its state in the presenter and in its own
     * fields.
     */
    fun getBaseViewModel(): BaseViewModel? {
        return null
    }
}
