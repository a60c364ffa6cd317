/*
 * Shows one batch to its tutor as a tabbed pager, and routes the tab fragments' callbacks and the
 * results of the screens it launches. onCreate reads the batch code from the launching intent and
 * asks the view model for the batch. When the batch arrives, its co-owner settings are kept and
 * the tab-order settings are requested; when those arrive, the toolbar and pager are built with
 * one fragment per active tab. Child callbacks, broadcast receivers and onActivityResult all read
 * and update the same fields: the batch, its co-owner settings and the tab fragments. Access
 * checks, the survey launch and analytics all draw on that same batch data.
 */
package co.valmera.app.ui.tutor.batchdetails

import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.llp.R

import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import co.valmera.app.utils.Analytics
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.databinding.ActivityBatchDetailsBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.shared.utils.ViewUtils
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.ui.common.live.BatchLiveFragment
import co.valmera.app.ui.tutors.batches.BatchDetailsViewModel
import co.valmera.app.ui.tutors.batches.attendance.TutorAttendanceFragment
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.constants.BatchRole
import co.valmera.app.utils.Analytics.ProductType
import co.valmera.app.utils.constants.StudentStatusFilter
import co.valmera.app.utils.Analytics.TabType
import co.valmera.app.utils.Analytics.YesNo
import co.valmera.app.utils.events.PermissionEvent
import co.valmera.app.utils.events.StudentsUpdatedEvent

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the listener interface of each tab fragment so those fragments can call back into it;
 * the tab fields below are how it calls the fragments in return.
 */
