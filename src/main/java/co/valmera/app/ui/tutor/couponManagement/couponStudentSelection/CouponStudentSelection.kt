/*
 * Lets the user choose which students a coupon applies to, edit the student list of an existing
 * coupon, or view its eligible students read-only. Intent extras set the mode and the coupon
 * model, which arrives as JSON. The presenter fetches pages of students and the filter
 * definitions, and reports back through the StudentSelectionView callbacks. Every user action
 * (check, uncheck, select all, search, applied filters, submit) is appended as an event object to
 * filterArray. On submit that log is sent either as the new coupon's appliedFiltersUsers or, with
 * the coupon code, as the student update. Search is debounced through a PublishSubject, and the
 * search text and selectedFilters go with every fetch, including paging.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.android.synthetic.main.coupon_student_selection.*
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.filters.generic.FilterBottomSheet
import co.valmera.app.ui.common.filters.generic.FilterItem
import co.valmera.app.ui.common.filters.generic.GenericFiltersModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponSelectionModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.StudentSelectionAdapter
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.StudentSelectionPresenter
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.StudentSelectionView
import co.valmera.app.helpers.analytics.AnalyticsHelper

/**
 * Acts as the presenter's view and as the adapter's listener, so check and uncheck events from
 * rows come back here.
 */
class CouponStudentSelection : BaseActivity(), StudentSelectionView,StudentSelectionAdapter.Listener{

    /**
     * Rebuilt each time a student's info sheet opens; kept in a field so the sheet's cancel button
     * can dismiss it through getAboutDialog.
     */
    private var aboutDialog: BottomSheetDialog? = null

    /**
     * Intent extra keys; PARAM_COUPON_CODE and PARAM_IS_EDITABLE are also used when opening
     * CouponDetails.
     */
    companion object {
        const val PARAM_COUPON_BUNDLE = "PARAM_COUPON_BUNDLE"
        const val PARAM_EDIT_COUPON = "PARAM_EDIT_COUPON"
        const val PARAM_COUPON_COURSE_EDIT = "PARAM_COUPON_COURSE_EDIT"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        const val PARAM_IS_EDITABLE = "PARAM_IS_EDITABLE"
        const val COUPON_DETAILS_SCREEN = "COUPON_DETAILS_SCREEN"
    }

    /**
     * Student count from the first reset load; it caps getSelectionCount and is shown in the
     * details-screen title.
     */
    var totalCount: Int = 0

    /**
     * Only tells the first reset fetch (0) apart from later ones; it is incremented once.
     */
    var loadCount: Int = 0
    /**
     * Student count of the latest reset fetch, so it follows the current search and filters.
     */
    var eligibleCount: Int = 0

    /**
     * Parsed from PARAM_COUPON_BUNDLE in onCreate; buildCouponModel writes the event log into it
     * before saving.
     */
    var couponModel:CouponCreateModel? = null

    /**
     * Last debounced search term, sent with reset and paging fetches so further pages keep the
     * same search.
     */
    private var searchText: String? = null
    private var isEditMode = false

    private var isCourseEdit = false

    private var couponCode: String? = null

    private var isDetailsScreen = false

    private var adapter: StudentSelectionAdapter? = null

    private var filterSheet: FilterBottomSheet? = null

    /**
     * Filter definitions from onFiltersFetched, replaced by the sheet's list once filters are
     * applied.
     */
    private var filterItems: ArrayList<FilterItem> = ArrayList()

    private var searchSubject: PublishSubject<String>? = null

    private var searchDisposable: Disposable? = null

    @Inject
    lateinit var presenter: StudentSelectionPresenter<StudentSelectionView>

    private val gson = Gson()

    /**
     * Maps a filter key to a compact value string such as "[3,7]"; sent with every fetch.
     */
    private var selectedFilters = HashMap<String, String>()

    /**
     * Event log of the selection session. It starts with the default FILTER event and is only
     * appended to in this class.
     */
    private var filterArray = JsonArray()

    /**
     * False on the details screen, so the adapter shows rows without selection.
     */
    private var isSelectable = true

