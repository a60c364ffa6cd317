/*
 * Shows a searchable, paged list of students and lets a tutor pick some or all of them. It works
 * in one of two modes chosen by intent extras. In selection mode it loads a batch's students and
 * returns the chosen ids to the caller as a result. In approve mode it loads a homework's
 * students, shows a bottom sheet with counts, and asks the presenter to approve them. Selection is
 * kept either as an explicit id list or as an "all students" flag plus a list of excluded ids, and
 * the adapter holds the live copy until Done copies it back.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel
import co.valmera.app.data.model.homework.AssignmentStudentInfoModel
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.ErrorLogger
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_select_homework_student.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SelectHomeworkStudentActivity : BaseActivity(), SelectStudentView {

    /**
     * Mirrors the adapter's last onAllItemsSelected callback and drives the "SELECT ALL"/"UNSELECT
     * ALL" labels.
     */
    private var selectAllToggled: Boolean = false
    /**
     * Supplied by the caller; used for the Done count check and the "assigned" figure in the
     * approve sheet.
     */
    private var totalStudentsCount: Int = 0
    /**
     * Set from the server's totalStudents on each assignment page; in approve mode, all-selected
     * counts are based on this value rather than totalStudentsCount.
     */
    private var assignedStudentsCount: Int = 0
    private var approveMode: Boolean = false
    private var statusDialog: BottomSheetDialog? = null
    private var submittedByView: TextView? = null
    private var approvedView: TextView? = null

    @Inject
    lateinit var presenter: SelectStudentPresenter<SelectStudentView>

    /**
     * Receives trimmed query text on every keystroke; it is subscribed in setupSearch with a
     * debounce.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null

    private var studentAdapter: StudentSelectionAdapter? = null
    private var batchCode: String? = null
    /**
     * When true, the selection means every student except those in unselectedIds, so pages not yet
     * loaded still count as selected.
     */
    private var isAllSelected = false
    /**
     * Stays -1 unless the homework extra is read.
     */
    private var homeworkId: Int = -1
    /**
     * Both lists start as the caller's extras and are overwritten from the adapter on each Done
     * tap.
     */
    private var selectedIds = ArrayList<Int>()
    private var unselectedIds = ArrayList<Int>()

    companion object {
        // The same keys are used to read the incoming selection and to write the result, so a
        // caller can pass a returned selection straight back in.
        private const val EXTRA_SELECTED_ITEMS = "EXTRA_SELECTED_ITEMS"
        private const val EXTRA_UNSELECTED_ITEMS = "EXTRA_UNSELECTED_ITEMS"
        private const val EXTRA_BATCH_CODE = "EXTRA_BATCH_CODE"
        private const val EXTRA_HOMEWORK_ID = "EXTRA_HOMEWORK_ID"
        private const val EXTRA_IS_ALL_SELECTED = "EXTRA_IS_ALL_SELECTED"
        private const val EXTRA_TOTAL_STUDENTS_COUNT = "EXTRA_TOTAL_STUDENTS_COUNT"
        private const val EXTRA_IS_APPROVE = "EXTRA_IS_APPROVE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_homework_student)
        // The presenter must be injected and attached before any load call further down.
        injectDependencies()
        setupToolbar()
        // The batch code is checked first, so the homework id is read only when no batch code is
        // passed.
        if (intent.hasExtra(EXTRA_BATCH_CODE))
            batchCode = intent.getStringExtra(EXTRA_BATCH_CODE)
        else if (intent.hasExtra(EXTRA_HOMEWORK_ID))
            homeworkId = intent.getIntExtra(EXTRA_HOMEWORK_ID, -1)
        else finish()
        if (intent.hasExtra(EXTRA_IS_ALL_SELECTED)) isAllSelected = intent.getBooleanExtra(EXTRA_IS_ALL_SELECTED, false)
        if (intent.hasExtra(EXTRA_SELECTED_ITEMS)) {
            val selectedList = intent.getIntegerArrayListExtra(EXTRA_SELECTED_ITEMS)
            selectedIds.addAll(selectedList ?: ArrayList())
        }
        if (intent.hasExtra(EXTRA_UNSELECTED_ITEMS)) {
            val unselectedList = intent.getIntegerArrayListExtra(EXTRA_UNSELECTED_ITEMS)
            unselectedIds.addAll(unselectedList ?: ArrayList())
        }
        if (intent.hasExtra(EXTRA_TOTAL_STUDENTS_COUNT)) totalStudentsCount = intent.getIntExtra(EXTRA_TOTAL_STUDENTS_COUNT, 0)
        if (intent.hasExtra(EXTRA_IS_APPROVE)) approveMode = intent.getBooleanExtra(EXTRA_IS_APPROVE, false)
        // Tapping the row around a collapsed search view expands it and hides the placeholder
        // label.
        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
        // Search and the adapter are set up before the first load, because the load callbacks read
        // search_view and studentAdapter.
        setupSearch()
        setupRecyclerView()
        btnDone.setOnClickListener { onDoneClicked() }
        // Approve mode shows the header toggle and builds the status sheet up front, since
        // onDoneClicked fills that sheet's views.
        if (approveMode) {
            llSelectionHeader.visibility = View.VISIBLE
            tvSelectUnselectAll.setOnClickListener { toggleSelectAll() }
            setupStatusDialog()
            tvStudentsCount.text = "STUDENTS ($totalStudentsCount)"
            btnDone.text = "Approve"
            presenter.getAssignmentStudentList(homeworkId, true, null)
        } else presenter.getSelectedStudentList(batchCode!!, true, null)
    }

    /**
     * With a search filter active, only the adapter's visible rows are toggled and isAllSelected
     * is left unchanged; without a filter, the all-students flag itself is flipped.
     */
    private fun toggleSelectAll() {
        if (studentAdapter?.isFilterApplied() == true) studentAdapter?.selectAll(!selectAllToggled)
        else {
            isAllSelected = !selectAllToggled
            updateSelectAllUi(isAllSelected)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val menuItem = menu.findItem(R.id.option_1)
        // Approve mode hides this item and uses the header text instead; invalidateOptionsMenu
        // from the adapter listener re-runs this method to refresh the title.
        if (approveMode) menuItem.isVisible = false
        if (menuItem != null) menuItem.title = if (selectAllToggled) "UNSELECT ALL" else "SELECT ALL"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            R.id.option_1 -> toggleSelectAll()
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    fun updateSelectAllUi(isSelectedAll: Boolean) {
        if (selectAllToggled) {
            toolbar.menu.findItem(R.id.option_1).title = "UNSELECT ALL"
            tvSelectUnselectAll.text = "UNSELECT ALL"
        } else {
            toolbar.menu.findItem(R.id.option_1).title = "SELECT ALL"
            tvSelectUnselectAll.text = "SELECT ALL"
        }
        studentAdapter?.selectAll(isSelectedAll)
    }

    fun onDoneClicked() {
        // An empty adapter selection is accepted when isAllSelected is set, because that mode
        // works through exclusions.
        if (!isAllSelected && studentAdapter?.getSelectedStudents()?.isEmpty() == true) showToast("Please select student(s) first!")
        else {
            val intent = Intent()
            // Cleared before copying so that ids from the launching intent cannot survive
            // alongside the adapter's current state.
            selectedIds.clear()
            studentAdapter?.getSelectedStudents()?.forEach {
                selectedIds.add(it)
            }
            unselectedIds.clear()
            studentAdapter?.getUnSelectedStudents()?.forEach {
                unselectedIds.add(it)
            }
            // Approve mode does not finish here; the sheet's Apply button sends the request, and
            // the activity finishes in onApproveSuccess.
            if (approveMode) {
                val count = selectionCount
                submittedByView?.text = assignedStudentsCount.toString()
                approvedView?.text = count.toString()
                statusDialog?.show()
            } else {
                // In the all-selected case the count is total minus exclusions, e.g. 5 students
                // with 5 excluded gives 0, which shows the toast instead of returning.
                if (selectedStudentsCount > 0) {
                    intent.putExtra(EXTRA_IS_ALL_SELECTED, isAllSelected)
                    intent.putExtra(EXTRA_SELECTED_ITEMS, selectedIds)
                    intent.putExtra(EXTRA_UNSELECTED_ITEMS, unselectedIds)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else showToast("Please select student(s) first!")
            }
        }
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * The adapter starts empty and is seeded with the incoming ids and the all-selected flag, so
     * refreshSelection can mark rows as pages arrive.
     */
    private fun setupRecyclerView() {
        studentAdapter = StudentSelectionAdapter(ArrayList())
        studentAdapter?.setListener(object : StudentSelectionAdapter.Listener {
            // The adapter reports when its rows become all-selected or not; this syncs the flag,
            // the menu title and the header text.
            override fun onAllItemsSelected(isSelected: Boolean) {
                selectAllToggled = isSelected
                invalidateOptionsMenu()
                tvSelectUnselectAll.text = if (isSelected) "UNSELECT ALL" else "SELECT ALL"
            }
        })
        selectedIds.forEach { studentAdapter?.getSelectedStudents()?.add(it) }
        unselectedIds.forEach { studentAdapter?.getUnSelectedStudents()?.add(it) }
        studentAdapter?.setAllSelected(isAllSelected)
        rv_select_students.layoutManager = LinearLayoutManager(this)
        rv_select_students.adapter = studentAdapter
        rv_select_students.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The last visible position plus one equals itemCount only when the final row is
                // on screen, e.g. position 19 in a 20-item list.
                val totalItemCount = layoutManager.findLastVisibleItemPosition() + 1
                // Request the next page once the last item is on screen
                if (recyclerView.adapter != null && totalItemCount == recyclerView.adapter?.itemCount && !presenter.isLoadMore() && presenter.isLoadMoreEnabled()) {
                    // The current query is sent with each page request so that paging stays within
                    // the search results.
                    if (approveMode) presenter.getAssignmentStudentList(homeworkId, false, search_view.query?.toString())
                    else presenter.getSelectedStudentList(batchCode!!, false, search_view.query?.toString())
                }
            }
        })
    }

    private fun setupSearch() {
        // The search plate is whitened; the !! makes a missing R.id.search_plate fail right here.
        val plate = search_view.findViewById<View>(R.id.search_plate)!!
        plate.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        search_view.setOnSearchClickListener { tv_search.visibility = View.GONE }
        search_view.setOnCloseListener {
            // Returning false lets SearchView carry out its normal close after the label is shown
            // again.
            tv_search.visibility = View.VISIBLE
            false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Empty text is also emitted, so clearing the box reloads the full list after the
                // debounce.
                searchSubject?.onNext(newText.trim())
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // Queries are sent only after typing pauses
        searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                if (approveMode) presenter.getAssignmentStudentList(homeworkId, true, it)
                else presenter.getSelectedStudentList(batchCode!!, true, it)
            }, Throwable::printStackTrace)
    }

    private fun setupStatusDialog() {
        statusDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_assignment_status_bottom_sheet, null)
        val tvAssigned: TextView = view.findViewById(R.id.tv_assigned)!!
        submittedByView = view.findViewById(R.id.tv_submittedBy)
        approvedView = view.findViewById(R.id.tv_approved)
        val cbSendSms: CheckBox = view.findViewById(R.id.cb_send_sms)!!
        val btnApply: Button = view.findViewById(R.id.btn_apply)!!
        // The assigned figure is fixed when the sheet is built, whereas the submitted and approved
        // figures are refreshed on each Done tap.
        tvAssigned.text = totalStudentsCount.toString()
        statusDialog?.setContentView(view)
        btnApply.setOnClickListener {
            statusDialog?.dismiss()
            // The id lists are read when Apply is clicked, so they hold what onDoneClicked last
            // copied from the adapter.
            presenter.approveAssignments(
                assignmentId = homeworkId,
                studentIdListToInclude = selectedIds,
                studentIdListToExclude = unselectedIds,
                isAllStudents = isAllSelected,
                sendMsg = if (cbSendSms.isChecked) 1 else 0
            )
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Select student(s)")
    }

    override fun onStudentsLoaded(isLoadFirst: Boolean, list: ArrayList<StudentBaseModel>) {
        // Any non-empty search text marks the adapter as filtered, which changes how
        // toggleSelectAll behaves.
        studentAdapter?.setIsFilterApplied(!TextUtils.isEmpty(search_view.query))
        // Only the first page decides between the empty state and the button bar; later pages go
        // to nextItems.
        if (isLoadFirst) {
            if (list.size == 0) {
                ll_no_data.visibility = View.VISIBLE
                button_container.visibility = View.GONE
            } else {
                ll_no_data.visibility = View.GONE
                button_container.visibility = View.VISIBLE
            }
            studentAdapter?.addItems(list)
            studentAdapter?.refreshSelection()
        } else studentAdapter?.nextItems(list)
    }

    override fun onStudentDetailsLoaded(
        isLoadFirst: Boolean,
        list: AssignmentStudentDetailsModel?
    ) {
        studentAdapter?.setIsFilterApplied(!TextUtils.isEmpty(search_view.query))
        if (list != null) {
            // The count and header text are updated on every page, including load-more pages.
            assignedStudentsCount = list.totalStudents
            tvStudentsCount.text = "Students ($assignedStudentsCount)"
            val studentBaseModelList: ArrayList<AssignmentStudentInfoModel>? = list.students
            // A null model or null student list is ignored, leaving the empty state and the list
            // unchanged.
            if (studentBaseModelList != null) {
                if (isLoadFirst) {
                    if (studentBaseModelList.size == 0) {
                        ll_no_data.visibility = View.VISIBLE
                        button_container.visibility = View.GONE
                    } else {
                        ll_no_data.visibility = View.GONE
                        button_container.visibility = View.VISIBLE
                    }
                    studentAdapter?.addItems(studentBaseModelList)
                    studentAdapter?.refreshSelection()
                } else studentAdapter?.nextItems(studentBaseModelList)
            }
        }
    }

    private val selectedStudentsCount: Int
        get() {
            // E.g. 30 students, all selected with 2 excluded, gives 28; without the flag the
            // explicit list size is used.
            return if (isAllSelected) if (unselectedIds.size > 0) totalStudentsCount - unselectedIds.size else totalStudentsCount
            else if (selectedIds.size == totalStudentsCount) totalStudentsCount else selectedIds.size
        }

    private val selectionCount: Int
        get() {
            // Same rule as selectedStudentsCount but based on the server's count, e.g. 40 assigned
            // with 3 excluded gives 40 − 3 = 37.
            return if (isAllSelected) if (unselectedIds.size > 0) assignedStudentsCount - unselectedIds.size else assignedStudentsCount
            else selectedIds.size
        }

    override fun onApproveSuccess() {
        // The analytics event is logged before finishing; the count is worked out from the lists
        // saved by the last Done tap.
        logBulkAction("Students assignment bulk approve", homeworkId, selectionCount)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The count is stored under the "batchId" key; any exception is caught and logged, so the
     * caller still goes on to finish.
     */
    private fun logBulkAction(value: String, assignmentId: Int, assignmentCount: Int) {
        try {
            val bundle = HashMap<String, Any>()
            bundle["ACTION"] = value
            bundle["batchId"] = assignmentCount
            bundle["assignmentId"] = assignmentId
            AnalyticsTracker.logEvent(bundle, this)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Returns null here, while the presenter is attached by this activity itself in
     * injectDependencies.
     */
    override fun getBasePresenter(): BasePresenter<*>? = null
}
