/*
 * Shows a tutor's courses for a coupon and lets them search, filter and select courses, recording
 * each action as a JSON event in courseEvents. The PARAM_COUPON_TYPE extra decides, through
 * handleScreenState, which sections are visible, the button label, whether select-all is offered
 * and what the button and the Skip menu item do. onCreate must attach the presenter before the
 * setup calls, because they fetch courses and filters at once. Presenter results come back through
 * onCoursesFetched, onFiltersFetched, onCouponCodeAdded and onCourseListUpdated. On submit,
 * courseEvents goes to the presenter, either inside the coupon model or as a separate course-list
 * update, or is passed on to student selection.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.llp.R
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.coupon_course_details.*
import co.valmera.app.data.analytics.CouponAnalytics
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.filters.generic.FilterBottomSheet
import co.valmera.app.ui.common.filters.generic.FilterItem
import co.valmera.app.ui.common.filters.generic.GenericFiltersModel
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CourseSelectionAdapter
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCoursesPresenter
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCoursesView

class CouponCourseDetails : BaseActivity(), CourseSelectionAdapter.CourseSelectionCallback, CouponCoursesView {

    /**
     * Read from PARAM_EDIT_COUPON; passed to the presenter and to student selection, and picks the
     * "updated" or "created" toast and analytics in onCouponCodeAdded.
     */
    private var isEditMode = false
    /**
     * When true, the adapter's minimum cart value comes from editMinimumCartValue instead of the
     * coupon model.
     */
    private var editCourseList = false
    private var editMinimumCartValue: Float? = null
    /**
     * Set only when editCourseList is true; without it the SPECIFIC_COURSE_EDIT button does
     * nothing.
     */
    private var couponCode: String? = null

    private var skipMenuItem: MenuItem? = null
    private var tabCategoryName: String? = null

    @Inject
    lateinit var presenter: CouponCoursesPresenter<CouponCoursesView>
    /**
     * The model most recently handed to CouponStudentSelection.
     */
    var currentCouponModel: CouponCreateModel? = null
    /**
     * Parsed from PARAM_COUPON_BUNDLE and changed in place by buildCouponModel, so every submit
     * path sends this same instance.
     */
    private var couponCreateModel: CouponCreateModel? = null

    val gson = com.google.gson.Gson()
    private var courseAdapter: CourseSelectionAdapter? = null

    private var tabCategoryId: Int? = -1
    private var tabQueryParam: String? = ""
    private var filterBottomSheet: FilterBottomSheet? = null
    var searchTerm: String? = null
    /**
     * Set by handleScreenState and read once in setupCourseList, so handleScreenState has to run
     * first.
     */
    private var showSelectAll = false
    private var couponType: String? = ""

    private var searchDisposable: io.reactivex.disposables.Disposable? = null
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null

    /**
     * Filter key to bracketed value, e.g. "priceRange" to "[499,2000000]"; passed to every
     * fetchCourses call and written out by sendFilterEvent(HashMap).
     */
    private val filterMap: HashMap<String, String> = hashMapOf()
    private val filterItems: ArrayList<FilterItem> = arrayListOf()
    // Selection, search and filter events sent along with the coupon
    private val courseEvents: com.google.gson.JsonArray = com.google.gson.JsonArray()
    /**
     * The entries are put in onCreate after setupCourseList has already issued its first fetch
     * with this map.
     */
    private val tabParams: HashMap<String, String> = hashMapOf()

    override fun provideActivityComponent(): ActivityComponent? {
        return null
    }

    companion object

    /**
     * Kept as strings so they can go straight into "[min,max]" filter values; maxCartValue can be
     * replaced in onFiltersFetched.
     */
    private var minCartValue = "0"
    private var maxCartValue = "2000000"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_details)
        injectDependencies()
        setupToolbar()

        // Gson returns null for a null string, so a missing extra leaves couponCreateModel null
        // and skips the block below.
        couponCreateModel = gson.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)

        couponType = intent.getStringExtra("PARAM_COUPON_TYPE").orEmpty()


        couponCreateModel?.let {
            // toInt drops any fraction, so a minimum of 499.9 becomes "499" and the filter below
            // reads "[499,2000000]".
            minCartValue = it.minimumCartValueAllowed.toInt().toString()
            filterMap["priceRange"] = "[$minCartValue,2000000]"
            sendFilterEvent(minCartValue)
        }

        isEditMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)

        if (isEditMode)
            supportActionBar?.setTitle("Edit Coupon Code")

        editCourseList = intent.getBooleanExtra("PARAM_COUPON_COURSE_EDIT", false)
        if (editCourseList) {
            supportActionBar?.setTitle("Edit Course List")
            editMinimumCartValue = intent.getFloatExtra("PARAM_MINIMUM_CART_VALUE", 0.0f)
            couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        }

        // orEmpty above keeps couponType non-null, so the !! cannot throw; an unknown type leaves
        // the layout as inflated.
        handleScreenState(couponType!!)


        setupCourseList()
        setupFilterButton()
        setupSearch()
        setupFilterSheet()
        tabParams["tabCategoryId"] = "1"
        tabParams["filterId"] = ""

        button.setOnClickListener {
            when (couponType) {
                "PUBLIC_STUDENT_ALL_COURSES" -> {
                    // Public coupons are submitted straight away; the result arrives in
                    // onCouponCodeAdded.
                    presenter.addCouponCodeData(buildCouponModel(false), isEditMode)
                }
                "PUBLIC_STUDENT_SPECIFIC_COURSES" -> {
                    presenter.addCouponCodeData(buildCouponModel(false), isEditMode)
                }
                "PRIVATE_STUDENT_SPECIFIC_COURSES", "PRIVATE_STUDENT_ALL_COURSES" -> {
                    // Private coupons first go to student selection, carrying the coupon with the
                    // course events attached.
                    val intent = Intent(this, CouponStudentSelection::class.java)
                    currentCouponModel = buildCouponModel(false)
                    val couponCodeBundle = gson.toJson(currentCouponModel)
                    intent.putExtra("PARAM_COUPON_BUNDLE", couponCodeBundle)
                    intent.putExtra("PARAM_EDIT_COUPON", isEditMode)
                    startActivity(intent)
                }
                "SPECIFIC_COURSE_EDIT" -> {
                    // Sends only the event list and the code; the result arrives in
                    // onCourseListUpdated.
                    couponCode?.let {
                        sendCourseEvent("SUBMIT", "true")
                        presenter.updateCourseList(courseEvents, it)
                    }

                }
            }
        }
    }

    /**
     * Each call without skipping appends another SUBMIT event to the shared courseEvents, so
     * repeated taps add repeated SUBMIT entries.
     */
    private fun buildCouponModel(skipCourses: Boolean = false): CouponCreateModel? {
        if (skipCourses) {
            // Skipping clears any attached events so the coupon carries no course selection.
            couponCreateModel?.appliedFiltersCourses = null
        } else {
            sendCourseEvent("SUBMIT", "true")
            couponCreateModel?.appliedFiltersCourses = courseEvents
        }

        return couponCreateModel
    }

    /**
     * Each known type sets the button label, hides sections and decides whether select-all is
     * shown; the three specific-course types also install the same select/deselect toggle.
     */
    private fun handleScreenState(couponType: String) {

        // Read-only view: the button and the selection controls are hidden, and the title replaces
        // the ones set in onCreate.
        if (couponType.equals("COUPON_DETAILS_SCREEN")) {
            button_container.visibility = View.GONE
            ll_courseSelection.visibility = View.GONE
            tag.visibility = View.GONE
            showSelectAll = false
            supportActionBar?.setTitle("Eligible Courses")
            // The !! throws if this screen is opened without PARAM_MINIMUM_CART_VALUE.
            minCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE")!!
            // Clearing drops the price range set in onCreate so only this screen's range remains.
            filterMap.clear()
            filterMap["priceRange"] = "[$minCartValue,$maxCartValue]"
            sendFilterEvent(minCartValue)

        } else if (couponType.equals("PUBLIC_STUDENT_ALL_COURSES")) {
            button.text = "Finish"
            ll_courseSelection.visibility = View.GONE
            showSelectAll = false
        } else if (couponType.equals("SPECIFIC_COURSE_EDIT")) {

            button.text = "Finish"
            selectedCourses.text = "ALL COURSES"
            ll_course_details.visibility = View.GONE
            minCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE")!!
            // The toggle works from the button's current text, which onCoursesFetched resets to
            // "Select All" on each fresh load.
            selectDeselectCourses.setOnClickListener {
                val text = selectDeselectCourses.text.toString()
                if (text.contentEquals("Select All")) {
                    sendCourseEvent("SELECT_ALL", "true")
                    selectDeselectCourses.text = "Deselect All"
                    courseAdapter?.selectAll()
                } else {
                    sendCourseEvent("DESELECT_ALL", "true")
                    selectDeselectCourses.text = "Select All"
                    // The count is zeroed before deselecting, the same order as in the other two
                    // toggles.
                    courseAdapter?.setSelectedCount(0)
                    courseAdapter?.deselectAll()
                }
            }
            showSelectAll = true
            filterMap.clear()
            filterMap["priceRange"] = "[$minCartValue,$maxCartValue]"
            sendFilterEvent(minCartValue)
        } else if (couponType.equals("PRIVATE_STUDENT_ALL_COURSES")) {
            button.text = "Next"
            ll_courseSelection.visibility = View.GONE
            showSelectAll = false
        } else if (couponType.equals("PUBLIC_STUDENT_SPECIFIC_COURSES")) {
            button.text = "Finish"
            selectedCourses.text = "ALL COURSES"
            ll_course_details.visibility = View.GONE
            selectDeselectCourses.setOnClickListener {
                val text = selectDeselectCourses.text.toString()
                if (text.contentEquals("Select All")) {
                    sendCourseEvent("SELECT_ALL", "true")
                    selectDeselectCourses.text = "Deselect All"
                    courseAdapter?.selectAll()
                } else {
                    sendCourseEvent("DESELECT_ALL", "true")
                    selectDeselectCourses.text = "Select All"
                    courseAdapter?.setSelectedCount(0)
                    courseAdapter?.deselectAll()
                }
            }
            showSelectAll = true
        } else if (couponType.equals("PRIVATE_STUDENT_SPECIFIC_COURSES")) {
            button.text = "Next"
            selectedCourses.text = "ALL COURSES"
            ll_course_details.visibility = View.GONE
            selectDeselectCourses.setOnClickListener {
                val text = selectDeselectCourses.text.toString()
                if (text.contentEquals("Select All")) {
                    sendCourseEvent("SELECT_ALL", "true")
                    selectDeselectCourses.text = "Deselect All"
                    courseAdapter?.selectAll()
                } else {
                    sendCourseEvent("DESELECT_ALL", "true")
                    selectDeselectCourses.text = "Select All"
                    courseAdapter?.setSelectedCount(0)
                    courseAdapter?.deselectAll()
                }
            }
            showSelectAll = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // The shared single-option menu is reused as a Skip action.
        skipMenuItem = menu.findItem(R.id.option_1)
        skipMenuItem?.title = "Skip"
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val action = menu?.run { findItem(R.id.option_1) }
        action?.run {
            // Skip is offered only on the two specific-course flows; all other types hide it.
            if (couponType == "PRIVATE_STUDENT_SPECIFIC_COURSES" || couponType == "PUBLIC_STUDENT_SPECIFIC_COURSES")
                isVisible = true
            else
                isVisible = false
        }
        return true
    }



    override fun onDestroy() {
        // Disposing stops debounced search results from reaching the destroyed activity.
        searchDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.option_1 -> {
                // The coupon type decides where skipping leads in the dialog.
                showSkipCoursesDialog(couponType!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The upper bound here is always 2000000, not maxCartValue; with "499" the event is
     * {"event":"FILTER","data":"{\"tabCategoryId\":\"1\",\"priceRange\":\"[499,2000000]\"}"}, with
     * data as a JSON string.
     */
    private fun sendFilterEvent(minCartValue: String) {
        val event = com.google.gson.JsonObject()
        event.addProperty("event", "FILTER")
        val data = com.google.gson.JsonObject()
        data.addProperty("tabCategoryId", "1")
        data.addProperty("priceRange", "[$minCartValue,2000000]")
        event.addProperty("data", data.toString())
        courseEvents.add(event)
    }

    /**
     * Every value must be at least two characters long, as the bracketed values built in
     * updateFilterIndicator are.
     */
    private fun sendFilterEvent(filterMap: HashMap<String, String>?) {
        val event = com.google.gson.JsonObject()
        event.addProperty("event", "FILTER")
        val data = com.google.gson.JsonObject()
        data.addProperty("tabCategoryId", "1")
        // Values are stored as "[...]"; the brackets are stripped here
        filterMap?.forEach {
            // E.g. "[499,2000000]" is written as "499,2000000".
            data.addProperty(it.key, it.value.substring(1, it.value.length - 1))
        }
        event.addProperty("data", data.toString())
        courseEvents.add(event)
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        // Attaching here, before the setup calls in onCreate, lets their fetches report back to
        // this view.
        presenter.onAttach(this)
    }

    private fun setupFilterButton() {
        tvFilter.setOnClickListener {
            // The sheet gets the current selections each time it opens, so it reopens with the
            // last applied filters.
            filterBottomSheet?.setFilters(filterItems)
            filterBottomSheet?.show(supportFragmentManager, "GENERIC_FILTER_BOTTOM_SHEET")
        }
    }

    private fun setupFilterSheet() {
        filterBottomSheet = FilterBottomSheet()
        filterBottomSheet?.setListener(object : FilterBottomSheet.FilterListener {
            override fun onFiltersApplied(filters: ArrayList<FilterItem>) {
                filterItems.clear()
                filterItems.addAll(filters)
                // This rewrites filterMap first, so the event and the fetch below both see the new
                // selections.
                updateFilterIndicator(filterItems)
                sendFilterEvent(filterMap)
                presenter.fetchCourses(true, searchTerm, tabParams, filterMap, null)
            }
        })
        // The result arrives in onFiltersFetched, which fills filterItems and may update
        // maxCartValue.
        presenter.fetchCoursesFilters(1)
    }

    /**
     * Updates filterMap entry by entry, so keys that match no filter item, such as the priceRange
     * set in onCreate, are left alone.
     */
    private fun updateFilterIndicator(filterItems: java.util.ArrayList<FilterItem>) {
        var isFilterApplied = false
        filterItems.forEach { item ->
            if (item.selectedOptions.isNotEmpty()) {
                val selectedKeys = HashSet(item.selectedOptions.keys)
                // Keys "a" and "b" become "[a,b]", though the order follows the HashSet.
                filterMap[item.key] = selectedKeys.toString().replace(" ", "")
                isFilterApplied = true
            } else if (item.type.equals("range", true)) {
                // A range left at its full bounds counts as no filter
                if (item.selectedTo != 0)
                    // E.g. a 0 to 5000 range set to 500 to 5000 stores "[500,5000]"; a selectedTo
                    // of 0 counts as untouched.
                    if (!(item.selectedFrom == item.rangeMin && item.selectedTo == item.rangeMax)) {
                        filterMap[item.key] = "[${item.selectedFrom},${item.selectedTo}]"
                        isFilterApplied = true
                    } else
                        filterMap.remove(item.key)
                else
                    filterMap.remove(item.key)
            } else
                filterMap.remove(item.key)
        }

        // The filter icon is tinted and the dot shown only when at least one filter holds a
        // selection.
        if (isFilterApplied) {
            iv_filter.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary))
            dot_view.visibility = View.VISIBLE
        } else {
            iv_filter.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.colorSecondaryText))
            dot_view.visibility = View.INVISIBLE
        }
    }

    private fun setupSearch() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke is sent; the debounce below decides which values reach the
                // search.
                searchSubject?.onNext(s.toString().trim())
            }

        })
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // Only a value followed by 750 ms of quiet gets through, so typing "math" quickly runs one
        // search. An error goes to ThrowableLogger and ends the subscription.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribe({
            val params: HashMap<String, String> = hashMapOf()
            params["ACTION"] = "Courses Search"
            params["searchTerm"] = it
            searchTerm = it
            // Each search that gets through is logged, including an empty term when the field is
            // cleared.
            sendCourseEvent("SEARCH", searchTerm!!)
            tabCategoryId?.let {
                params["tabCategoryId"] = it.toString()
            }

            tabCategoryName?.let {
                params["tabCategoryName"] = it.toString()
            }

            tabQueryParam?.let {
                params["tabQueryParam"] = it.toString()
            }

            // A fresh load, so onCoursesFetched replaces the list instead of appending.
            presenter.fetchCourses(true, it, tabParams ,filterMap, null)
        }, ThrowableLogger)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Default title; onCreate and handleScreenState replace it for edit and details flows.
        supportActionBar?.setTitle("Create Coupon Code")
    }

    private fun setupCourseList() {
        // Starts empty; rows come from onCoursesFetched.
        courseAdapter = CourseSelectionAdapter(this, arrayListOf(), this)
        courseAdapter?.setShowSelectAll(showSelectAll)
        if (editCourseList) {
            editMinimumCartValue?.let {
                courseAdapter?.setMinimumCartValue(it.toFloat())
            }
        } else {
            courseAdapter?.setMinimumCartValue(couponCreateModel?.minimumCartValueAllowed)

        }
        // The first page is requested as a non-fresh load, so onCoursesFetched appends it to the
        // empty adapter.
        presenter.fetchCourses(false, searchTerm, tabParams, filterMap, null)
        rvCourses?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = courseAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Load the next page once the last item becomes visible
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    // With 20 rows and position 19 last visible, index is 20 and equals itemCount,
                    // so the next page is requested unless one is already loading or none remain.
                    val index = lm.findLastVisibleItemPosition() + 1
                    recyclerView.adapter?.run {
                        if (index == itemCount && !presenter.isLoading() && presenter.isNextPageAvailable()) {
                            presenter.fetchCourses(false, searchTerm, tabParams, filterMap, null)
                        }
                    }
                }
            })
        }
    }

    /**
     * Receives couponType: the private specific-course flow still goes to student selection, and
     * every other type submits the coupon at once.
     */
    private fun showSkipCoursesDialog(setupWithPublicStudent: String) {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.coupon_skip_courses))
                .setCancelable(false)
                .setPositiveButton("ASSIGN COURSES", DismissOnClickListener)
                .setNegativeButton("SKIP, ANYWAY") { dialog, _ ->
                    if (setupWithPublicStudent.contentEquals("PRIVATE_STUDENT_SPECIFIC_COURSES")) {
                        try {
                            val map = HashMap<String, Any>()
                            map["ACTION"] = "Coupon code private course skip click"
                            // Analytics failures are swallowed so that skipping still goes ahead.
                            CouponAnalytics.AnalyticsHelper.logEvent(this, map)
                        } catch (e: Exception) {
                        }
                        val intent = Intent(this, CouponStudentSelection::class.java)

                        // Skipping clears attached course events and adds no SUBMIT event.
                        currentCouponModel = buildCouponModel(true)

                        val couponCodeBundle = gson.toJson(currentCouponModel)
                        intent.putExtra("PARAM_COUPON_BUNDLE", couponCodeBundle)
                        intent.putExtra("PARAM_EDIT_COUPON", isEditMode)
                        startActivity(intent)
                    } else {
                        try {
                            val map = HashMap<String, Any>()
                            map["ACTION"] = "Coupon code public course skip click"
                            CouponAnalytics.AnalyticsHelper.logEvent(this, map)
                        } catch (e: Exception) {
                        }
                        presenter.addCouponCodeData(buildCouponModel(true), isEditMode)
                    }
                    dialog?.dismiss()
                }
                .create()
                .let {
                    if (!it.isShowing)
                        it.show()
                }
    }

    /**
     * Unlike FILTER events, data here is a plain string such as a course id, a search term or
     * "true".
     */
    private fun sendCourseEvent(event: String, data: String) {
        val item = com.google.gson.JsonObject()
        item.addProperty("event", event)
        item.addProperty("data", data)
        courseEvents.add(item)
    }

    override fun onCourseChecked(id: String) {
        // Checks and unchecks are appended in tap order, so checking then unchecking one course
        // leaves both entries.
        sendCourseEvent("CHECK", id)
    }

    override fun onCourseUnchecked(id: String) {
        sendCourseEvent("UNCHECK", id)
    }

    override fun onCourseListUpdated(assignedCourseModel: CouponBaseModel?) {
        // A null response is treated as failure and only shows an error toast.
        assignedCourseModel?.let {
            showToast("Coupon courses updated successfully")
            val intent = Intent(this, CouponDetails::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            intent.putExtra("PARAM_IS_EDITABLE", true)
            startActivity(intent)
        } ?: run {
            showToast("Something went wrong")
        }
    }


    /**
     * Navigation uses the code from the local model, not from the response; a null code is sent as
     * the string "null".
     */
    override fun onCouponCodeAdded(createCouponCodeModel: CouponBaseModel?) {
        createCouponCodeModel?.let {

            if (isEditMode) {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code edit done"
                    map["couponCode"] = couponCreateModel?.code.toString()
                    CouponAnalytics.AnalyticsHelper.logEvent(this, map)
                } catch (e: Exception) {
                }
                showToast("Coupon code updated successfully")
            } else {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code created"
                    CouponAnalytics.AnalyticsHelper.logEvent(this, map)
                } catch (e: Exception) {
                }
                showToast("Coupon code created successfully")
            }

            val intent = Intent(this, CouponDetails::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCreateModel?.code.toString())
            intent.putExtra("PARAM_IS_EDITABLE", true)
            startActivity(intent)

        }
                ?: run {
                    showToast("Something went wrong")
                }
    }


    override fun onCoursesFetched(isLoadFresh: Boolean, courseListResponse: CourseListModel) {
        // A fresh load resets the select toggle and replaces the rows, or shows the empty state
        // when the list is empty; a null list changes nothing.
        if (isLoadFresh) {
            selectDeselectCourses.text = "Select All"
            val list = courseListResponse.courseList.courses
            list?.let {
                if (it.size > 0) {
                    rvCourses.visibility = View.VISIBLE
                    ll_no_content.visibility = View.GONE
                    courseAdapter?.setCourses(it)
                } else {
                    rvCourses.visibility = View.GONE
                    ll_no_content.visibility = View.VISIBLE
                }
            }
        } else {
            // Later pages are appended for pagination.
            courseAdapter?.addCourses(courseListResponse.courseList.courses)
        }
    }

    override fun onFiltersFetched(genericFiltersModel: GenericFiltersModel) {
        // The old items are cleared first, so the sheet shows only the latest filters.
        filterItems.clear()
        genericFiltersModel.data?.filters?.let {
            if (it.size > 0)
                filterItems.addAll(it)

            // The upper price bound is taken from the last option of the first price range filter
            try {
                it.firstOrNull { item -> item.name.equals("PRICE RANGE", true) }?.let { item ->
                    item.options?.let { options ->
                        maxCartValue = options.last().name.split(",").last()
                    }
                }
            } catch (ex: java.lang.Exception) {
                // If the last option is missing, for example an empty options list, the fixed
                // upper bound is restored.
                maxCartValue = "2000000"
            }
        }
    }

    override fun onCourseClicked(course: CourseBaseModel) {
        // Opens the course detail screen with the tapped course's name and id.
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_NAME", course.name).putExtra("PARAM_COURSE_ID", course.id))
    }

}