class BatchDetailsActivity : BaseActivity(), OverviewFragment.OverviewListener,
    StudentsFragment.InteractionListener, AnnouncementHistoryFragment.AnnouncementListener,
    BatchDetailsTestsFragment.BatchTestsListener, ResourcesFragment.FragmentListener,
    StudyMaterialFragment.FragmentInteractionListener, TutorAttendanceFragment.AttendanceListener,
    HomeworkFragment.HomeworkListener, View.OnClickListener {

    /**
     * Created in onCreate before anything reads it; it also stores the activity component that
     * getActivityComponent hands to fragments.
     */
    private lateinit var viewModel: BatchDetailsViewModel
    private lateinit var binding: ActivityBatchDetailsBinding

    /**
     * Null until setupTabs runs. setBatchDetails uses the null to decide whether tab settings
     * still need fetching, and every tab jump is skipped while it is null.
     */
    private var pagerAdapter: BatchDetailsPagerAdapter? = null
    /**
     * Copied from the launching intent's PARAM_BATCH_CODE; onCreate finishes the activity when
     * that extra is absent, and refreshBatchDetails re-fetches with it.
     */
    private var batchCode: String? = null
    /**
     * Latest loaded batch. It is replaced on each successful fetch and by the update-batch result,
     * and it is null before the first load, which hasBatchAccess treats as allowed.
     */
    private var batch: BatchList? = null
    /**
     * Taken from the loaded batch, changed in place by applyCoownerPermissions and then handed to
     * each tab by pushCoownerSettings.
     */
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Tab requested by the launching intent; selectOpenTab accepts it as a fragment tag, as a tab
     * position written as text, or as a tab title.
     */
    private var openTabName: String? = null
    /**
     * One-shot request from the intent to open the requested-students screen; setupTabs clears it
     * on first use so that rebuilding the tabs does not open it again.
     */
    private var openJoinTab: Boolean = false
    /**
     * True only while the homework tab is the selected page; reported through isPending.
     */
    private var pendingJoinTab: Boolean = false

    /**
     * Each tab field is filled by its ensure method, either from a fragment the fragment manager
     * already holds at that tab's position or with a new instance. It may stay null when the batch
     * or co-owner settings needed to build it are missing.
     */
    private var overviewFragment: OverviewFragment? = null
    private var studentsFragment: BatchStudentFragment? = null
    private var liveFragment: BatchLiveFragment? = null
    private var announcementFragment: AnnouncementHistoryFragment? = null
    private var attendanceFragment: TutorAttendanceFragment? = null
    private var testsFragment: BatchDetailsTestsFragment? = null
    private var resourcesFragment: ResourcesFragment? = null
    private var studyMaterialFragment: StudyMaterialFragment? = null
    private var homeworkFragment: HomeworkFragment? = null
    /**
     * Kept only when the fetched settings list at least one tab; otherwise setupTabs falls back to
     * the fixed tab list.
     */
    private var tabsOrderSettings: BatchTabsOrderSettings? = null
    /**
     * Set through setPremium and onArchiveStateChanged; while it is true, hasBatchAccess refuses
     * every action.
     */
    private var isArchived: Boolean = false
    /**
     * Last permission list returned by the batch settings screen; null when that result carried
     * none.
     */
    private var coownerSettingsList: ArrayList<BatchCoownerSettingsModel>? = null
    /**
     * Analytics parameters shared by page-view tracking: the batch fields are added when the batch
     * loads, and batchTab is added on each page change.
     */
    val extraParams = HashMap<String, Any>()

    /**
     * Registered in onCreate for the announcement broadcast and removed in onDestroy. The extra
     * must hold a NoticeHistoryItem or the cast throws, and nothing is added while the
     * announcements tab does not exist.
     */
    private val newAnnouncementReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val model = intent.getParcelableExtra<Parcelable>("param_new_announcement") as NoticeHistoryItem
            announcementFragment?.addNewNotice(model)
        }
    }

    /**
     * Refreshes the homework tab when the homework-created broadcast arrives; ignored while that
     * tab is not built.
     */
    private val newHomeworkReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (homeworkFragment != null) {
                homeworkFragment?.refreshHomeworks()
            }
        }
    }

    /**
     * Lets child fragments ask whether the homework tab is the one currently shown.
     */
    override fun isPending(): Boolean = pendingJoinTab

    /**
     * Builds the respondent data sent with the survey URL. Each field is written in its own try,
     * so one failing lookup leaves the others in place; if reading the current user throws, the
     * user fields are written from null. userType maps 1 to STUDENT, 2 to PARENT and anything
     * else, null included, to TUTOR. phoneNo drops the first three characters, so abc9876543210 is
     * sent as 9876543210, and a value shorter than three characters throws and is left out.
     */
    private fun buildUserInfoJson(): JSONObject {
        val currentUser = try { viewModel.currentUser() } catch (e: Exception) { e.printStackTrace(); null }
        val userInfo = JSONObject()
        try { userInfo.put("userId", currentUser?.id) } catch (e: Exception) { e.printStackTrace() }
        try { userInfo.put("email", currentUser?.email) } catch (e: Exception) { e.printStackTrace() }
        try { userInfo.put("orgCode", viewModel.organizationDetails()?.orgCode) } catch (e: Exception) { e.printStackTrace() }
        try { userInfo.put("orgId", viewModel.organizationDetails()?.orgId) } catch (e: Exception) { e.printStackTrace() }
        try { userInfo.put("isTutorPremium", if (viewModel.isTutorPremium()) 1 else 0) } catch (e: Exception) { e.printStackTrace() }
        try { userInfo.put("userType", when (currentUser?.type) { 1 -> "STUDENT"; 2 -> "PARENT"; else -> "TUTOR" }) } catch (e: Exception) { e.printStackTrace() }
        try { userInfo.put("phoneNo", currentUser?.mobile?.substring(3)) } catch (e: Exception) { e.printStackTrace() }
        return userInfo
    }

    /**
     * Wires the three view-model streams: the batch result feeds setBatchDetails, the tab-order
     * result feeds setTabsOrderSettings, which builds the tabs, and the share message may open a
     * survey. Both loading streams drive the same progress indicator, so SUCCESS or ERROR from
     * either one hides it.
     */
    private fun observeViewModel() {
        viewModel.batchLiveData().observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    setBatchDetails(it.data)
                }
                else -> {}
            }
        })

        viewModel.tabsOrderLiveData().observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    it.data?.let { data -> setTabsOrderSettings(data) }
                }
                else -> {}
            }
        })

        // Only successful, non-null messages are passed on; the loading and error states of this
        // stream are ignored.
        viewModel.shareMessageLiveData().observe(this, Observer {
            if (it.status == ResourceStatus.SUCCESS) {
                it.data?.let { message -> handleShareMessage(message) }
            }
        })
    }

    /**
     * Stores the batch even when it is null; the rest runs only for a real batch. The
     * hasBatchAccess call is made for the message or upgrade dialog it shows, since its result is
     * not used here.
     */
    private fun setBatchDetails(batchList: BatchList?) {
        batch = batchList
        if (batchList != null) {
            hasBatchAccess()
            // These keys go out with every later page-view event through extraParams.
            extraParams["batchId"] = batchList.batchId
            extraParams["batchName"] = batchList.name
            extraParams["batchCode"] = batchList.batchCode
            coownerSettings = batchList.batchCoownerSettings
            // Uses the code from the launching intent, not the code of the loaded batch. Only until
            // the tabs are built: their overview asks for the batch again.
            if (pagerAdapter == null) viewModel.fetchBatchTabsSettings(batchCode)
        }
    }

    /**
     * A survey opens only when the message is non-blank after trimming characters up to the space,
     * the device runs API 21 or newer, and the view model's shouldShowSurvey agrees. A null or
     * blank message does nothing.
     */
    private fun handleShareMessage(message: String?) {
        if (message != null) {
            if (message.trim { it <= ' ' }.isNotEmpty() && Build.VERSION.SDK_INT >= 21) {
                if (viewModel.shouldShowSurvey(message)) {
                    openSurvey(message)
                }
            }
        }
    }

    /**
     * Opens the create-batch screen with the current batch; an OK result carrying a batch code
     * relaunches this screen for that code, as handled under RC_EDIT_BATCH.
     */
    private fun openEditBatch() {
        val intent = Intent(this, CreateBatchActivity::class.java)
        intent.putExtra("param_batch_details", batch)
        startActivityForResult(intent, RC_EDIT_BATCH)
    }

    /**
     * Posts to the pager so the change runs after work already queued on it, once the adapter is
     * set. Branches are tried in order and the first match wins: known fragment tags first, then
     * the positions of the homework, study material and live tabs written as text, for example "3"
     * when homework is the fourth tab. Any other value is upper-cased in the default locale and
     * looked up as a title.
     */
    private fun selectOpenTab() {
        binding.viewPagerBatchDetails.post {
            pagerAdapter?.let { adapter ->
                when (openTabName) {
                    OverviewFragment.TAG -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_overview))
                    StudentsFragment.TAG -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_students))
                    "TutorAttendanceFragment" -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_announcements))
                    AnnouncementHistoryFragment.TAG -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_announcements))
                    BatchDetailsTestsFragment.TAG -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_tests))
                    ResourcesFragment.TAG -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_resources))
                    // these tabs may also be requested by their position
                    adapter.getTitlePosition(getString(R.string.view_pager_batch_details_homework)).toString() -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_homework))
                    adapter.getTitlePosition(getString(R.string.view_pager_batch_details_study_material)).toString() -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_study_material))
                    adapter.getTitlePosition(getString(R.string.view_pager_batch_details_live)).toString() -> binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_live))
                    else -> {
                        // The index is applied only when it differs from YesNo.NO.value and is
                        // below the page count; otherwise the pager stays where it is.
                        val index = adapter.getTitlePosition(openTabName?.uppercase(Locale.getDefault()))
                        if (index != YesNo.NO.value && index < adapter.count) {
                            binding.viewPagerBatchDetails.currentItem = index
                        }
                    }
                }
            }
        }
    }

    fun setPremium(isPremium: Boolean) { this.isArchived = isPremium }

    /**
     * The role line shows OWNER when the view model reports the current user as the batch owner,
     * and FACULTY otherwise.
     */
    private fun setupToolbar() {
        binding.tvToolbarBatchName.text = batch?.name?.trim()
        binding.tvToolbarSubject.visibility = View.GONE
        binding.tvToolbarSeprator.visibility = View.GONE
        binding.tvToolbarClass.text = if (viewModel.isOwner(batch?.ownerId)) BatchRole.OWNER.toString() else BatchRole.FACULTY.toString()
    }

    private fun initDependencies() {
        activityComponent.inject(this)
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Called each time tab-order settings arrive; each call builds a fresh adapter and adds
     * another page-change listener in setupTabs, then refills the toolbar from the batch loaded at
     * that moment.
     */
    private fun setupViews() {
        setupActionBar()
        setupTabs()
        setupToolbar()
        Day.getDaysList(true)
    }

    /**
     * Merges the last settings-screen permission list into coownerSettings first, so every tab
     * then receives the updated object. The attendance tab is skipped while coownerSettings is
     * null; the other tabs are handed the null.
     */
    private fun pushCoownerSettings() {
        coownerSettingsList?.let { applyCoownerPermissions(it) }
        overviewFragment?.setCoownerSettings(coownerSettings)
        studentsFragment?.setCoownerSettings(coownerSettings)
        announcementFragment?.updateCoownerSettings(coownerSettings)
        coownerSettings?.let { attendanceFragment?.updateCoownerSettings(it) }
        testsFragment?.setCoownerSettings(coownerSettings)
        resourcesFragment?.setCoownerSettings(coownerSettings)
        studyMaterialFragment?.coownerSettings = coownerSettings
        homeworkFragment?.updateCoownerSettings(coownerSettings)
    }

    /**
     * Fetches the survey page in the background with RetrieveSPageTask, whose onPostExecute runs
     * on the main thread; a null result does nothing. If survey_status says the collector is open,
     * the feedback fragment is stored on the application and SMSurveyActivity is started with the
     * hash and screen name; a closed collector clears the stored fragment. Missing JSON keys raise
     * JSONException, which is printed and leaves the stored fragment unchanged.
     */
    private fun openSurvey(surveyHasCode: String) {
        val surveyUrl = SMNetworkUtils.buildURL(surveyHasCode, buildUserInfoJson())
        val statusTask = object : RetrieveSPageTask() {
            override fun onPostExecute(result: JSONObject?) {
                try {
                    val status = (result ?: return).getJSONObject("survey_status")
                    val htmlInUrl = result.getString("html")
                    val isActive = !status.getBoolean("collector_closed")
                    if (isActive) {
                        ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(surveyUrl, htmlInUrl, true)
                        startActivity(Intent(this@BatchDetailsActivity, SMSurveyActivity::class.java)
                            .putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHasCode)
                            .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "BATCH"))
                    } else {
                        ValmeraApplication.feedbackFragment = null
                    }
                } catch (e: JSONException) { e.printStackTrace() }
            }
        }
        // Starts the background fetch; the callback above runs when it completes.
        statusTask.execute(surveyUrl)
    }

    /**
     * Copies each permission value onto coownerSettings by its type string. Unknown types are
     * skipped, a later entry of the same type overwrites an earlier one, and nothing changes while
     * coownerSettings is null. Example: an entry of type VIDEO with value 1 sets
     * resourceManagementPermission to 1.
     */
    private fun applyCoownerPermissions(list: ArrayList<BatchCoownerSettingsModel>) {
        list.forEach {
            when(it.type) {
                "ATTENDANCE" -> coownerSettings?.attendancePermission = it.value
                "ANNOUNCEMENT" -> coownerSettings?.announcementPermission = it.value
                "STUDENT" -> coownerSettings?.studentManagementPermission = it.value
                "TEST" -> coownerSettings?.testPermission = it.value
                "BATCH" -> coownerSettings?.batchEditPermission = it.value
                "VIDEO" -> coownerSettings?.resourceManagementPermission = it.value
                "ASSIGNMENT" -> coownerSettings?.homeworkManagementPermission = it.value
            }
        }
    }

    /**
     * Only all-day timing changes reach the overview; other changes are ignored here.
     */
    override fun onTimingsChanged(timings: ArrayList<Day>, isAllDay: Boolean) {
        if (isAllDay) {
            overviewFragment?.showTimings(viewModel?.formatTimings(timings))
        }
    }

    override fun onRefreshRequested() { overviewFragment?.loadData() }

    /**
     * Reloads the batch; because the tabs already exist by then, setBatchDetails does not fetch
     * tab settings again.
     */
    override fun refreshBatchDetails() { viewModel.fetchBatch(batchCode) }

    override fun isBatchArchived(): Boolean = isArchived

    /**
     * Reports false once finish has been called, so callers can skip work for a closing screen.
     */
    override fun isActive(): Boolean = !isFinishing

    override fun onViewReady() {}

    // The students tab shows its own share button.
    override fun setShareVisible(isShareVisible: Boolean) {}

    /**
     * Count updates from the students tab are not shown on this screen.
     */
    override fun updateStudentCount(count: Int) {}

    /**
     * Shares hasBatchAccess, so asking may also show the archived message or the upgrade prompt.
     */
    override fun canManageTests(): Boolean = hasBatchAccess()

    /**
     * Does nothing until the tabs exist; otherwise selects the tab titled with the announcements
     * string.
     */
    override fun onViewAllAnnouncements() {
        pagerAdapter?.let { binding.viewPagerBatchDetails.currentItem = it.getTitlePosition(getString(R.string.view_pager_batch_details_announcements)) }
    }

    /**
     * Decides whether a tutor action may go ahead and tells the user why not. An archived batch
     * fails first, with a message; with no batch loaded yet the answer is yes. A batch whose
     * ownerPremiumStatus equals YesNo.NO.value fails, showing the upgrade dialog to its owner and
     * a snackbar to anyone else. Every call repeats the message, so callers that only need the
     * answer still show it.
     */
    override fun hasBatchAccess(): Boolean {
        if (isArchived) {
            showMessage(R.string.archive_batch)
            return false
        }
        val b = batch ?: return true
        if (b.ownerPremiumStatus == YesNo.NO.value) {
            if (viewModel.isOwner(b.ownerId)) UpgradeProTutorFragment().show(supportFragmentManager, UpgradeProTutorFragment.TAG)
            else showSnackbar(R.string.premium_expired_purchase_again, false)
            return false
        }
        return true
    }

    override fun getBatchList(): BatchList? { return batch }

    override fun openBatchTimings() {
        val intent = Intent(this, BatchTimingActivity::class.java).apply {
            putExtra("PARAM_BATCH_CODE", batch?.batchCode)
            putExtra("PARAM_COURSE_ID", batch?.courseId)
            putExtra("PARAM_BATCH_ID", batch?.batchId)
            putExtra("PARAM_BATCH_OWNER_ID", batch?.ownerId)
            putExtra("PARAM_BATCH_OWNER_UID", batch?.ownerUserId)
            putExtra("PARAM_BATCH_OWNER_NAME", batch?.ownerName)
            // Edit permission is 1 when the view model grants timing access to a premium tutor,
            // otherwise 1 for the owner, otherwise the co-owner's batchEditPermission, which may
            // be null.
            putExtra("PARAM_HAS_EDIT_PERM", if (viewModel.hasTimingsAccess() && viewModel.isTutorPremium()) 1 else if (viewModel.isOwner(batch?.ownerId)) 1 else batch?.batchCoownerSettings?.batchEditPermission)
        }
        // The result only refreshes the overview; see RC_BATCH_TIMINGS.
        startActivityForResult(intent, RC_BATCH_TIMINGS)
    }

    /**
     * Fragments get the component that onCreate stored on the view model.
     */
    override fun getActivityComponent(): ActivityComponent { return viewModel.activityComponent() }

    /**
     * The added students come back under ADD_STUDENTS in onActivityResult.
     */
    override fun onAddStudentsRequested() {
        val intent = Intent(this, AddStudentsActivity::class.java).apply {
            putExtra("PARAM_BATCH_ID", batch?.batchId)
            putExtra("PARAM_BATCH_CODE", batch?.batchCode)
            putExtra("param_add_type", 4)
        }
        startActivityForResult(intent, ADD_STUDENTS)
    }

    override fun openAddStudents() {
        onAddStudentsRequested()
    }

    /**
     * Nothing happens when the students tab was not built; otherwise its filter is set to
     * requested or current students before the pager moves to it.
     */
    override fun openStudents(forPending: Boolean) {
        studentsFragment?.let {
            if (forPending) it.setStatusFilter(StudentStatusFilter.REQUESTED.value)
            else it.setStatusFilter(StudentStatusFilter.CURRENT.value)
            pagerAdapter?.let { adapter ->
                binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_students))
            }
        }
    }

    /**
     * Dispatches by request code. Results from the add-students screen are handled only when they
     * are OK and carry data, while the batch-settings screen's own result codes chain into the
     * edit, timing or finish flows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_STUDENTS) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                val addedStudents = data.getParcelableArrayListExtra<Parcelable>("param_added_students")
                // When students were added, the tab switches to current students and both app-wide
                // events are posted; the overview refreshes either way.
                if (!addedStudents.isNullOrEmpty()) {
                    studentsFragment?.setStatusFilter(StudentStatusFilter.CURRENT.value)
                    (applicationContext as ValmeraApplication).eventBusPrimary.post(PermissionEvent(true))
                    (applicationContext as ValmeraApplication).eventBusPrimary.post(StudentsUpdatedEvent())
                }
                overviewFragment?.refreshBatch()
            }
        } else {
            when (requestCode) {
                RC_TIMING_SETTINGS -> {
                    // Every branch except 12322 first takes the returned permission list; with no
                    // data the list becomes null, so only the existing coownerSettings is pushed
                    // to the tabs.
                    when (resultCode) {
                        12326 -> {
                            coownerSettingsList = data?.getParcelableArrayListExtra("param_coowner_settings")
                            pushCoownerSettings()
                            // Settings asked for the full edit screen, whose OK result relaunches
                            // this activity.
                            openEditBatch()
                        }
                        12311 -> {
                            coownerSettingsList = data?.getParcelableArrayListExtra("param_coowner_settings")
                            pushCoownerSettings()
                            // Opens UpdateBatchActivity marked as coming from settings; since
                            // 12311 is not 1231190, OPEN_TIMING is false.
                            openEditBatch(12311, true)
                        }
                        // Passes the settings screen's finish request up to whoever launched this
                        // activity, using the same result code.
                        12322 -> finishWithSettingsResult()
                        12321 -> {
                            coownerSettingsList = data?.getParcelableArrayListExtra("param_coowner_settings")
                            pushCoownerSettings()
                            try {
                                // Analytics failures are logged and never block opening the
                                // timings screen.
                                batch?.apply {
                                    val params = HashMap<String, Any>()
                                    params["ACTION"] = "Batch settings edit timing icon click"
                                    params["batchId"] = batchId
                                    params["batchCode"] = batchCode
                                    params["batchName"] = name
                                    params["batchCategory"] = subjects
                                    params["batchCourse"] = courseName
                                    AnalyticsTracker.track(params, this@BatchDetailsActivity)
                                }
                            } catch (e: Exception) {
                                ErrorLogger.logError(e)
                            }
                            openBatchTimings()
                        }
                        // A plain OK only refreshes the permissions.
                        Activity.RESULT_OK -> {
                            coownerSettingsList = data?.getParcelableArrayListExtra("param_coowner_settings")
                            pushCoownerSettings()
                        }
                    }
                }
                // Returning from timings refreshes the overview whatever the result code.
                RC_BATCH_TIMINGS -> {
                    overviewFragment?.refreshBatch()
                }
                RC_UPDATE_BATCH -> {
                    // 1001 sends the user back to batch settings; 12311 brings back an edited
                    // batch.
                    if (resultCode == 1001) {
                        openFaculties()
                    } else if (resultCode == 12311) {
                        // The returned batch replaces the current one, and becomes null if the
                        // extra is absent; the toolbar and tabs are then re-fed from it.
                        batch = data?.getParcelableExtra("param_batch_details")
                        setupToolbar()
                        overviewFragment?.setBatchList(batch)
                        overviewFragment?.bindBatchDetails()
                        val batchOwnerId = batch?.ownerId
                        // The students and announcements tabs are updated only when the new batch
                        // has an owner id.
                        if (batchOwnerId != null && studentsFragment != null) {
                            studentsFragment?.updateBatchCodeAndOwner(batch?.batchCode, batchOwnerId)
                        }
                        if (batchOwnerId != null && announcementFragment != null) {
                            announcementFragment?.updateBatchCodeAndOwner(batch?.batchCode, batchOwnerId)
                        }
                        testsFragment?.setBatch(batch)

                        // The update screen can ask for the timings screen to open next.
                        if (data != null && data.getBooleanExtra("OPEN_TIMING", false)) {
                            openBatchTimings()
                        }
                    }
                }
                CODE_ANNOUNCEMENT_ADD -> {
                    // There is nothing to update without the announcements tab. 767 replaces the
                    // returned notice and 768 removes it; the cast throws if the notice extra is
                    // missing.
                    if (announcementFragment == null) return
                    if (resultCode == 767) {
                        data?.let { intent ->
                            val announcement = intent.getParcelableExtra<Parcelable>("param_notice_item") as NoticeHistoryItem
                            announcementFragment?.updateNoticeItem(announcement)
                        }
                    } else if (resultCode == 768) {
                        data?.let { intent ->
                            val announcement = intent.getParcelableExtra<Parcelable>("param_notice_item") as NoticeHistoryItem
                            announcementFragment?.removeNoticeItem(announcement)
                        }
                    }
                }
                RC_EDIT_BATCH -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val batchCode = data?.getStringExtra("PARAM_BATCH_CODE")
                        // A non-empty code restarts this screen for that batch and closes the
                        // current one; a null or empty code leaves everything as it is.
                        if (!TextUtils.isEmpty(batchCode)) {
                            val intent = Intent(this, BatchDetailsActivity::class.java).apply {
                                putExtra("PARAM_BATCH_CODE", batchCode)
                            }
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does not call super; leaving always goes through finishWithSettingsResult, so the launcher
     * receives 12322.
     */
    override fun onBackPressed() {
        finishWithSettingsResult()
    }

    /**
     * Ends the screen with result 12322 and an empty intent; when the settings screen returns
     * 12322, the same code is returned again to this activity's own launcher.
     */
    fun finishWithSettingsResult() {
        val intent = Intent()
        setResult(12322, intent)
        finish()
    }

    /**
     * Opens batch settings only when hasBatchAccess allows it. The screen view is tracked with the
     * batch id and code only; name, category, subject, course and action are added afterwards for
     * the click event. Results come back under RC_TIMING_SETTINGS.
     */
    override fun openFaculties() {
        if (hasBatchAccess()) {
            try {
                val params = HashMap<String, Any>()
                batch?.apply {
                    params["batchId"] = batchId
                    params["batchCode"] = batchCode
                    Analytics.trackScreen(this@BatchDetailsActivity, params)
                    params["batchName"] = name
                    params["batchCategory"] = categoryName
                    params["batchSubject"] = subjectName
                    params["batchCourse"] = courseName
                    params["ACTION"] = "Batch settings click"
                    AnalyticsTracker.track(params, this@BatchDetailsActivity)
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            val intent = Intent(this, BatchSettingsActivity::class.java).apply {
                putExtra("param_batch_details", batch)
                putExtra("param_coowner_settings", coownerSettings)
            }
            startActivityForResult(intent, RC_TIMING_SETTINGS)
        }
    }

    /**
     * Click handler for the FAB, the back icon and the settings icon; other ids are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fab_batch_details -> onFabClicked()
            R.id.iv_back -> onBackPressed()
            R.id.iv_toolbar_settings -> openFaculties()
        }
    }

    /**
     * Checks which fragment type the current page holds, then calls the stored field of that type
     * rather than the returned instance. Pages without an add action, such as overview or
     * students, do nothing.
     */
    private fun onFabClicked() {
        val currentFragment = pagerAdapter?.getItem(binding.viewPagerBatchDetails.currentItem)
        when (currentFragment) {
            is AnnouncementHistoryFragment -> {
                announcementFragment?.onAddNoticeClicked()
            }
            is BatchDetailsTestsFragment -> {
                testsFragment?.onAddTestClicked()
            }
            is ResourcesFragment -> {
                resourcesFragment?.onAddClicked()
            }
            is HomeworkFragment -> {
                homeworkFragment?.onAddHomeworkClicked()
            }
        }
    }

    /**
     * Request codes passed to startActivityForResult; each must stay distinct so that
     * onActivityResult takes the right branch.
     */
    companion object {
        const val ADD_STUDENTS = 101
        const val CODE_ANNOUNCEMENT_ADD = 765
        const val RC_TIMING_SETTINGS = 1222
        const val RC_UPDATE_BATCH = 9432
        const val RC_BATCH_TIMINGS = 9433
        const val RC_EDIT_BATCH = 1231
    }

    /**
     * The view model is created and given the activity component before anything observes it.
     * Without a batch code in the intent, the screen shows a toast and finishes at once. Receivers
     * are registered before the batch fetch, and observing after fetchBatch still receives the
     * result, since LiveData delivers its latest value to a new active observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchDetailsBinding.inflate(layoutInflater)
        viewModel = ViewModelProvider(this, viewModelFactory).get(BatchDetailsViewModel::class.java)
        viewModel.setActivityComponent(activityComponent)
        setContentView(binding.root)

        if (intent == null || intent.getStringExtra("PARAM_BATCH_CODE") == null) {
            showToast("Error in displaying Batch !!")
            finish()
            return
        }

        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        intent.apply {
            // The tab name is kept only when the extra is present and non-null; the join flag
            // defaults to false.
            if (hasExtra("param_open_tab") && getStringExtra("param_open_tab") != null) openTabName = getStringExtra("param_open_tab")
            openJoinTab = getBooleanExtra("PARAM_OPEN_TAB_JOIN", false)
        }

        initDependencies()
        LocalBroadcastManager.getInstance(this).registerReceiver(newAnnouncementReceiver, IntentFilter("announcement_broadcast_event"))
        LocalBroadcastManager.getInstance(this).registerReceiver(newHomeworkReceiver, IntentFilter("API_CREATE_TUTOR_HW"))
        viewModel.fetchBatch(batchCode)
        observeViewModel()
        binding.fabBatchDetails.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.ivToolbarSettings.setOnClickListener(this)

    }

    /**
     * Unregisters both receivers registered in onCreate before the base teardown.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newHomeworkReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newAnnouncementReceiver)
        super.onDestroy()
    }

    /**
     * Rechecks access on every resume so the archived or expired-premium message appears again;
     * the result is otherwise unused.
     */
    override fun onResume() {
        super.onResume()
        if (!hasBatchAccess()) return
    }

    /**
     * Each ensure method follows the same pattern: look up a fragment the fragment manager already
     * holds for this pager at the title's position, so a restored instance is reused, otherwise
     * create one, then append it to the adapter. The title must already be added, since the
     * position comes from it. Here a new instance needs a loaded batch; without one, null is
     * added.
     */
    private fun ensureAnnouncementFragment() {
        pagerAdapter?.let {
            announcementFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_announcements))
            ) as? AnnouncementHistoryFragment?
            if (announcementFragment == null) {
                announcementFragment = batch?.let { batchModel ->
                    AnnouncementHistoryFragment.newInstance(
                        batch?.batchCode,
                        batchModel.ownerId,
                        coownerSettings,
                        batch?.name
                    )
                }
            }
            it.addFragment(announcementFragment)
        }
    }

    /**
     * A new tests tab is created from the batch even when it is still null.
     */
    private fun ensureTestsFragment() {
        pagerAdapter?.let {
            testsFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_tests))
            ) as? BatchDetailsTestsFragment?
            if (testsFragment == null) {
                testsFragment = BatchDetailsTestsFragment.newInstance(batch, coownerSettings)
            }
            it.addFragment(testsFragment)
        }
    }

    /**
     * A new homework tab needs a loaded batch; otherwise null is added.
     */
    private fun ensureHomeworkFragment() {
        pagerAdapter?.let {
            homeworkFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_homework))
            ) as? HomeworkFragment?
            if (homeworkFragment == null) {
                homeworkFragment = batch?.let { batchModel ->
                    HomeworkFragment.newInstance(
                        batch?.batchCode,
                        batchModel.batchId,
                        batchModel.ownerId,
                        coownerSettings
                    )
                }
            }
            it.addFragment(homeworkFragment)
        }
    }

    /**
     * A new live tab needs a loaded batch and is created for the batch product type; otherwise
     * null is added.
     */
    private fun ensureLiveFragment() {
        pagerAdapter?.let {
            liveFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_live))
            ) as BatchLiveFragment?
            if (liveFragment == null) {
                liveFragment = batch?.let { batchModel -> BatchLiveFragment.newInstance(batchModel.batchId, ProductType.BATCH.value) }
            }
            it.addFragment(liveFragment)
        }
    }

    /**
     * A new overview is built from whatever batch and settings are current, null included.
     */
    private fun ensureOverviewFragment() {
        pagerAdapter?.let {
            overviewFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_overview))
            ) as? OverviewFragment?
            if (overviewFragment == null) {
                overviewFragment = OverviewFragment.newInstance(batch, coownerSettings)
            }
            it.addFragment(overviewFragment)
        }
    }

    private fun ensureResourcesFragment() {
        pagerAdapter?.let {
            resourcesFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_resources))
            ) as? ResourcesFragment?
            if (resourcesFragment == null) {
                resourcesFragment = ResourcesFragment.newInstance(batch, coownerSettings, false)
            }
            it.addFragment(resourcesFragment)
        }
    }

    /**
     * Returns the same flag as isBatchArchived, in the nullable form its interface declares.
     */
    override fun isArchived(): Boolean? { return isArchived }

    /**
     * A new students tab needs a loaded batch and receives the batch's share message, code, id and
     * owner; otherwise null is added.
     */
    private fun ensureStudentsFragment() {
        pagerAdapter?.let {
            studentsFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_students))
            ) as? BatchStudentFragment?
            if (studentsFragment == null) {
                studentsFragment = batch?.let { batchModel ->
                    BatchStudentFragment.newBatchInstance(
                        batch?.shareMessage,
                        batch?.batchCode,
                        batchModel.batchId,
                        batchModel.ownerId,
                        false,
                        coownerSettings
                    )
                }
            }
            it.addFragment(studentsFragment)
        }
    }

    /**
     * A new study-material tab is created even when no batch is loaded.
     */
    private fun ensureStudyMaterialFragment() {
        pagerAdapter?.let {
            studyMaterialFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_study_material))
            ) as? StudyMaterialFragment?
            if (studyMaterialFragment == null) {
                studyMaterialFragment = StudyMaterialFragment.newInstance(batch, coownerSettings, false, 0)
            }
            it.addFragment(studyMaterialFragment)
        }
    }

    /**
     * A new attendance tab needs co-owner settings; without them, null is added.
     */
    private fun ensureAttendanceFragment() {
        pagerAdapter?.let {
            attendanceFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(getString(R.string.view_pager_batch_details_attendance))
            ) as? TutorAttendanceFragment?
            if (attendanceFragment == null) {
                attendanceFragment = coownerSettings?.let { settings -> TutorAttendanceFragment.newInstance(settings) }
            }
            it.addFragment(attendanceFragment)
        }
    }

    /**
     * Selects the tab titled with the attendance string once the pager exists.
     */
    override fun openAttendance() {
        pagerAdapter?.let { adapter ->
            binding.viewPagerBatchDetails.currentItem = adapter.getTitlePosition(getString(R.string.view_pager_batch_details_attendance))
        }
    }

    /**
     * Lets a tab show or hide the shared FAB; setupTabs hides it on every page change, so the
     * newly selected tab must show it again.
     */
    override fun setFabVisibility(isVisible: Boolean) {
        binding.fabBatchDetails.visibility = ViewUtils.getVisibility(isVisible)
    }

    /**
     * Builds a fresh adapter on each call. With server tab settings, overview comes first and then
     * each active tab in sorted order under the server's label, and unknown tab ids are skipped.
     * Otherwise a fixed list is used, adding resources only when the view model grants access,
     * with titles added before fragments in the same order so the positions line up.
     */
    private fun setupTabs() {
        pagerAdapter = BatchDetailsPagerAdapter(supportFragmentManager)

        val settings = tabsOrderSettings
        if (settings != null && settings.data.tabs.size > 0) {
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_overview))
            ensureOverviewFragment()
            // A tab whose isActive is 0 is left out; any other value shows it.
            settings.data.tabs.forEach { tabModel ->
                if (tabModel.isActive != 0) {
                    when (tabModel.tabId) {
                        TabType.ATTENDANCE.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            // Attendance is looked up by the server's label rather than by the
                            // attendance string.
                            ensureTabFragment(tabModel)
                        }
                        TabType.ANNOUNCEMENTS.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureAnnouncementFragment()
                        }
                        TabType.STUDENTS.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureStudentsFragment()
                        }
                        TabType.ASSIGNMENTS.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureHomeworkFragment()
                        }
                        TabType.TESTS.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureTestsFragment()
                        }
                        TabType.VIDEOS.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureResourcesFragment()
                        }
                        TabType.STUDY_MATERIAL.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureStudyMaterialFragment()
                        }
                        TabType.LIVE_VIDEOS.value -> {
                            pagerAdapter?.addTitle(tabModel.label)
                            ensureLiveFragment()
                        }
                    }
                }
            }
        } else {
            // Default Fallback
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_overview))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_students))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_attendance))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_homework))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_announcements))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_tests))
            if (viewModel.hasResourcesAccess()) {
                pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_resources))
            }
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_study_material))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_live))

            ensureOverviewFragment()
            ensureStudentsFragment()
            ensureAttendanceFragment()
            ensureHomeworkFragment()
            ensureAnnouncementFragment()
            ensureTestsFragment()
            if (viewModel.hasResourcesAccess()) ensureResourcesFragment()
            ensureStudyMaterialFragment()
            ensureLiveFragment()
        }

        binding.viewPagerBatchDetails.adapter = pagerAdapter
        // Keeps every page alive, so the stored tab fields stay attached and keep their loaded
        // data.
        binding.viewPagerBatchDetails.offscreenPageLimit = pagerAdapter?.count ?: 0
        binding.tabLayout.setupWithViewPager(binding.viewPagerBatchDetails)

        binding.viewPagerBatchDetails.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Each page loads its data the first time it is shown; the cast expects every page to
            // be a BaseFragment.
            override fun onPageSelected(position: Int) {
                val fragment = pagerAdapter?.getItem(position) as BaseFragment

                if (!fragment.isDataLoaded()) fragment.loadData()

                // Homework is the only tab that sets the pending flag.
                pendingJoinTab = fragment is HomeworkFragment

                // The FAB is hidden on each change; a tab that needs it shows it through
                // setFabVisibility.
                binding.fabBatchDetails.visibility = View.GONE
                extraParams["batchTab"] = pagerAdapter?.getPageTitle(binding.viewPagerBatchDetails.currentItem).toString()
                Analytics.trackPageView(this@BatchDetailsActivity, extraParams)

                // Tab-click analytics need a batch that has a code.
                batch?.let {
                    if (it.batchCode != null) {
                        trackTabClick(pagerAdapter?.getPageTitle(binding.viewPagerBatchDetails.currentItem), it.batchId, it.batchCode)
                    }
                }

                try {
                    // Tells attendance whether it is the selected page; failures are logged, not
                    // thrown.
                    attendanceFragment?.setActive(fragment is TutorAttendanceFragment)
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
            }
        })

        // The requested tab is chosen only after the adapter is attached.
        if (openTabName != null) {
            selectOpenTab()
        }

        // Cleared before the check so it runs only once. The requested-students screen opens for
        // the owner, when ownerId is not -1, or for a co-owner whose student-management permission
        // equals YesNo.YES.value.
        if (openJoinTab) {
            openJoinTab = false
            if ((batch?.ownerId != -1 && viewModel.isOwner(batch?.ownerId)) || coownerSettings?.studentManagementPermission == YesNo.YES.value) {
                val intent = Intent(this, RequestedStudentsActivity::class.java).apply {
                    putExtra("PARAM_BATCH_CODE", batchCode)
                    putExtra("PARAM_BATCH_SHARE_MESSAGE", batch?.shareMessage)
                    putExtra("PARAM_BATCH_ID", batch?.batchId)
                    putExtra("PARAM_BATCH_OWNER_ID", batch?.ownerUserId)
                    putExtra("PARAM_IS_ONLINE_BATCH", false)
                    putExtra("param_coowner_settings", coownerSettings)
                    putExtra("PARAM_IS_BATCH_PREMIUM", hasBatchAccess())
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Maps the tab title, upper-cased in the default locale, to an event name; for example, Live
     * Classes becomes LIVE CLASSES and sends Live classes tab click. Titles not in the list, such
     * as server labels with other wording, send nothing, and errors are logged.
     */
    private fun trackTabClick(tabName: CharSequence?, batchId: Int, batchCode: String) {
        try {
            val eventName = when (tabName.toString().uppercase(Locale.getDefault())) {
                "ATTENDANCE" -> "Attendance tab click"
                "VIDEOS" -> "Videos tab click"
                "STUDENTS" -> "Students tab click"
                "ANNOUNCEMENTS" -> "Announcement tab click"
                "ASSIGNMENTS" -> "Assignment tab click"
                "TESTS" -> "Tests tab click"
                "LIVE CLASSES" -> "Live classes tab click"
                "OVERVIEW" -> "Batch overview Click"
                "STUDY MATERIAL" -> "Study material tab click"
                else -> ""
            }
            if (!TextUtils.isEmpty(eventName)) {
                val params = HashMap<String, Any>()
                params["ACTION"] = eventName
                params["batchId"] = batchId
                params["batchCode"] = batchCode
                AnalyticsTracker.track(params, this)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    /**
     * Same pattern as ensureAttendanceFragment, except that the position is found by the server
     * label passed in.
     */
    private fun ensureTabFragment(actionModel: BatchTabsModel) {
        pagerAdapter?.let {
            attendanceFragment = BatchDetailsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerBatchDetails.id,
                it.getTitlePosition(actionModel.label)
            ) as? TutorAttendanceFragment?
            if (attendanceFragment == null) {
                attendanceFragment = coownerSettings?.let { settings -> TutorAttendanceFragment.newInstance(settings) }
            }
            it.addFragment(attendanceFragment)
        }
    }

    /**
     * Keeps and sorts the settings only when they list at least one tab; an empty list leaves any
     * earlier settings in place. Exceptions are printed and the tabs are still built. Afterwards
     * another tab-order request is made, with the loaded batch's code or, with no batch, an empty
     * string.
     */
    private fun setTabsOrderSettings(settings: BatchTabsOrderSettings) {
        try {
            settings.data.apply {
                if (tabs.size > 0) {
                    tabsOrderSettings = settings
                    // Sorts in place in ascending order, so setupTabs walks the tabs in that
                    // order.
                    tabs.sortWith(TabOrderComparator)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupViews()

        viewModel.fetchTabsOrder(if (batch != null) batch?.batchCode else "")
    }

    override fun onItemCountUpdated(count: Int) {}
    override fun onPremiumPageRequested(isRequested: Boolean) {}
    override fun onListRefreshed() {}

    /**
     * Throws on a null state.
     */
    override fun onArchiveStateChanged(isArchived: Boolean?) {
        this@BatchDetailsActivity.setPremium(isArchived!!)
    }

    /**
     * Edits go to UpdateBatchActivity, and the click is tracked only when the screen is not opened
     * from settings. OPEN_TIMING is true only when which equals 1231190; the result returns under
     * RC_UPDATE_BATCH.
     */
    override fun openEditBatch(which: Int, isEdit: Boolean) {
        val intent = Intent(this, UpdateBatchActivity::class.java).apply {
            putExtra("param_batch_details", batch)
            putExtra("OPEN_FROM_SETTINGS", isEdit)

            if (!isEdit) {
                try {
                    batch?.apply {
                        val params = HashMap<String, Any>()
                        params["batchId"] = batchId
                        params["batchCode"] = batchCode
                        params["batchName"] = name
                        params["batchCategory"] = subjects
                        params["batchCourse"] = courseName
                        params["ACTION"] = "Batch edit icon click"
                        AnalyticsTracker.track(params, this@BatchDetailsActivity)
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
            }

            putExtra("OPEN_TIMING", which == 1231190)
        }
        startActivityForResult(intent, RC_UPDATE_BATCH)
    }

    /**
     * Opens the announcement preview only when access is allowed; its result codes 767 and 768
     * update or remove the notice in the announcements tab.
     */
    override fun onViewAnnouncement(noticeHistoryItem: NoticeHistoryItem) {
        if (hasBatchAccess()) {
            val intent = Intent(this, AnnouncementPreviewActivity::class.java).apply {
                putExtra("param_notice_item", noticeHistoryItem)
                putExtra("PARAM_BATCH_CODE", batch?.batchCode)
                putExtra("PARAM_BATCH_OWNER_ID", batch?.ownerId)
                putExtra("PARAM_BATCH_OWNER_PRO_STATUS", batch?.ownerPremiumStatus)
                putExtra("param_coowner_settings", coownerSettings)
                putExtra("PARAM_BATCH_NAME", batch?.name)
            }
            startActivityForResult(intent, CODE_ANNOUNCEMENT_ADD)
        }
    }

}

/**
 * Orders tabs ascending by their order field: for orders 3 and 1 it returns 2, so the tab with
 * order 1 comes first. A null order throws NullPointerException.
 */
object TabOrderComparator : Comparator<BatchTabsModel> {
    override fun compare(first: BatchTabsModel, second: BatchTabsModel): Int {
        return first.order!! - second.order!!
    }
}