    /**
     * injectDependencies has to run first, because loadStudents and setupFilters call the
     * presenter. sendFilterEvent runs before any listener is set, so the default FILTER event
     * heads the log.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_student_selection)
        injectDependencies()
        setupToolbar()
        loadStudents()
        sendFilterEvent()
        setupFilterButton()
        setupSearch()
        setupFilters()

        couponModel = gson.fromJson(intent.getStringExtra(PARAM_COUPON_BUNDLE), CouponCreateModel::class.java)

        isEditMode = intent.getBooleanExtra(PARAM_EDIT_COUPON,false)

        isDetailsScreen = intent.getBooleanExtra(COUPON_DETAILS_SCREEN,false)

        // Title blocks override each other in order, so with both edit and details extras set the
        // title ends up as "Eligible Students".
        if(isEditMode){
            supportActionBar?.title ="Edit coupon code"
        }

        isCourseEdit = intent.getBooleanExtra(PARAM_COUPON_COURSE_EDIT,false)

        if(isCourseEdit){
            supportActionBar?.title ="Edit Student List"
            selectedStudents.text = "Select Students"
            couponCode = intent.getStringExtra(PARAM_COUPON_CODE)
        }

        // The details screen hides the submit and selection controls and makes the list read-only.
        if (isDetailsScreen) {
            button_container.visibility = View.GONE
            title_eligible.visibility = View.VISIBLE
            title_eligible.text="Student List"
            selectStudentsTag.visibility = View.GONE
            countSelectedLayout.visibility = View.GONE
            isSelectable = false
            supportActionBar?.title = "Eligible Students"
        }

        // Created only after isDetailsScreen is read, so the adapter receives the right
        // isSelectable.
        setupRecyclerView()

        selectdeselectStudent.setOnClickListener {

            // The button's label doubles as the select-all state.
            val isSelectAll = selectdeselectStudent.text.toString()

            if(isSelectAll.contentEquals("Select All")){
                addFilterEvent("SELECT_ALL","true")
                selectdeselectStudent.text = "Deselect All"
                // Read before selectAll, as the eligible students are added to those selected
                // already, and selectAll would count them twice.
                val count = getSelectionCount()
                adapter?.selectAll()
                adapter?.updateSelectionCount(count)
            }else{
                addFilterEvent("DESELECT_ALL","true")
                selectdeselectStudent.text = "Select All"
                // Taken before deselectAll, while the adapter still reports the current selection;
                // for example, eligible 40 and selected 15 gives 25.
                val selectionLeft = getDifference()
                adapter?.updateSelectionCount(selectionLeft)
                adapter?.deselectAll()
            }
        }

        button.setOnClickListener {
            // Editing an existing coupon sends only the event log with its code; otherwise the
            // whole coupon model is saved with the log attached.
            if(isCourseEdit){
                // With no coupon code extra, the click does nothing.
                couponCode?.let {
                    addFilterEvent("SUBMIT","true")
                    presenter.updateCouponStudents(filterArray, it)
                }
            }else{
                presenter.saveCoupon(buildCouponModel(), isEditMode)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1)?.title = "Skip"
        return true
    }

    override fun onDestroy() {
        searchDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    override fun provideActivityComponent(): ActivityComponent? {
        return null
    }

    /**
     * Handles up navigation and the Skip option; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.option_1 -> {
                showSkipDialog()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Skip is offered only while creating or editing a coupon, not in course edit or on the
        // details screen.
        menu?.findItem(R.id.option_1)?.isVisible = !isCourseEdit && !isDetailsScreen
        return true
    }

    private fun setupSearch() {
        // The watcher is attached before the subject exists; the safe call drops any text changes
        // that arrive earlier.
        findViewById<AppCompatEditText>(R.id.et_search)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
                searchSubject?.onNext(s.toString().trim())
            }
        })
        searchSubject = PublishSubject.create()
        // A 750 ms debounce means only the term left after typing pauses triggers a reset fetch.
        // Results are observed on the main thread because the handler updates state and calls the
        // presenter.
        searchDisposable = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    searchText = it
                    addFilterEvent("SEARCH",it)
                    presenter.fetchStudents(true, searchText, selectedFilters)
                },ErrorLogger())
    }


    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Create Coupon Code"
    }

    /**
     * The positive button only closes the dialog so the user can keep selecting. The negative
     * button saves the coupon with no student event log.
     */
    private fun showSkipDialog() {
        val dialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.coupon_skip_students))
                .setCancelable(false)
                .setPositiveButton("SELECT STUDENTS", DismissListener())
                .setNegativeButton("SKIP, ANYWAY") { dialogInterface, _ ->
                    try {
                        val data = HashMap<String, Any>()
                        data["ACTION"] = "Coupon code private student skip click"
                        AnalyticsHelper.sendEvent(this, data)
                    } catch (e: Exception) {
                    }
                    presenter.saveCoupon(buildCouponModel(true),isEditMode)
                    dialogInterface?.dismiss()
                }
                .create()
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Fills the sheet from the adapter's studentName, studentCourses and studentBatches; the
     * adapter's click lambda opens it.
     */
    private fun showAboutStudentDialog() {
        aboutDialog = BottomSheetDialog(this)

        val inflater = layoutInflater
        val aboutLayout = inflater.inflate(R.layout.coupon_about_student, null)
        aboutDialog?.setContentView(aboutLayout)

        val cancel = aboutLayout.findViewById<Button>(R.id.cancel)!!
        val studentName = aboutLayout.findViewById<TextView>(R.id.studentName)!!
        val courses = aboutLayout.findViewById<TextView>(R.id.courses)!!
        val batches = aboutLayout.findViewById<TextView>(R.id.batches)!!

        studentName.text = adapter?.studentName()
        courses.text = joinNames(adapter?.studentCourses())
        batches.text = joinNames(adapter?.studentBatches())

        cancel.setOnClickListener {
            getAboutDialog()?.dismiss()
        }
        aboutDialog?.show()
    }

    /**
     * A skip clears appliedFiltersUsers. Otherwise a SUBMIT event is logged first and the whole
     * log is attached. Returns null if no coupon model was parsed.
     */
    private fun buildCouponModel(isSkip:Boolean = false): CouponCreateModel? {
        if (isSkip) {
            couponModel?.appliedFiltersUsers = (null)
        } else {
            addFilterEvent("SUBMIT","true")
            couponModel?.appliedFiltersUsers = (filterArray)
        }
        return couponModel
    }

    // Splits a bracketed id list such as "[1,2]" into a JSON array of strings.
    private fun parseIdList(ids: String?): JsonArray {
        val jsonArray = JsonArray()
        if (!ids.isNullOrEmpty()) {
            val parts = ids.substring(1,ids.length-1).split(",")
            for (part in parts) {
                jsonArray.add(part)
            }
        }
        return jsonArray
    }

    /**
     * Joins with ", ", so ["A","B","C"] becomes "A, B, C"; null or empty gives "".
     */
    private fun joinNames(list: ArrayList<String>?): String {
        var names = ""
        list?.let {
            if (it.size == 0) return ""
            if (it.size == 1) return it[0] ?: names
            if (it.size >= 2) {
                for (i in 0..it.size - 2) {
                    names = names + it[i] + ", "
                }
                names += it[it.size - 1]
            }
        }
        return names
    }

    private fun updateSelectedFilters(filterList: ArrayList<FilterItem>) {
        // Rebuilds selectedFilters from filterItems, so keys of filters that were cleared get
        // removed.
        for (item in filterItems) {
            if (item.selectedOptions.isNotEmpty()) {
                // Option filters become the selected keys in set form with spaces stripped; keys 3
                // and 7 give "[3,7]", in whatever order the HashSet yields.
                val list = HashSet(item.selectedOptions.keys).toString()
                selectedFilters[item.key] = list.replace(" ","")
            } else if (item.type.equals("range", ignoreCase = true)) {
                val list: String
                // A range is kept only when selectedTo is non-zero and differs from the full
                // range; with a 0–100 range, choosing 10–50 gives "[10,50]", while choosing 0–100
                // removes the key.
                if (item.selectedTo != 0) {
                    if (item.selectedFrom != item.rangeMin || item.selectedTo != item.rangeMax) {
                        list = "[" + item.selectedFrom + "," + item.selectedTo + "]"
                        selectedFilters[item.key] = list
                    } else {
                        selectedFilters.remove(item.key)
                    }
                } else {
                    selectedFilters.remove(item.key)
                }
            } else {
                selectedFilters.remove(item.key)
            }
        }
    }

    /**
     * Absolute gap between eligible and selected counts; for example, eligible 40 and selected 55
     * gives 15.
     */
    private fun getDifference(): Int {
        val count = adapter?.selectedCount() ?: 0
        val startingSelectionCount = eligibleCount
        val usersSelected = count
        return abs(startingSelectionCount-usersSelected)
    }

    // Eligible plus already selected students, capped at the total count.
    private fun getSelectionCount(): Int {
        val count = adapter?.selectedCount() ?: 0
        val startingSelectionCount = eligibleCount
        val usersSelected = count
        var selectionLeft = startingSelectionCount + usersSelected
        selectionLeft = if(selectionLeft > totalCount)totalCount else selectionLeft
        return selectionLeft
    }

    fun getAboutDialog(): BottomSheetDialog? {
        return aboutDialog
    }

    /**
     * Injection fills presenter; onAttach hands it this activity as its view before any fetch.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun loadStudents() {
        presenter.fetchStudents(true,searchText,selectedFilters)
    }

    /**
     * With null input, resolveAppDownloads yields "APP_DOWNLOADS". The logged data is a JSON
     * string, not a nested object.
     */
    private fun sendFilterEvent() {
        val jsonObject = JsonObject()
        val appDownload = JsonObject()
        appDownload.addProperty("appDownloads", resolveAppDownloads(null))

        jsonObject.addProperty("event", "FILTER")
        jsonObject.addProperty("data", appDownload.toString())
        filterArray.add(jsonObject)
    }

    private fun setupFilterButton(){
        // Passes the current filterItems on each open, so the sheet shows the last applied state.
        tvFilter.setOnClickListener {
            filterSheet?.setFilters(filterItems)
            filterSheet?.show(supportFragmentManager, "GENERIC_FILTER_BOTTOM_SHEET")
        }
    }

    private fun setupRecyclerView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)!!
        adapter = StudentSelectionAdapter(this) {
            showAboutStudentDialog()
        }
        adapter?.setSelectable(isSelectable)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        // Pages on scroll. When the last item is visible, for example index 19 of 20 items giving
        // pos 20, the next page is fetched without reset. isLoading stops a second request while
        // one is in flight.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pos = layoutManager.findLastVisibleItemPosition() + 1
                val numItems = recyclerView.adapter?.itemCount
                if (pos == numItems
                        && !presenter.isLoading()
                        && presenter.hasMoreStudents()
                ) {
                    presenter.fetchStudents(false,searchText,selectedFilters)
                }
            }
        })
    }

    private fun setupFilters() {
        filterSheet = FilterBottomSheet()
        presenter.fetchFilters()
        // Applying filters replaces the items, rebuilds selectedFilters, logs a FILTER event and
        // reloads from the first page.
        filterSheet?.setListener(object : FilterBottomSheet.FilterListener {
            override fun onFiltersApplied(filters: ArrayList<FilterItem>) {
                filterItems.let { list ->
                    list.clear()
                    list.addAll(filters)
                    updateSelectedFilters(filterItems)
                    addSelectedFiltersEvent(selectedFilters)
                    presenter.fetchStudents(true,searchText,selectedFilters)
                }
            }
        })
    }

    override fun onFiltersFetched(genericFiltersModel: GenericFiltersModel) {
        // Cleared first so repeated callbacks do not duplicate items; a null or empty result
        // leaves the list empty.
        filterItems.clear()
        genericFiltersModel.data?.filters?.let { filters ->
            if (filters.size > 0)
                filterItems.addAll(filters)
        }
    }

    /**
     * A non-null result opens the coupon's details as editable; null only shows an error message.
     */
    override fun onCouponStudentsUpdated(model: CouponBaseModel?) {
        model?.let {
            showMessage("Coupon students updated successfully")
            val intent = Intent(this, CouponDetails::class.java)
            intent.putExtra(PARAM_COUPON_CODE, couponCode)
            intent.putExtra(PARAM_IS_EDITABLE, true)
            startActivity(intent)
        }?: run {
            showMessage("Something went wrong")
        }
    }

    /**
     * Data is always stored as a string property, even for ids and flags.
     */
    private fun addFilterEvent(event:String,data:String){
        val jsonObject = JsonObject()
        jsonObject.addProperty("event",event)
        jsonObject.addProperty("data",data)
        filterArray.add(jsonObject)
    }

    /**
     * Each toggle is logged with the student id, so the log keeps the order of checks and
     * unchecks.
     */
    override fun onStudentChecked(id: String) {
        addFilterEvent("CHECK",id)
    }

    override fun onStudentUnchecked(id: String) {
        addFilterEvent("UNCHECK",id)
    }


    /**
     * Analytics errors are ignored in both branches so the success message and navigation still
     * happen.
     */
    override fun onCouponSaved(couponBaseModel: CouponBaseModel?) {
        couponBaseModel?.let {
            if(isEditMode){
                try {
                    val data: HashMap<String, Any> = HashMap()
                    data["ACTION"] = "Coupon code edit done"
                    data["couponCode"] = couponModel?.code.toString()
                    AnalyticsHelper.sendEvent(this, data)
                } catch (e: Exception) {
                }
                showMessage("Coupon code updated successfully")
            }else{
                try {
                    val data: HashMap<String, Any> = HashMap()
                    data["ACTION"] = "Coupon code created"
                    AnalyticsHelper.sendEvent(this, data)
                } catch (e: Exception) {
                }
                showMessage("Coupon code created successfully")
            }

            val intent = Intent(this, CouponDetails::class.java)
            // The coupon code comes from the model this screen was opened with, not from the save
            // result.
            intent.putExtra(PARAM_COUPON_CODE, couponModel?.code.toString())
            intent.putExtra(PARAM_IS_EDITABLE, true)
            startActivity(intent)
        }?: run {
            showMessage("Something went wrong")
        }
    }

    /**
     * A reset replaces the list and resets the Select All label; otherwise the page is appended.
     */
    override fun onStudentsFetched(shouldReset: Boolean,couponSelectionModel: CouponSelectionModel) {
        val couponData = couponSelectionModel.data

        if(shouldReset){
            // The first reset load sets both counts, and later ones only move eligibleCount. For
            // example, 50 initially gives total 50; a filter leaving 12 gives eligible 12 while
            // total stays 50.
            if(loadCount==0){
                loadCount++
                totalCount = couponData?.studentCount() ?: 0
                eligibleCount = totalCount
            }else{
                eligibleCount = couponData?.studentCount() ?: 0
            }

            val studentsSelectedAlready = adapter?.selectedCount()
            adapter?.setStudents(couponData?.students())
            selectdeselectStudent.text = "Select All"
            selectedStudents.text = "Eligible Students"
            if(isDetailsScreen) title_eligible.text = "Student List ($totalCount)"
        }else{
            adapter?.addStudents(couponData?.students())
        }
    }

    /**
     * Builds one FILTER event from the courseId, batchId and appDownloadId lists in
     * selectedFilters. The data object is stored as a JSON string.
     */
    private fun addSelectedFiltersEvent(filters: HashMap<String, String>?) {
        if (filters != null) {
            val courses = parseIdList(filters["courseId"])
            val batches = parseIdList(filters["batchId"])
            val appDownloads = parseIdList(filters["appDownloadId"])
            val jsonObject = JsonObject()
            val data = JsonObject()
            data.addProperty("appDownloads", resolveAppDownloads(appDownloads))
            data.add("courses", courses)
            data.add("batches", batches)
            jsonObject.addProperty("event", "FILTER")
            jsonObject.addProperty("data", data.toString())
            filterArray.add(jsonObject)
        }
    }

    // The app-download filter id "2" stands for new app downloads.
    private fun resolveAppDownloads(array: JsonArray?): String {
        var appDownload = "APP_DOWNLOADS"
        array?.let {
            for (item in it) {
                appDownload = item.toString()
                appDownload = appDownload.substring(1, appDownload.length - 1)
            }
        }
        return if (appDownload.equals("2",false)) {
            "NEW_APP_DOWNLOADS"
        } else {
            "APP_DOWNLOADS"
        }
    }

    override fun onItemClicked(position: Int) {

    }
}
