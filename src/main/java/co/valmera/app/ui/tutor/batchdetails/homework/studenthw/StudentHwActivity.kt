/*
 * Lets a tutor review one student's homework submission, set its status, write remarks and attach
 * photos, documents and voice notes as remark attachments. onCreate needs three intent ids; it
 * injects and attaches the presenter, builds the views and asks the presenter for the student's
 * homework, which comes back through onStudentHomeworkLoaded. That callback fills the server
 * baseline (status, remarks) and splits existing remark attachments into three lists. Pickers add
 * to these lists through onActivityResult and recordings through stopRecording. Saving first
 * uploads every attachment without a url through AttachmentUploader, then sends the JSON from
 * buildStatusRequest via presenter.saveStatus; statusChanged gates the save button throughout.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog
import co.valmera.app.ui.common.upload.AttachmentUploader
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwPresenter
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwView
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileStorageHelper
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.StringUtils
import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter
import co.valmera.llp.R
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_student_hw.*

class StudentHwActivity : BaseActivity(), StudentHwView, AttachmentsAdapter.AttachmentListener {

    // Injected in initPresenter; it is lateinit, so onDestroy checks isInitialized because the
    // early-finish path in onCreate never injects it.
    @Inject
    lateinit var presenter: StudentHwPresenter<StudentHwView>

    // Passed to every AttachmentUploader created when saving.
    @Inject
    lateinit var dataManager: DataManager

    // Shows the student's submitted answers; clicks on it are enabled only while storage
    // permission is held.
    private var answersAdapter: AttachmentsAdapter? = null
    private var studentHwId: Int = 0
    private var homeworkId: Int = 0
    // The -1 default is replaced in onCreate, which only continues when the intent carries all
    // three ids.
    private var batchId: Int = -1
    // Cap on the combined number of remark attachments; the pickers receive maxAttachments -
    // attachmentCount as their selection limit, e.g. 20 - 3 = 17.
    private var maxAttachments = 20

    // Lower-cased status from the server; together with originalRemarks it is the baseline that
    // updateSaveButtonState compares against.
    private var serverStatus: String = ""
    private var originalRemarks: String = ""
    // Status chosen with the chips; starts equal to serverStatus and is sent as "status" in the
    // save request.
    private var selectedStatus: String = ""
    private var currentRemarks: String = ""

    private var attachSheet: com.google.android.material.bottomsheet.BottomSheetDialog? = null

    // The three remark-attachment lists are split by file type; every mutation here is followed by
    // notifyDataSetChanged on the matching adapter.
    private val photoAttachments = ArrayList<Attachment>()
    private val docAttachments = ArrayList<Attachment>()
    private val audioAttachments = ArrayList<Attachment>()
    private var photosAdapter: HomeworkAttachmentAdapter? = null
    private var docsAdapter: HomeworkAttachmentAdapter? = null
    private var audioAdapter: HomeworkAttachmentAdapter? = null
    // Count of remark attachments; it is set from the adapters' item counts on load, raised by
    // each recording and lowered on removals, and only feeds the picker limit.
    var attachmentCount = 0

    private var statusSheet: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    // True once something differs from the server baseline; the save button's click does nothing
    // while it is false.
    private var statusChanged = false

    // Recording state shared by startRecording and stopRecording; isRecording is set only after
    // start() succeeds.
    private var recorder: MediaRecorder? = null
    private var recordingAttachment: Attachment? = null
    private var recordStartTime: Long = 0
    private var isRecording = false
    private var voiceAnimation: LottieAnimationView? = null

    companion object {
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_HW_ID = "PARAM_HW_ID"
        private const val PARAM_STUDENT_HW_ID = "PARAM_STUDENT_HW_ID"
        /**
         * Request codes for permission prompts, routed in onPermissionGranted together with the
         * literal codes 2345 and 101.
         */
        private const val REQ_CHECK_DOCUMENT_PERMISSIONS = 1312
        private const val REQ_CHECK_PHOTO_PERMISSIONS = 2346
    }

    override fun provideActivityComponent(): ActivityComponent? {
        return null
    }

    // Reconciles a picker result with the current list instead of appending. Example: the list
    // holds local A and B plus server item C, and the picker returns B and D. A is removed, B is
    // kept, C is kept because it has no local path, and D is appended.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            233 -> {
                if (resultCode == Activity.RESULT_OK && data != null &&
                    (data.getStringArrayListExtra("SELECTED_PHOTOS")?.size ?: 0) > 0
                ) {

                    // The size check above reads the extra as strings, while the URIs themselves
                    // are read here as parcelables.
                    val listUri = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")

                    // Adding only the valid files
                    val validPhotos = HashSet<Uri>()
                    listUri?.let {
                        listUri?.forEach { uri ->
                            val path = FileUtils.getPath(this, uri.toString())
                            if (FileUtils.isImage(presenter.getFileExtension(path))) {
                                validPhotos.add(uri)
                            }
                        }
                    }

                    // Get list to be deleted
                    val oldList = ArrayList<Attachment>()
                    // The predicate has a side effect: a URI already in the list is removed from
                    // validPhotos, so after this pass validPhotos holds only new files. Items with
                    // an empty localPath are never collected for removal.
                    photoAttachments.filterTo(oldList) {
                        !TextUtils.isEmpty(it.localPath) &&
                            if (validPhotos.contains(it.pathUri)) {
                                validPhotos.remove(it.pathUri)
                                false
                            } else {
                                true
                            }
                    }
                    photoAttachments.removeAll(oldList)

                    // enableSaveButton runs once per new file, but only its first call changes
                    // anything.
                    validPhotos.forEach {
                        photoAttachments.add(createAttachment(it.toString()))
                        enableSaveButton()
                    }

                    photosAdapter?.notifyDataSetChanged()
                }
            }
            // Document result, handled the same way as photos but filtered with
            // FileUtils.isDocument.
            234 -> {
                if (resultCode == Activity.RESULT_OK && data != null &&
                    (data.getStringArrayListExtra("SELECTED_DOCS")?.size ?: 0) > 0
                ) {

                    val listUri = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")

                    // Adding only the valid files
                    val validDocs = HashSet<Uri>()
                    listUri?.forEach { uri ->
                        val path = FileUtils.getPath(this, uri.toString())
                        if (FileUtils.isDocument(presenter.getFileExtension(path))) {
                            validDocs.add(uri)
                        }
                    }

                    val oldList = ArrayList<Attachment>()
                    // Same keep, drop or consume logic as the photo branch, applied to document
                    // attachments.
                    docAttachments.filterTo(oldList) {
                        !TextUtils.isEmpty(it.localPath) &&
                            if (validDocs.contains(it.pathUri)) {
                                validDocs.remove(it.pathUri)
                                false
                            } else {
                                true
                            }
                    }
                    docAttachments.removeAll(oldList)

                    validDocs.forEach {
                        docAttachments.add(createAttachment(it.toString()))
                        enableSaveButton()
                    }
                    docsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    // Builds a local, not-yet-uploaded attachment; no url is set here, and collectPendingPaths
    // queues any attachment whose url is blank.
    private fun createAttachment(path: String): Attachment {
        val attachment = Attachment()
        attachment.setPathUri(Uri.parse(path))
        attachment.localPath = FileUtils.getPath(this, path)
        attachment.isUploaded = 0
        return attachment
    }

    // All three ids must be present. Otherwise the activity finishes with a toast, and the
    // presenter is never injected or attached.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_hw)

        if (intent.hasExtra(PARAM_STUDENT_HW_ID) && intent.hasExtra(PARAM_HW_ID) && intent.hasExtra(PARAM_BATCH_ID)) {
            studentHwId = (intent.getIntExtra(PARAM_STUDENT_HW_ID, 0))
            homeworkId = (intent.getIntExtra(PARAM_HW_ID, 0))
            batchId = (intent.getIntExtra(PARAM_BATCH_ID, 0))
            initPresenter()
            setupViews()
        } else {
            finish()
            showToast("Error loading homework\nTry again !!")
        }
    }

    // The guard avoids touching an uninitialised lateinit presenter when onCreate finished early.
    override fun onDestroy() {
        if (::presenter.isInitialized) {
            presenter.detachView()
        }
        super.onDestroy()
    }

    // The toolbar's up arrow behaves like the back button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // View callback; closes with RESULT_OK, the same as after a successful save.
    override fun onFinish() {
        finishWithResult()
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    // The order photos, audio, docs becomes the order of remarkAttachments in the save request.
    private fun getAllAttachments(): ArrayList<Attachment> {
        val attachments = ArrayList<Attachment>()

        attachments.addAll(photoAttachments)
        attachments.addAll(audioAttachments)
        attachments.addAll(docAttachments)

        return attachments
    }

    // Gathers the local paths that still need uploading, in the same order as getAllAttachments.
    private fun collectAllPendingPaths(): ArrayList<String> {
        val paths = ArrayList<String>()

        paths.addAll(collectPendingPaths(photoAttachments))
        paths.addAll(collectPendingPaths(audioAttachments))
        paths.addAll(collectPendingPaths(docAttachments))

        return paths
    }


    // Injection must come before onAttach and before any presenter call, which is why onCreate
    // runs this before setupViews.
    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    // When the selected status and the remarks both equal the server baseline, the button is
    // greyed, the notify box is forced on and locked, and statusChanged is cleared. Otherwise any
    // non-pending choice arms the save. Example: the server has "submitted" and the tutor taps
    // Approved, so the button turns primary and statusChanged becomes true. A differing "pending"
    // selection leaves the previous state untouched.
    private fun updateSaveButtonState() {
        if (selectedStatus.equals(serverStatus, true) && originalRemarks == currentRemarks) {
            btn_save_status.isEnabled = true
            btn_save_status.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
            cb_notify.isChecked = true
            cb_notify.isEnabled = false
            statusChanged = false
        } else {
            if (!selectedStatus.equals("pending", true)) {
                btn_save_status.isEnabled = true
                cb_notify.isEnabled = true
                statusChanged = true
                btn_save_status.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
            }
        }
    }

    // Turns selection and clicks on all four adapters on or off depending on storage permission.
    // When permission is missing it also requests it under code 2345, and onPermissionGranted
    // re-enables the adapters.
    private fun enableAttachmentsIfPermitted() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            answersAdapter?.setClickEnabled(true)
            photosAdapter?.setSelectionMode(true)
            docsAdapter?.setSelectionMode(true)
            audioAdapter?.setSelectionMode(true)
        } else {
            answersAdapter?.setClickEnabled(false)
            photosAdapter?.setSelectionMode(false)
            docsAdapter?.setSelectionMode(false)
            audioAdapter?.setSelectionMode(false)
            requestPermissions(2345, *presenter.buildPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    // Tapping a non-editable attachment retries the permission check, so granting it unlocks the
    // lists.
    override fun onNonEditableClick() {
        enableAttachmentsIfPermitted()
    }

    // The adapters and sheets are created before fetchStudentHomework, because
    // onStudentHomeworkLoaded dereferences the three attachment adapters with !!.
    private fun setupViews() {
        setupToolbar()
        presenter.setBatchId(batchId.toString())
        answersAdapter = AttachmentsAdapter(this@StudentHwActivity, ArrayList(), batchId.toString(), this)
        answersAdapter?.setSourceInfo(homeworkId.toString(), studentHwId.toString())
        rv_answers.layoutManager = LinearLayoutManager(this@StudentHwActivity)
        rv_answers.adapter = answersAdapter
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(et_remarks, false)
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_answers, false)
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false)
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false)
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_attachments_audio, false)
        setupAttachSheet()
        setupStatusSheet()
        setupAttachmentLists()
        presenter.fetchStudentHomework(homeworkId, studentHwId)

        // View more and view less swap visibility and toggle whether the answers adapter shows all
        // items.
        tv_answers_view_more.setOnClickListener {
            tv_answers_view_more.visibility = View.GONE
            tv_answers_view_less.visibility = View.VISIBLE
            answersAdapter?.setShowAll(true)
        }

        tv_answers_view_less.setOnClickListener {
            tv_answers_view_more.visibility = View.VISIBLE
            tv_answers_view_less.visibility = View.GONE
            answersAdapter?.setShowAll(false)
        }

        // Each status chip records its status, highlights itself, resets the other two, then
        // re-evaluates the save button.
        tv_submitted.setOnClickListener {
            selectedStatus = "submitted"
            ImageLoader.setTextColors(tv_submitted, "#FFFFFF", "#FFFFFF")
            ImageLoader.setTextColors(tv_approved, "#000000", "#000000")
            ImageLoader.setTextColors(tv_rejected, "#000000", "#000000")
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_blue_r6)
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            updateSaveButtonState()
        }

        tv_approved.setOnClickListener {
            selectedStatus = "approved"
            ImageLoader.setTextColors(tv_approved, "#FFFFFF", "#FFFFFF")
            ImageLoader.setTextColors(tv_submitted, "#000000", "#000000")
            ImageLoader.setTextColors(tv_rejected, "#000000", "#000000")
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_green_r6)
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            updateSaveButtonState()
        }

        tv_rejected.setOnClickListener {
            selectedStatus = "rejected"
            ImageLoader.setTextColors(tv_rejected, "#FFFFFF", "#FFFFFF")
            ImageLoader.setTextColors(tv_approved, "#000000", "#000000")
            ImageLoader.setTextColors(tv_submitted, "#000000", "#000000")
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_red_r6)
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            updateSaveButtonState()
        }

        // Every edit updates currentRemarks and re-evaluates the save button; setText during load
        // also fires this watcher.
        et_remarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                currentRemarks = editable.toString()
                updateSaveButtonState()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        // The label toggles the checkbox only while it is enabled, so it cannot untick the forced
        // notify when nothing has changed.
        tv_notify_students.setOnClickListener {
            if (cb_notify.isEnabled) {
                cb_notify.isChecked = !cb_notify.isChecked
            }
        }

        // Clicks are ignored until statusChanged is set; a rejection first asks for confirmation,
        // and other statuses save directly.
        btn_save_status.setOnClickListener {
            if (statusChanged) {
                if (selectedStatus.equals("rejected", true)) {
                    showRejectDialog()
                } else {
                    saveStatusWithUploads()
                }
            }
        }

        // The limit counts the list sizes, not attachmentCount.
        ll_attach.setOnClickListener {
            clearRemarksFocus()
            if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
                showToast("Can not add more than 20 files")
            } else {
                attachSheet?.show()
            }
        }

        // Logs the reminder event, then has the presenter send the submit reminder.
        ll_remind_submit.setOnClickListener {
            trackEvent("Assignment remind to submit", batchId, homeworkId, studentHwId)
            presenter.sendSubmitReminder(homeworkId, studentHwId)
        }

        iv_info.setOnClickListener {
            statusSheet?.show()
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = getString(R.string.homework)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Info sheet showing the three status colours; the peek height is set to the full screen
    // height so the sheet opens at its full size.
    private fun setupStatusSheet() {
        statusSheet = com.google.android.material.bottomsheet.BottomSheetDialog(this)

        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_student_hw, null)
        val tvCancel: Button = sheetView.findViewById(R.id.tv_cancel)!!
        val ivClose: ImageView = sheetView.findViewById(R.id.iv_close)!!

        val tvNewStatus: TextView = sheetView.findViewById(R.id.tv_submitted)!!
        val tvApproved: TextView = sheetView.findViewById(R.id.tv_approved)!!
        val tvRejected: TextView = sheetView.findViewById(R.id.tv_rejected)!!

        ImageLoader.setDrawableColor(tvNewStatus.background, Color.parseColor("#B6F0FF"))
        ImageLoader.setDrawableColor(tvApproved.background, Color.parseColor("#B4F0BD"))
        ImageLoader.setDrawableColor(tvRejected.background, Color.parseColor("#FFC2C2"))

        tvCancel.setOnClickListener {
            statusSheet?.dismiss()
        }

        ivClose.setOnClickListener {
            statusSheet?.dismiss()
        }

        statusSheet?.setContentView(sheetView)
        statusSheet?.let {
            val bottomSheet = it.behavior
            bottomSheet?.let { sheet ->
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val screenHeight = displayMetrics.heightPixels
                sheet.setPeekHeight(screenHeight, false)
            }
        }
    }

    // Attachment chooser; each option dismisses the sheet before starting its own
    // permission-checked flow.
    private fun setupAttachSheet() {
        attachSheet = com.google.android.material.bottomsheet.BottomSheetDialog(this)

        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_attach_new, null)
        val llVoiceMemo: LinearLayout = sheetView.findViewById(R.id.ll_voice_memo)!!
        val llDoc: LinearLayout = sheetView.findViewById(R.id.ll_doc)!!
        val llImage: LinearLayout = sheetView.findViewById(R.id.ll_image)!!
        val tvCancel: Button = sheetView.findViewById(R.id.tv_cancel)!!
        val ivClose: ImageView = sheetView.findViewById(R.id.iv_close)!!

        // The voice memo row is only made visible and wired when the presenter's voice-note status
        // equals YES.
        if (presenter.getVoiceNoteStatus() == Analytics.YesNo.YES.getValue()) {
            llVoiceMemo.visibility = View.VISIBLE
            llVoiceMemo.setOnClickListener {
                attachSheet?.dismiss()
                startVoiceNote()
            }
        }

        llDoc.setOnClickListener {
            attachSheet?.dismiss()
            pickDocumentsWithPermission()
        }

        llImage.setOnClickListener {
            attachSheet?.dismiss()
            pickPhotosWithPermission()
        }

        ivClose.setOnClickListener {
            attachSheet?.dismiss()
        }

        tvCancel.setOnClickListener {
            attachSheet?.dismiss()
        }

        attachSheet?.setContentView(sheetView)
    }

    // Each list's adapter receives the list it displays, along with the presenter; add requests
    // from any list re-run the permission check.
    private fun setupAttachmentLists() {

        // Photo attachment list
        rv_attachments_photos.setHasFixedSize(true)
        rv_attachments_photos.layoutManager = LinearLayoutManager(this)
        photosAdapter = HomeworkAttachmentAdapter(this, photoAttachments, presenter, false, true)

        rv_attachments_photos.adapter = photosAdapter
        photosAdapter?.setListener(object : HomeworkAttachmentAdapter.OnAttachmentActionListener {
            override fun onAddRequested() {
                enableAttachmentsIfPermitted()
            }

            override fun onAttachmentRemoved(attachment: Attachment?) {
                // Photo and document removals lower attachmentCount only when the id is not -1,
                // the same value for which buildStatusRequest omits the id.
                if (attachment != null && attachment.id != -1) {
                    attachmentCount--
                }
                enableSaveButton()
                photoAttachments.remove(attachment)
                photosAdapter?.notifyDataSetChanged()
            }
        })

        // Doc attachment list
        rv_attachments_docs.setHasFixedSize(true)
        rv_attachments_docs.layoutManager = LinearLayoutManager(this)
        docsAdapter = HomeworkAttachmentAdapter(this, docAttachments, presenter, false, true)
        rv_attachments_docs.adapter = docsAdapter
        docsAdapter?.setListener(object : HomeworkAttachmentAdapter.OnAttachmentActionListener {
            override fun onAddRequested() {
                enableAttachmentsIfPermitted()
            }

            override fun onAttachmentRemoved(attachment: Attachment?) {
                if (attachment != null && attachment.id != -1) {
                    attachmentCount--
                }
                enableSaveButton()
                docAttachments.remove(attachment)
                docsAdapter?.notifyDataSetChanged()
            }
        })

        // Audio attachment list
        rv_attachments_audio.setHasFixedSize(true)
        rv_attachments_audio.layoutManager = LinearLayoutManager(this)
        audioAdapter = HomeworkAttachmentAdapter(this, audioAttachments, presenter, false, true)
        rv_attachments_audio.adapter = audioAdapter
        audioAdapter?.setListener(object : HomeworkAttachmentAdapter.OnAttachmentActionListener {
            override fun onAddRequested() {
                enableAttachmentsIfPermitted()
            }

            // Audio removals lower attachmentCount unconditionally.
            override fun onAttachmentRemoved(attachment: Attachment?) {
                attachmentCount--
                enableSaveButton()
                audioAttachments.remove(attachment)
                audioAdapter?.notifyDataSetChanged()
            }
        })
    }

    // One-way switch into the changed state, used when attachments are added or removed; repeated
    // calls have no further effect.
    fun enableSaveButton() {
        if (!statusChanged) {
            btn_save_status.isEnabled = true
            cb_notify.isEnabled = true
            statusChanged = true
            btn_save_status.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    // Checks the cap, then needs both microphone and storage permission; when they are missing,
    // request code 101 shows the dialog once they are granted.
    private fun startVoiceNote() {
        Analytics.logEvent("Voice Note Assignment")
        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
            showToast("Can not add more than 20 files")
        } else {
            if (!hasPermission(Manifest.permission.RECORD_AUDIO) || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(
                    101,
                    *presenter.buildPermissionRequests(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            } else {
                showRecordDialog()
            }
        }
    }

    // Push-to-talk: pressing starts a recording, and releasing closes the dialog and stops it. The
    // listener returns false, so the button still receives its normal touch handling.
    private fun showRecordDialog() {
        val dialog = Dialog(this)

        dialog.setContentView(R.layout.layout_dialog_audio_record)

        voiceAnimation = dialog.findViewById(R.id.lavVoice)
        val btnRecord = dialog.findViewById<Button>(R.id.btnStartStopRecording)!!

        btnRecord.setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    startRecording()
                }

                MotionEvent.ACTION_UP -> {
                    // If the start failed or no audio file was created, isRecording stays false
                    // and the release does nothing.
                    if (isRecording) {
                        if (dialog.isShowing)
                            dialog.dismiss()
                        stopRecording()
                    }
                }
            }
            false
        }

        dialog.show()
    }

    // Nothing happens when no audio file can be created. The setters follow MediaRecorder's
    // required order: source, then format, then output file and encoder. The result is mono AAC in
    // MPEG-4 at 48000 Hz and 16000 bps, capped at 5*60*1000 = 300000 ms, which is five minutes.
    private fun startRecording() {
        val audioFile = FileStorageHelper.createAudioFile(this)
        if (audioFile != null) {
            recorder = MediaRecorder()

            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder?.setOutputFile(audioFile.path)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder?.setAudioChannels(1)
            recorder?.setMaxDuration(5 * 60 * 1000)
            recorder?.setAudioEncodingBitRate(16000)
            recorder?.setAudioSamplingRate(48000)

            // prepare() and start() can throw; in that case the state below is not set and only a
            // toast and a log entry result.
            try {
                recorder?.prepare()
                recorder?.start()
                recordStartTime = System.currentTimeMillis()
                isRecording = true
                recordingAttachment = Attachment()
                recordingAttachment?.localPath = audioFile.path

                voiceAnimation?.playAnimation()
                val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // VibrationEffect exists from API 26 (O); older devices use the deprecated
                // millisecond overload.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                else
                    vibrator.vibrate(100)

                showToast("Recording started")
            } catch (e: Exception) {
                showToast("Recording failed")
                Log.e("AUDIO", "prepare() failed " + e.message)
            }
        }
    }

    // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, so the
    // release sequence is wrapped and the error only printed.
    private fun stopRecording() {
        isRecording = false
        voiceAnimation?.cancelAnimation()
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100)
        try {
            recorder?.stop()
            recorder?.release()
            recorder = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Recordings of 1000 ms or less are discarded. Example: holding for 800 ms shows
        // "Recording too short" and adds nothing, while 1500 ms appends the attachment.
        val timeDiff = System.currentTimeMillis() - recordStartTime
        if (timeDiff <= 1000) {
            showToast("Recording too short")
            recordingAttachment = null
        }

        recordingAttachment?.let {
            audioAttachments.add(it)
            enableSaveButton()
            attachmentCount++
            audioAdapter?.notifyDataSetChanged()
            Toast.makeText(this@StudentHwActivity, "Recording completed", Toast.LENGTH_SHORT).show()
        }
    }

    // Hides the keyboard, then opens the document picker or first requests storage permission
    // under REQ_CHECK_DOCUMENT_PERMISSIONS.
    private fun pickDocumentsWithPermission() {
        hideKeyboard()
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openDocPicker()
        } else {
            requestPermissions(
                REQ_CHECK_DOCUMENT_PERMISSIONS,
                *presenter.buildPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    // Resumes the action that asked for permission: 2345 unlocks the adapters, 101 opens the
    // recorder, and the two picker codes reopen their pickers. Denials do nothing here.
    override fun onPermissionGranted(requestCode: Int, isGranted: Boolean) {
        super.onPermissionGranted(requestCode, isGranted)
        if (isGranted) {
            when (requestCode) {
                2345 -> {
                    photosAdapter?.setSelectionMode(true)
                    docsAdapter?.setSelectionMode(true)
                    audioAdapter?.setSelectionMode(true)
                    answersAdapter?.setClickEnabled(true)
                }
                101 -> showRecordDialog()
                REQ_CHECK_PHOTO_PERMISSIONS -> openPhotoPicker()
                REQ_CHECK_DOCUMENT_PERMISSIONS -> openDocPicker()
            }
        }
    }

    // The photo picker needs both camera and storage permission.
    private fun pickPhotosWithPermission() {
        hideKeyboard()
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            openPhotoPicker()
        } else {
            requestPermissions(
                REQ_CHECK_PHOTO_PERMISSIONS,
                *presenter.buildPermissionRequests(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    // Re-checks the cap, then passes the local photo and document URIs as already-selected files;
    // the result branch in onActivityResult reconciles against them. Audio items are not passed.
    private fun openDocPicker() {
        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
            showToast("Can not add more than 20 files")
        } else {
            val selectedPaths = ArrayList<Uri>()
            selectedPaths.addAll(collectUris(photoAttachments))
            selectedPaths.addAll(collectUris(docAttachments))

            // The selection limit is maxAttachments - attachmentCount; e.g. 20 - 4 = 16 selectable
            // files.
            droidninja.filepicker.FilePickerBuilder.instance.setMaxCount(maxAttachments - attachmentCount).setSelectedFiles(selectedPaths)
                    .setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true).sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME).pickFile(this)
        }
    }

    // Same as openDocPicker, but launches the photo picker.
    private fun openPhotoPicker() {

        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
            showToast("Can not add more than 20 files")
        } else {
            val selectedPaths = ArrayList<Uri>()
            selectedPaths.addAll(collectUris(photoAttachments))
            selectedPaths.addAll(collectUris(docAttachments))

            droidninja.filepicker.FilePickerBuilder.instance.setMaxCount(maxAttachments - attachmentCount).setSelectedFiles(selectedPaths)
                    .setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true).sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME).pickPhoto(this)
        }
    }

    // Only items with a local path have a URI to pass back to the picker; server-side items are
    // skipped.
    private fun collectUris(list: ArrayList<Attachment>): ArrayList<Uri> {
        val uris = ArrayList<Uri>()
        list.forEach {
            if (!TextUtils.isEmpty(it.localPath))
                uris.add(it.pathUri)
        }

        return uris
    }

    // Uploads pending files, then saves. Example: three pending files are uploaded; if all three
    // fail, the all-failed dialog appears, if one fails, "1 files failed" appears, and if none
    // fail, the status is saved. With nothing pending it saves immediately.
    private fun saveStatusWithUploads() {

        val pendingPaths = collectAllPendingPaths()

        if (pendingPaths.size > 0) {
            // The size check runs before any upload; one oversized file blocks the whole save.
            if (areFilesWithinLimit(pendingPaths)) {
                val expectedUploads = pendingPaths.size
                AttachmentUploader(this, pendingPaths, dataManager, object : AttachmentUploader.UploadCallback {
                    override fun onUploadCancelled() {
                        showToast("Attachments upload cancelled")
                    }

                    override fun onUploadFinished(list: java.util.ArrayList<Attachment>) {
                        val failedUploads = countUploadedOf(list)
                        if (failedUploads > 0) {
                            if (failedUploads == expectedUploads) {
                                showUploadFailedDialog(failedUploads, true)
                            } else {
                                showUploadFailedDialog(failedUploads, false)
                            }
                        } else {
                            presenter.saveStatus(homeworkId, studentHwId, buildStatusRequest())
                        }
                    }
                }).show()
            } else {
                showToast("File size cannot be greater than 40 MB")
            }
        } else {
            presenter.saveStatus(homeworkId, studentHwId, buildStatusRequest())
        }
    }

    // Files that do not exist on disk are skipped; only existing files are checked with
    // ErrorLogger.isFileSizeValid.
    private fun areFilesWithinLimit(pendingPaths: ArrayList<String>): Boolean {
        pendingPaths.forEach {
            val file = File(it)
            if (file.exists() && !ErrorLogger.isFileSizeValid(file)) {
                return false
            }
        }

        return true
    }

    // Returns how many items have isUploaded equal to 2, and as a side effect refreshes each
    // returned item in its list.
    private fun countUploadedOf(attachments: ArrayList<Attachment>): Int {
        var failedUploads = 0
        attachments.forEach {
            if (it.isUploaded == 2) {
                failedUploads++
            }
            refreshAttachmentItem(it)
        }
        return failedUploads
    }

    // An attachment is pending when its url is blank after trimming; its localPath is what gets
    // uploaded.
    private fun collectPendingPaths(list: ArrayList<Attachment>): ArrayList<String> {
        val paths = ArrayList<String>()
        list.forEach {
            val isPendingUpload = TextUtils.isEmpty(it.url.trim())
            if (isPendingUpload)
                paths.add(it.localPath)
        }

        return paths
    }

    // Retry path used by the failure dialog. Unlike saveStatusWithUploads it skips the size check
    // and always reports failures with the count message.
    private fun uploadAttachmentsAndSave() {

        val pendingPaths = collectAllPendingPaths()

        if (pendingPaths.size > 0) {
            val uploader = AttachmentUploader(this, pendingPaths, dataManager, object : AttachmentUploader.UploadCallback {
                override fun onUploadCancelled() {
                    showToast("Attachments upload cancelled")
                }

                override fun onUploadFinished(list: ArrayList<Attachment>) {
                    val failedUploads = countUploadedOf(list)
                    if (failedUploads > 0) {
                        showUploadFailedDialog(failedUploads, false)
                    } else {
                        presenter.saveStatus(homeworkId, studentHwId, buildStatusRequest())
                    }
                }
            })
            uploader.show()
        } else {
            presenter.saveStatus(homeworkId, studentHwId, buildStatusRequest())
        }
    }

    // allFailed picks the generic message; otherwise the number of failures is shown. TRY AGAIN
    // runs uploadAttachmentsAndSave, and DISMISS does nothing.
    private fun showUploadFailedDialog(failedUploads: Int, allFailed: Boolean) {
        IconConfirmDialog(this, 3,
                R.drawable.ic_error,
                "Failed to Upload",
                if (allFailed) "The selected files failed to upload. Please check your internet and try again" else "$failedUploads files failed to upload. Please check your internet and try again",
                "TRY AGAIN",
                object : IconConfirmDialog.ConfirmDialogListener {
                    override fun onPositiveClick(optionNumber: Int) {
                        uploadAttachmentsAndSave()
                    }

                    override fun onNegativeClick(optionNumber: Int) {
                    }
                }, true, "DISMISS", true
        ).show()
    }

    // Chooses the list by the extension of the local path, then replaces the first item with the
    // same localPath through its adapter. The return inside forEachIndexed leaves this whole
    // function, so only one item is replaced.
    private fun refreshAttachmentItem(attachment: Attachment) {

        val path = presenter.getFileExtension(attachment.localPath)
        if (FileUtils.isImage(path)) {
            photoAttachments.forEachIndexed() { index, it ->
                if (it.localPath == attachment.localPath) {
                    photosAdapter!!.replaceAttachment(index, attachment)
                    return
                }
            }
        } else if (FileUtils.isDocument(path)) {
            docAttachments.forEachIndexed() { index, it ->
                if (it.localPath == attachment.localPath) {
                    docsAdapter!!.replaceAttachment(index, attachment)
                    return
                }
            }
        } else if (FileUtils.isAudio(path)) {
            audioAttachments.forEachIndexed() { index, it ->
                if (it.localPath == attachment.localPath) {
                    audioAdapter!!.replaceAttachment(index, attachment)
                    return
                }
            }
        }
    }

    private fun clearRemarksFocus() {
        et_remarks.clearFocus()
        hideKeyboard()
    }

    // Produces {"sendSMS":…, "remarks":…, "status":…, "remarkAttachments":[{"id":…,
    // "attachment":url, "filename":…}]}. Remarks are read from the field, not from currentRemarks.
    private fun buildStatusRequest(): com.google.gson.JsonObject {
        val attachments = getAllAttachments()

        val requestObject = com.google.gson.JsonObject()
        requestObject.addProperty("sendSMS", cb_notify.isChecked)
        requestObject.addProperty("remarks", et_remarks.text.toString())
        requestObject.addProperty("status", selectedStatus)

        val jsonArray = com.google.gson.JsonArray()
        attachments.forEach {
            val jsonObject = com.google.gson.JsonObject()
            // Items whose id is -1 are sent without an "id" property.
            if (it.id != -1) {
                jsonObject.addProperty("id", it.id)
            }
            jsonObject.addProperty("attachment", it.url)
            jsonObject.addProperty("filename", it.fileName)
            jsonArray.add(jsonObject)
        }

        requestObject.add("remarkAttachments", jsonArray)
        return requestObject
    }

    // The tutor's remark attachments are removed through their own adapters; the submission's
    // attachments are read-only here.
    override fun onAttachmentRemoved(attachment: Attachment) {
    }

    // Tapping a submitted answer triggers nothing in this activity.
    override fun onAttachmentClick(attachment: Attachment) {
    }

    // The details view is shown even when the result is null, in which case the rest is skipped.
    override fun onStudentHomeworkLoaded(assignmentStudentDetail: AssignmentStudentDetail?) {

        ll_details_view.visibility = View.VISIBLE

        if (assignmentStudentDetail == null) return

        assignmentStudentDetail.let {
            ImageLoader.loadProfileImage(
                iv_dp,
                it.imageUrl,
                it.studentName
            )
        }

        tv_student_name.text = assignmentStudentDetail.studentName

        assignmentStudentDetail.answers?.let {
            if (it.size > 0) {
                tv_answer_heading.text = "Answers (${it.size})"
                answersAdapter?.addAttachments(it)

                // With fewer than three answers both toggles are hidden; with three or more their
                // layout visibility is kept.
                if (it.size < 3) {
                    tv_answers_view_more.visibility = View.GONE
                    tv_answers_view_less.visibility = View.GONE
                }
            } else {
                tv_answers_view_more.visibility = View.GONE
                tv_answers_view_less.visibility = View.GONE
            }
        }

        // Needs both timestamps; a submission is marked late only when the deadline is strictly
        // earlier. Example: a deadline of 1000 with submittedOn 2000 shows red "* Late
        // submission", while equal values count as on time.
        assignmentStudentDetail.submittedOn?.let {
            val time = it.toLong()
            assignmentStudentDetail.submissionDate?.let {
                val lastDate = it.toLong()
                if (lastDate < time) {
                    tv_submitted_on.text = StringUtils.formatDate(time, "dd MMM yyyy, hh:mm aa") + " * Late submission"
                    ImageLoader.setTextColors(tv_submitted_on, "#FF4058", "#FF4058")
                } else {
                    tv_submitted_on.text = StringUtils.formatDate(time, "dd MMM yyyy, hh:mm aa")
                    ImageLoader.setTextColors(tv_submitted_on, "#DE000000", "#DE000000")
                }
            }
        }

        originalRemarks = assignmentStudentDetail.tutorRemarks ?: ""

        // setText fires the remarks watcher, which copies the baseline into currentRemarks before
        // the status is known.
        et_remarks.setText(originalRemarks)
        et_remarks.setSelection(et_remarks.text.toString().length)

        // Lower-cased so that the when branches, which use lower-case literals, match; any other
        // status leaves the layout's default visibility.
        serverStatus = (assignmentStudentDetail.status ?: "").toLowerCase(Locale.getDefault())
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        ImageLoader.setDrawableColor(tv_hw_status.background, Color.parseColor(assignmentStudentDetail.statusColor))
        tv_hw_status.text = assignmentStudentDetail.statusValue

        // Starting with the selection equal to the server status means nothing counts as changed
        // until the tutor acts.
        selectedStatus = serverStatus
        when (serverStatus) {
            "pending" -> {
                ll_submitted_on.visibility = View.GONE
                ll_answers.visibility = View.GONE
                tv_no_attachments.visibility = View.VISIBLE
                ll_remind_submit.visibility = View.VISIBLE
                ll_save_status.visibility = View.GONE
                llShowPending.visibility = View.GONE

                // A flag value of 1 exposes the status chips and the save button even for pending
                // homework.
                if (assignmentStudentDetail.showOnPendingState == 1) {
                    llShowPending.visibility = View.VISIBLE
                    ll_save_status.visibility = View.VISIBLE
                    tv_answer_heading.visibility = View.GONE
                    tv_no_attachments.visibility = View.GONE
                }
            }
            "submitted" -> {
                ll_save_status.visibility = View.VISIBLE
                ll_submitted_on.visibility = View.VISIBLE
                ll_answers.visibility = View.VISIBLE
                llShowPending.visibility = View.VISIBLE
                tv_no_attachments.visibility = View.GONE
                ll_remind_submit.visibility = View.GONE

                tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_blue_r6)
                ImageLoader.setTextColors(tv_submitted, "#FFFFFF", "#FFFFFF")

                tv_submitted.text = assignmentStudentDetail.statusValue
            }
            "approved" -> {
                ll_save_status.visibility = View.VISIBLE
                ll_submitted_on.visibility = View.VISIBLE
                ll_answers.visibility = View.VISIBLE
                llShowPending.visibility = View.VISIBLE
                tv_no_attachments.visibility = View.GONE
                ll_remind_submit.visibility = View.GONE

                tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_green_r6)
                ImageLoader.setTextColors(tv_approved, "#FFFFFF", "#FFFFFF")

                tv_approved.text = assignmentStudentDetail.statusValue
            }
            "rejected" -> {
                ll_save_status.visibility = View.VISIBLE
                ll_submitted_on.visibility = View.VISIBLE
                ll_answers.visibility = View.VISIBLE
                llShowPending.visibility = View.VISIBLE
                tv_no_attachments.visibility = View.GONE
                ll_remind_submit.visibility = View.GONE

                tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_red_r6)
                ImageLoader.setTextColors(tv_rejected, "#FFFFFF", "#FFFFFF")

                tv_rejected.text = assignmentStudentDetail.statusValue
            }
            "not submitted" -> {
                ll_save_status.visibility = View.GONE
                ll_submitted_on.visibility = View.GONE
                ll_answers.visibility = View.GONE
                llShowPending.visibility = View.GONE
                tv_no_attachments.visibility = View.VISIBLE
                ll_remind_submit.visibility = View.GONE
            }
        }

        // Existing remark attachments are sorted by the extension of their url; anything that is
        // neither an image nor a document goes to the audio list.
        assignmentStudentDetail.remarksAttachments?.let { remarksAttachments ->
            remarksAttachments.forEach {
                val path = presenter.getFileExtension(it.url)
                if (FileUtils.isImage(path)) {
                    photoAttachments.add(it)
                } else if (FileUtils.isDocument(path)) {
                    docAttachments.add(it)
                } else {
                    audioAttachments.add(it)
                }
            }

            photosAdapter?.notifyDataSetChanged()
            docsAdapter?.notifyDataSetChanged()
            audioAdapter?.notifyDataSetChanged()

            // The count is taken from the adapters after notifying them, so it covers everything
            // the lists now hold.
            attachmentCount = photosAdapter!!.itemCount + docsAdapter!!.itemCount + audioAdapter!!.itemCount
        }
    }

    // Analytics are sent only for rejections; every successful save shows the confirmation dialog.
    override fun onSaveSuccess() {
        if (selectedStatus.equals("rejected", true)) {
            trackEvent("Student assignment rejected", batchId, homeworkId, studentHwId)
        }

        showStatusSavedDialog()
    }

    // Its single button closes the screen with RESULT_OK.
    private fun showStatusSavedDialog() {
        val dialog = IconConfirmDialog(this, 1, R.drawable.ic_blue_circle_tick, "Assignment status saved"
                , "Status of student’s assignment saved successfully", "DISMISS",
                object : IconConfirmDialog.ConfirmDialogListener {
                    override fun onPositiveClick(optionNumber: Int) {
                        finishWithResult()
                    }

                    override fun onNegativeClick(optionNumber: Int) {

                    }
                }, false, "", false)
        dialog.show()
    }

    // Confirming runs the same upload-then-save path as the other statuses.
    private fun showRejectDialog() {
        val dialog = IconConfirmDialog(this, 1, R.drawable.ic_close_cross_red_circle, "Reject Submission"
                , "Rejected assignment can't be resubmitted by the student. You can add remark asking to resubmit instead. Do you want to continue?", "YES, REJECT",
                object : IconConfirmDialog.ConfirmDialogListener {
                    override fun onPositiveClick(optionNumber: Int) {
                        saveStatusWithUploads()
                    }

                    override fun onNegativeClick(optionNumber: Int) {
                    }
                }, true, "CANCEL")
        dialog.show()
    }

    // Any exception while tracking is logged through ErrorLogger and never reaches the caller.
    private fun trackEvent(eventName: String, batchId: Int, assignmentId: Int, studentId: Int) {
        try {
            val eventMap = HashMap<String, Any>()
            eventMap["ACTION"] = eventName
            eventMap["batchId"] = batchId
            eventMap["assignmentId"] = assignmentId
            eventMap["Student Id"] = studentId
            AnalyticsTracker.trackEvent(eventMap, this)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
}
