/*
 * Shows one batch to a student as a tabbed pager. onCreate reads the batch code from the launching
 * intent, injects and attaches the presenter, then asks it to fetch batch details, first
 * consulting an access check when the presenter requires one. onBatchLoaded stores the batch and
 * its timings, and onTabsOrderLoaded stores the tab settings and builds every view. setupViews
 * reads batchDetail, so fragments that need the batch are created only if onBatchLoaded has
 * already run. Selecting a page loads its data on first use, updates the homework-tab flag and
 * logs an analytics event.
 */
package co.valmera.app.ui.student.batchdetails

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import co.valmera.app.data.analytics.AnalyticsLogger
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.databinding.ActivityBatchDetailsBinding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.ui.common.live.BatchLiveFragment
import co.valmera.app.utils.StringUtils
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ErrorLogger
import co.valmera.llp.R

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import javax.inject.Inject

/**
 * Implements the callback interfaces of every tab fragment so each page can talk to this host; the
 * editing and management callbacks have empty bodies or fixed answers here.
 */
class StudentBatchDetailsActivity : BaseActivity(), BatchDetailsView,
    OverviewFragment.OverviewListener,
    AnnouncementHistoryFragment.AnnouncementListener,
    BatchDetailsTestsFragment.BatchTestsListener,
    ResourcesFragment.FragmentListener,
    StudyMaterialFragment.FragmentInteractionListener,
    HomeworkFragment.HomeworkListener,
    StudentAttendanceFragment.ParentListener {

    /**
     * Inflated at the start of onCreate; being lateinit, any access before that throws.
     */
    lateinit var binding: ActivityBatchDetailsBinding

    /**
     * Filled by initPresenter; onDestroy checks isInitialized because onCreate finishes without
     * injecting when the batch code extra is missing.
     */
    @Inject
    lateinit var presenter: BatchDetailsPresenter<BatchDetailsView>
    /**
     * Created only in setupViewPager, so openAttendance, onViewAllAnnouncements and
     * getPagerAdapter throw if they run before the tab settings arrive; openRequestedTab guards
     * with isInitialized.
     */
    private lateinit var pagerAdapter: BatchDetailsPagerAdapter
    /**
     * Null until onBatchLoaded; while null, the factory calls wrapped in batchDetail?.let yield no
     * fragment and the toolbar texts are null.
     */
    private var batchDetail: BatchList? = null

    /**
     * Copied from the loaded batch and handed to OverviewFragment.newStudentInstance.
     */
    private var timings: ArrayList<Timing>? = null

    /**
     * Tab requested by the launching intent; it is applied once, after the pager has been built.
     */
    private var openTab: String? = null

    /**
     * True only while the selected page is a HomeworkFragment; onPageSelected sets it on every
     * selection.
     */
    private var tabsVisible = false
    /**
     * Assigned only when the loaded settings contain at least one tab, and it decides which branch
     * of setupViewPager builds the pages.
     */
    var tabsOrderSettings: BatchTabsOrderSettings? = null
    /**
     * Read from the intent in onCreate and used only to start the batch fetch.
     */
    private var batchCode: String? = null

    fun createActivityComponent(): ActivityComponent? {
        return null
    }

    // region fragment management
    private var overviewFragment: OverviewFragment? = null
    /**
     * Kept so onActivityResult can pass edited notices back and onViewAllAnnouncements can check
     * that the page exists.
     */
    private var announcementFragment: AnnouncementHistoryFragment? = null
    private var studyMaterialFragment: StudyMaterialFragment? = null

    // endregion
    private var ready: Boolean = false

    /**
     * Records the readiness that onFragmentReady reports and isReady returns.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * The !! throws NullPointerException on a null argument; the only caller shown passes true.
     */
    fun onReadyChanged(isReady: Boolean?) {
        setReady(isReady!!)
    }

    /**
     * Returns an empty string until a batch with a createdDate has been loaded.
     */
    override fun getBatchStartDate(): String {
        return batchDetail?.createdDate ?: ""
    }

    fun isReady(): Boolean {
        return ready
    }

    fun isStudentView() = true

    /**
     * Reports tabsVisible, so the answer is true only while the homework page is selected.
     */
    fun isHomeworkTabSelected(): Boolean = tabsVisible

    /**
     * Does nothing when no announcement fragment exists; otherwise it finds the page position by
     * the announcements title string.
     */
    override fun onViewAllAnnouncements() {
        announcementFragment?.let {
            binding.viewPagerBatchDetails.currentItem =
                pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements))
        }
    }

    /**
     * Sorts the tabs in ascending order field using a subtraction comparator, so orders 3, 1, 2
     * become 1, 2, 3. A null order makes the !! throw; the exception is printed and setupViews
     * still runs. Because tabsOrderSettings was assigned before sorting, the custom branch is then
     * used with the list possibly unsorted. Each call rebuilds the whole pager.
     */
    override fun onTabsOrderLoaded(batchTabsOrderSettings: BatchTabsOrderSettings) {
        try {
            // Elvis binds tighter than the comparison, so a null data or tabs list counts as 0
            // tabs and the settings are not stored, leaving the default tab list in force.
            if (batchTabsOrderSettings.data?.tabs?.size ?: 0 > 0) {
                tabsOrderSettings = batchTabsOrderSettings
                batchTabsOrderSettings.data?.tabs?.sortWith(
                    Comparator<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel> { model, model1 ->
                        model.order!! - model1.order!!
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setupViews()
    }

    /**
     * Stores the batch and its timings and passes the batch code to presenter.updateBatchId; it
     * builds no views, since that waits for onTabsOrderLoaded.
     */
    override fun onBatchLoaded(batchDetail: BatchList) {
        this.batchDetail = batchDetail

        this.timings = batchDetail.timings
        this.batchDetail?.let {
            presenter.updateBatchId(it.batchCode)
        }
    }

    override fun refreshBatchDetails() {

    }

    fun onContentRefreshRequested() {

    }

    fun onResourcesChanged() {

    }

    /**
     * Reloads the overview only if it has loaded before; an overview that has never loaded fetches
     * its data the first time its page is selected.
     */
    fun refreshOverview() {
        overviewFragment?.let {
            if (it.isDataLoaded()) {
                it.loadData()
            }
        }
    }

    fun onStudyMaterialChanged() {

    }

    fun onTestsChanged() {

    }

    /**
     * Batch extras are added only once a batch has loaded, but PARAM_IS_STUDENT is always true.
     * onActivityResult handles only the announcement request code, so the result for
     * RC_BATCH_TIMINGS just goes to super.
     */
    override fun openBatchTimings() {
        val intent = Intent(this, BatchTimingActivity::class.java)
        batchDetail?.let {
            intent.putExtra("PARAM_BATCH_CODE", it.batchCode)
            intent.putExtra("PARAM_COURSE_ID", it.courseId)
            intent.putExtra("PARAM_BATCH_ID", it.batchId)
        }
        intent.putExtra("PARAM_IS_STUDENT", true)
        startActivityForResult(intent, BatchDetailsActivity.RC_BATCH_TIMINGS)
    }

    fun onTabRequested(pageIndex: Int, isNudge: Boolean) {

    }

    override fun onTimingsChanged(batchDays: ArrayList<Day>, classCheckEvent: Boolean) {

    }

    fun onResourcesReordered(needOrderSave: Boolean) {

    }

    fun onTestsReordered(needOrderSave: Boolean) {

    }

    /**
     * Passes the tapped notice plus the batch code, if one is known, and waits for a result under
     * CODE_ANNOUNCEMENT_ADD.
     */
    override fun onViewAnnouncement(noticeHistoryItem: NoticeHistoryItem) {
        val intent = Intent(this, AnnouncementPreviewActivity::class.java)
        intent.putExtra("param_notice_item", noticeHistoryItem)
        batchDetail?.let {
            intent.putExtra("PARAM_BATCH_CODE", it.batchCode)
        }
        startActivityForResult(intent, AnnouncementHistoryFragment.CODE_ANNOUNCEMENT_ADD)
    }

    /**
     * Both handled result codes forward the returned notice, which is null when data or the extra
     * is absent, to the announcement fragment; other result codes and request codes do nothing
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AnnouncementHistoryFragment.CODE_ANNOUNCEMENT_ADD) {

            when (resultCode) {
                767 ->
                    announcementFragment?.updateNoticeItem(data?.getParcelableExtra<NoticeHistoryItem>(
                        "param_notice_item"))
                768 ->
                    announcementFragment?.updateNoticeItem(data?.getParcelableExtra<NoticeHistoryItem>(
                        "param_notice_item"))
            }
        }
    }


    // The parts of the shared batch-tab callbacks a student has no use for (editing, archiving,
    // managing students and tests) do nothing here.
    override fun onFragmentReady() {
        // Any tab fragment reporting readiness marks the whole screen ready.
        onReadyChanged(true)
    }

    /**
     * Students always get access and the batch is never treated as archived; see also
     * canManageTests, which always refuses.
     */
    override fun hasBatchAccess(): Boolean = true

    override fun isArchived(): Boolean? = false

    /**
     * Jumps to the page whose title matches the attendance resource string.
     */
    override fun openAttendance() {
        binding.viewPagerBatchDetails.currentItem =
            pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance))
    }

    override fun openStudents(b: Boolean) {
    }

    override fun openFaculties() {
    }

    override fun openAddStudents() {
    }

    override fun openEditBatch(requestCode: Int, flag: Boolean) {
    }

    override fun onArchiveStateChanged(isArchived: Boolean?) {
    }

    override fun canManageTests(): Boolean = false

    /**
     * Becomes false once finish has been called, for example after onBackPressed.
     */
    override fun isActive(): Boolean = !isFinishing

    override fun onViewReady() {
    }

    /**
     * Does not call super; every back press, including the toolbar back icon, returns RESULT_OK
     * with an empty intent.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * The binding must be set before anything else, since the failure branch and later callbacks
     * use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivityBatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without the batch code the screen shows a toast and finishes before the presenter is
        // injected, which is why onDestroy checks it.
        if (intent?.getStringExtra("PARAM_BATCH_CODE") != null) {
            batchCode = intent.getStringExtra("PARAM_BATCH_CODE")

            // openTab stays null unless the extra holds a non-null string.
            if (intent.hasExtra("param_open_tab") && intent.getStringExtra(
                    "param_open_tab") != null) {
                openTab = intent.getStringExtra("param_open_tab")
            }


            // Injection and attach must come before any presenter call. When an access check is
            // required and access is refused, nothing is fetched and no pager is built.
            initPresenter()
            batchCode?.also {
                if (presenter.requiresAccessCheck()) {
                    if (presenter.isAccessAllowed()) {
                        presenter.fetchBatchDetails(it)
                    }
                } else {
                    presenter.fetchBatchDetails(it)
                }
            }
        } else {
            showToast("Error in displaying Batch !!")
            finish()
        }
    }

    /**
     * Detaches the presenter only if onCreate got far enough to inject it.
     */
    override fun onDestroy() {
        if (::presenter.isInitialized) {
            presenter.onDetach()
        }
        super.onDestroy()
    }

    /**
     * Always reports RESULT_OK with an empty intent.
     */
    private fun finishWithResult() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Hides the settings icon and the FAB, then wires the toolbar, builds the pager and fills the
     * toolbar labels from batchDetail.
     */
    @SuppressLint("RestrictedApi")
    private fun setupViews() {
        binding.ivToolbarSettings.visibility = View.INVISIBLE
        binding.fabBatchDetails.visibility = View.GONE
        setupToolbar()
        setupViewPager()
        bindToolbarInfo()

    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // Routes the back icon through onBackPressed so it also sets the result.
        binding.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    private fun bindToolbarInfo() {
        // The trim drops every leading and trailing character at or below a space, which includes
        // control characters.
        binding.tvToolbarBatchName.text = batchDetail?.name?.toString()?.trim { it <= ' ' }
        binding.tvToolbarSubject.text = batchDetail?.subjectName
        binding.tvToolbarClass.text = batchDetail?.courseName
    }

    /**
     * Each page is reused from supportFragmentManager when one of the right type is already held
     * at that pager position; otherwise a new fragment is created. The as? cast turns a mismatch
     * into null, so a fragment of the wrong type is replaced with a new one.
     */
    private fun setupViewPager() {
        pagerAdapter = BatchDetailsPagerAdapter(supportFragmentManager)

        // This branch uses a fixed order, while the else branch follows the stored server tab
        // settings.
        if (!StringUtils.isGreaterThan(tabsOrderSettings?.data?.tabs?.size, 0)) {
            // All titles are added before any fragment so getPosition can find each index during
            // lookup. With videos enabled, the order is overview 0, attendance 1, homework 2,
            // announcements 3, tests 4, resources 5, study material 6, live 7; without videos,
            // study material is 5 and live is 6.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_attendance))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_homework))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_announcements))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_tests))
            // This must agree with the isVideosEnabled check before the resources fragment, or
            // titles and fragments fall out of step.
            if (presenter.isVideosEnabled()) {
                pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_resources))
            }
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_study_material))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_live))

            // The container id and position together identify the fragment the manager already
            // holds for this page.
            overviewFragment = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id,
                pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview))) as? OverviewFragment

            if (overviewFragment == null) {
                overviewFragment = OverviewFragment.newStudentInstance(batchDetail, timings)
            }

            pagerAdapter.addFragment(overviewFragment)

            var attendanceFragment: StudentAttendanceFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id,
                pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance))) as? StudentAttendanceFragment

            if (attendanceFragment == null) {
                // setParentListener is called only on a newly created instance, not on one found
                // in the fragment manager.
                attendanceFragment = batchDetail?.let { batchDetail -> StudentAttendanceFragment.newInstance(batchDetail.batchCode, batchDetail.batchId, null) }
                attendanceFragment?.setParentListener(this)
            }

            pagerAdapter.addFragment(attendanceFragment)

            var homeworkFragment: HomeworkFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_homework))) as? HomeworkFragment

            if (homeworkFragment == null) {
                homeworkFragment = batchDetail?.let { batchDetail -> HomeworkFragment.newInstance(batchDetail.batchCode, batchDetail.batchId, -1, null) }
            }

            pagerAdapter.addFragment(homeworkFragment)

            announcementFragment = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements))) as? AnnouncementHistoryFragment

            if (announcementFragment == null) {
                announcementFragment = batchDetail?.let { batchDetail -> AnnouncementHistoryFragment.newInstance(batchDetail.batchCode, batchDetail.ownerId, null, null) }
            }

            pagerAdapter.addFragment(announcementFragment)

            var batchTestsFragment: BatchDetailsTestsFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id,
                pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_tests))) as? BatchDetailsTestsFragment

            if (batchTestsFragment == null) {
                // Unlike attendance and homework, the tests page is created even when batchDetail
                // is null, because the batch itself is passed in.
                batchTestsFragment = BatchDetailsTestsFragment.newInstance(batchDetail, null)
            }

            pagerAdapter.addFragment(batchTestsFragment)

            if (presenter.isVideosEnabled()) {
                var resourcesFragment: ResourcesFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_resources))) as? ResourcesFragment
                if (resourcesFragment == null) {
                    resourcesFragment = ResourcesFragment.newInstance(batchDetail, null, false)
                }
                pagerAdapter.addFragment(resourcesFragment)
            }

            studyMaterialFragment = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_study_material))) as? StudyMaterialFragment

            if (studyMaterialFragment == null) {
                studyMaterialFragment = StudyMaterialFragment.newInstance(batchDetail, null, false, 0)
            }

            pagerAdapter.addFragment(studyMaterialFragment)

            var fragment: BatchLiveFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_live))) as? BatchLiveFragment
            if (fragment == null) {
                fragment = batchDetail?.let { batchDetail -> BatchLiveFragment.newInstance(batchDetail.batchId, Analytics.ProductType.BATCH.value) }
            }
            pagerAdapter.addFragment(fragment)
        } else {
            // In the custom branch the overview is always first, at index 0, and the server tabs
            // follow in their sorted order.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview))

            overviewFragment = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id,
                pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview))) as? OverviewFragment

            if (overviewFragment == null) {
                overviewFragment = OverviewFragment.newStudentInstance(batchDetail, timings)
            }

            pagerAdapter.addFragment(overviewFragment)

            tabsOrderSettings?.data?.tabs?.let {
                // Tabs whose isActive is 0 are skipped, while a null isActive counts as active; a
                // tabId matching no case adds no page.
                it.filter { tabItem -> !(tabItem.isActive == 0) }
                    .forEach { model ->
                        when (model.tabId) {
                            Analytics.TabType.ANNOUNCEMENTS.value -> {
                                // The lookup runs before this tab's title is added, so it uses the
                                // index this page will take, which is the number of pages added so
                                // far.
                                announcementFragment = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? AnnouncementHistoryFragment
                                if (announcementFragment == null) {
                                    announcementFragment = batchDetail?.let { batchDetail -> AnnouncementHistoryFragment.newInstance(batchDetail.batchCode, batchDetail.ownerId, null, null) }
                                }
                                // Titles here come from model.label, whereas openAttendance,
                                // onViewAllAnnouncements and openRequestedTab look positions up by
                                // the resource strings.
                                pagerAdapter.addTitle(model.label)
                                pagerAdapter.addFragment(announcementFragment)
                            }

                            Analytics.TabType.STUDY_MATERIAL.value -> {
                                studyMaterialFragment = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? StudyMaterialFragment
                                if (studyMaterialFragment == null) {
                                    studyMaterialFragment = StudyMaterialFragment.newInstance(batchDetail, null, false, 0)
                                }
                                pagerAdapter.addTitle(model.label)
                                pagerAdapter.addFragment(studyMaterialFragment)
                            }

                            Analytics.TabType.ASSIGNMENTS.value -> {
                                var homeworkFragment: HomeworkFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? HomeworkFragment

                                if (homeworkFragment == null) {
                                    homeworkFragment = batchDetail?.let { batchDetail -> HomeworkFragment.newInstance(batchDetail.batchCode, batchDetail.batchId, -1, null) }
                                }
                                pagerAdapter.addTitle(model.label)
                                pagerAdapter.addFragment(homeworkFragment)
                            }

                            Analytics.TabType.TESTS.value -> {
                                var batchTestsFragment: BatchDetailsTestsFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? BatchDetailsTestsFragment
                                if (batchTestsFragment == null) {
                                    batchTestsFragment = BatchDetailsTestsFragment.newInstance(batchDetail, null)
                                }
                                pagerAdapter.addTitle(model.label)
                                pagerAdapter.addFragment(batchTestsFragment)
                            }

                            // When videos are disabled this tab adds neither title nor fragment,
                            // so later tabs take lower indexes.
                            Analytics.TabType.VIDEOS.value -> {
                                if (presenter.isVideosEnabled()) {
                                    var resourcesFragment: ResourcesFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? ResourcesFragment
                                    if (resourcesFragment == null) {
                                        resourcesFragment = ResourcesFragment.newInstance(batchDetail, null, false)
                                    }
                                    pagerAdapter.addTitle(model.label)
                                    pagerAdapter.addFragment(resourcesFragment)
                                }
                            }
                            Analytics.TabType.ATTENDANCE.value -> {
                                var attendanceFragment: StudentAttendanceFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? StudentAttendanceFragment

                                if (attendanceFragment == null) {
                                    attendanceFragment = batchDetail?.let { batchDetail -> StudentAttendanceFragment.newInstance(batchDetail.batchCode, batchDetail.batchId, null) }
                                    attendanceFragment?.setParentListener(this)
                                }

                                pagerAdapter.addTitle(model.label)
                                pagerAdapter.addFragment(attendanceFragment)
                            }
                            Analytics.TabType.LIVE_VIDEOS.value -> {
                                var fragment: BatchLiveFragment? = BatchDetailsPagerAdapter.findFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.count) as? BatchLiveFragment
                                if (fragment == null) {
                                    fragment = batchDetail?.let { batchDetail -> BatchLiveFragment.newInstance(batchDetail.batchId, Analytics.ProductType.BATCH.value) }
                                }
                                pagerAdapter.addTitle(model.label)
                                pagerAdapter.addFragment(fragment)
                            }
                        }
                    }
            }
        }

        // Setting offscreenPageLimit to the page count keeps every created page alive instead of
        // destroying the ones far from the current page.
        binding.viewPagerBatchDetails.adapter = pagerAdapter
        binding.viewPagerBatchDetails.offscreenPageLimit = pagerAdapter.count
        // The tab layout takes its labels from the adapter's page titles.
        binding.tabLayout.setupWithViewPager(binding.viewPagerBatchDetails)
        binding.viewPagerBatchDetails.addOnPageChangeListener( object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Data loads on the first selection of each page, so pages the user never opens never
            // fetch.
            override fun onPageSelected(position: Int) {
                val fragment: BaseFragment = pagerAdapter.getItem(position) as BaseFragment

                // load the page's data lazily on first selection
                if (!fragment.isDataLoaded()) {
                    fragment.loadData()
                }

                if (fragment is HomeworkFragment) {
                    tabsVisible = true
                } else {
                    tabsVisible = false
                }

                batchDetail?.let {
                    // The analytics name comes from the title at currentItem, and nothing is
                    // logged before a batch has loaded.
                    val tabName = pagerAdapter.getPageTitle(binding.viewPagerBatchDetails.currentItem)
                    logTabClick(tabName, it.batchId, it.batchCode)
                }
            }

        })

        // Runs after the adapter is attached so a requested tab can be selected at once.
        if (openTab != null) {
            openRequestedTab()
        }

    }

    /**
     * Upper-casing with Locale.ROOT makes the match independent of letter case and device locale,
     * so "Study Material" becomes "STUDY MATERIAL" and logs "Study material tab click". A title
     * not listed leaves the key empty and nothing is logged. Any exception goes to ErrorLogger.
     */
    private fun logTabClick(tabName: CharSequence?, batchId: Int, batchCode: String) {
        try {
            var analyticsKey = ""

            when (tabName.toString().toUpperCase(Locale.ROOT)) {
                "OVERVIEW" -> analyticsKey = "Batch overview Click"
                "TESTS" -> analyticsKey = "Tests tab click"
                "VIDEOS" -> analyticsKey = "Videos tab click"
                "STUDY MATERIAL" -> analyticsKey = "Study material tab click"
                "ANNOUNCEMENTS" -> analyticsKey = "Announcement tab click"
                "ATTENDANCE" -> analyticsKey = "Attendance tab click"
                "STUDENTS" -> analyticsKey = "Students tab click"
                "LIVE CLASSES" -> analyticsKey = "Live classes tab click"
                "ASSIGNMENTS" -> analyticsKey = "Assignment tab click"
                else -> {}
            }

            if (analyticsKey != "") {
                val map = HashMap<String, Any>()
                map["ACTION"] = analyticsKey
                map["batchId"] = batchId
                map["batchCode"] = batchCode
                AnalyticsLogger.logEvent(map, this)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
    /**
     * Does nothing if the pager has not been built. The switch is posted to the pager's queue so
     * it runs after the current set-up finishes.
     */
    private fun openRequestedTab() {
        if (::pagerAdapter.isInitialized) {
            binding.viewPagerBatchDetails.post {
                // Most cases compare openTab with a fragment TAG. Study material and live instead
                // compare it with their page position as text: with videos enabled in the default
                // branch, an openTab of "6" opens study material.
                when {
                    openTab == OverviewFragment.TAG -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_overview))
                    openTab == StudentAttendanceFragment.TAG -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_attendance))
                    openTab == AnnouncementHistoryFragment.TAG -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_announcements))
                    openTab == BatchDetailsTestsFragment.TAG -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_tests))
                    openTab == ResourcesFragment.TAG -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_resources))
                    openTab == HomeworkFragment.TAG -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_homework))
                    openTab == pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_study_material))
                        .toString() -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_study_material))
                    openTab == pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_live))
                        .toString() -> binding.viewPagerBatchDetails.currentItem =
                        pagerAdapter.getPosition(getString(R.string.view_pager_batch_details_live))
                    else -> {
                        // The fallback treats openTab as a page title in upper case and switches
                        // only when StringUtils.isInvalid does not reject the index and the index
                        // is below the page count.
                        val i = pagerAdapter.getPosition(openTab?.toUpperCase(Locale.ROOT))
                        if (!StringUtils.isInvalid(i) && i < pagerAdapter.count) {
                            binding.viewPagerBatchDetails.currentItem = i
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before setupViewPager.
     */
    fun getPagerAdapter(): BatchDetailsPagerAdapter {
        return pagerAdapter
    }

    /**
     * The component must inject before onAttach, since onAttach uses the injected presenter.
     */
    fun initPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }


}
