/*
 * Shows a searchable, paginated list of store courses, scoped by a tab category and by filters
 * taken either from a deep-link query or from intent extras. onCreate first fills tabCategoryId,
 * queryParams and multiSelectFilters from the incoming intent, and only then wires the toolbar,
 * search, category chips, course list and filter sheet, which all read those maps. Category chips
 * write into queryParams, the filter bottom sheet writes into filterParams, and search text goes
 * through a debounced subject. Every one of these paths calls presenter.fetchCourses, and the
 * presenter reports back through the CourseListingView callbacks.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.data.analytics.uxcam.UxCamHelper
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.courseListing.CategoryAdapter
import co.valmera.app.ui.common.videostore.courseListing.CourseListingPresenter
import co.valmera.app.ui.common.videostore.courseListing.CourseListingView
import co.valmera.app.ui.common.videostore.courseListing.CourseAdapter
import co.valmera.app.ui.common.filters.generic.FilterBottomSheet
import co.valmera.app.ui.common.filters.generic.FilterItem
import co.valmera.app.ui.common.filters.generic.GenericFiltersModel
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.llp.R
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_course_listing.*

class CourseListingActivity : BaseActivity(), CourseListingView {

    // Falls back to -1 when no usable id arrives; it is sent as the "tabCategoryId" query value
    // and passed to fetchFilters.
    private var tabCategoryId: Int? = -1
    // Raw query string from the extras, used for parsing and attached to analytics events as
    // "tabQueryParam".
    private var queryParam: String? = ""
    private var categoryName: String? = null
    private var courseAdapter: CourseAdapter? = null

    @Inject
    lateinit var uxCamSingleton: UxCamHelper

    private var filterBottomSheet: FilterBottomSheet? = null

    @Inject
    lateinit var presenter: CourseListingPresenter<CourseListingView>

    // Holds chip selection toggled by taps, as string ids; merged into queryParams under
    // filterKey.
    private val subCategories = arrayListOf<CategoryResponseModel.CategoryResponse>()

    private var subCategoryAdapter: CategoryAdapter? = null

    // Holds chip selection toggled by taps, as string ids; merged into queryParams under
    // filterKey.
    private var categoryIds = hashSetOf<String>()

    // Request parameters sent with every course fetch: deep-link values plus the current category
    // chip selection.
    private val queryParams = HashMap<String, String>()
    // List-valued deep-link parameters such as "categoryId=[1,2]", kept as sets so chip
    // deselection can restore them.
    private val multiSelectFilters = HashMap<String, HashSet<String>>()
    // Rebuilt by updateFilterIndicator from the bottom-sheet selections and cleared on
    // pull-to-refresh.
    private val filterParams = HashMap<String, String>()

    var genericFilters = ArrayList<FilterItem>()

    private var filterKey = "categoryId"

    private var searchSubject: PublishSubject<String>? = null
    private var searchEditText: EditText? = null

    // Parameters must be parsed before the setup calls, because setupCategories reads
    // multiSelectFilters, setupCourseList fetches with queryParams, and setupFilters and
    // setupToolbar read tabCategoryId and categoryName.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)

        injectDependencies()

        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            try {
                // Deep links are honoured only for a student or tutor; anyone else, or a link with
                // no query part, is sent to login.
                if (presenter.isStudent() || presenter.isTutor()) {
                    val data = intent?.data?.toString()
                    val dp = extractQueryFromUri(data)

                    if (dp.isNullOrEmpty()) {
                        navigateToLogin()
                    } else {
                        parseDeepLinkParams(dp)
                    }

                } else {
                    navigateToLogin()
                }
            } catch (e: Exception) {
                // Any exception while parsing, including a non-numeric tabCategoryId, ends here:
                // the error is logged and the screen closes before any setup runs.
                ErrorLogger.log(e)
                showMessage("Error loading!")
                finish()
                return
            }

        } else if (intent.hasExtra("PARAM_TAB_CATEGORY_ID") && intent.hasExtra("PARAM_QUERY_PARAM")) {
            queryParam = intent.getStringExtra("PARAM_QUERY_PARAM")

            // Only a non-empty all-digit string is accepted: "12" gives 12, while "", "abc" or
            // "-3" give -1, because isDigitsOnly rejects the minus sign.
            tabCategoryId = if (intent.getStringExtra("PARAM_TAB_CATEGORY_ID")
                    .isNullOrEmpty()
                    .not()
                    && TextUtils.isDigitsOnly(intent.getStringExtra("PARAM_TAB_CATEGORY_ID")))
                intent.getStringExtra("PARAM_TAB_CATEGORY_ID")!!.toInt() else -1
            categoryName = intent.getStringExtra("PARAM_TAB_CATEGORY_NAME")

            // With no query string, the tab id alone becomes the filter, so
            // queryParams["tabCategoryId"] may be "-1".
            if (queryParam.isNullOrEmpty().not()) queryParam?.let { parseDeepLinkParams(it) } else queryParams["tabCategoryId"] = tabCategoryId.toString()
        } else {
            finish()
            return
        }

        setupToolbar()
        setupSearch()
        setupCategories()
        setupCourseList()
        setupFilters()
        setupPlaceholder()

        // A tutor without filter permission keeps the filter icon's layout space, but the icon is
        // hidden, so it cannot be tapped.
        if (presenter.isTutor()) {
            if (!presenter.canFilter()) iv_filter.visibility = View.INVISIBLE

        }
    }

    private fun extractQueryFromUri(uri: String?): String? {
        if (TextUtils.isEmpty(uri)) return null

        return if (uri!!.contains("?")) {
            val split = uri.split("?")
            split[1]
        } else null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Finishing this activity keeps back navigation from returning to a listing the user may not
    // view.
    override fun navigateToLogin() {
        startActivity(Intent(this, LoginLandingActivity::class.java))
        finish()
    }

    // Splits values into two maps. For "categoryId=[1, 2]&sort=new", sort goes straight to
    // queryParams as "new". The bracketed value is trimmed and stripped of brackets and spaces,
    // split into {"1","2"} and stored in multiSelectFilters.
    private fun parseDeepLinkParams(query: String) {
        // The query string is wrapped in a dummy URL only so that Uri can parse its parameters
        val params = Uri.parse("https://api.store.example/?$query")
        if (params.queryParameterNames.size > 0) {
            for (queryName in params.queryParameterNames) {
                val valueString = params.getQueryParameter(queryName)
                valueString?.let { value ->
                    if (value.contains("[") || value.contains(",")) {
                        val values = value.trim().replace("[", "").replace("]", "").replace(" ", "").split(",")
                        multiSelectFilters[queryName] = HashSet(values)
                    } else {
                        queryParams[queryName] = value
                    }
                }
            }
        }

        // toInt throws on a non-numeric or null-free but malformed value; on the deep-link path
        // that exception is caught in onCreate.
        if (queryParams.containsKey("tabCategoryId")) tabCategoryId = queryParams["tabCategoryId"]?.toInt()

        // List values are copied back into queryParams in set form with spaces removed. For
        // example, {"1","2"} becomes "[1,2]", with element order set by the HashSet.
        for ((key, value) in multiSelectFilters) {
            queryParams[key] = value.toString().replace(" ", "")
        }
    }

    private fun setupCourseList() {
        // The first page is requested before the adapter exists; showCourses uses safe calls on
        // courseAdapter.
        presenter.fetchCourses(true, null, queryParams, filterParams, null)

        courseAdapter = CourseAdapter(this, arrayListOf(), object : CourseAdapter.OnCourseClickListener {

            override fun onCourseClicked(courseBaseModel: CourseBaseModel) {
                // Analytics runs inside its own try, so a logging failure still lets the detail
                // screen open below.
                try {
                    val propertiesMap = HashMap<String, Any>()
                    propertiesMap["ACTION"] = "Store Course Item Click"
                    propertiesMap["courseId"] = courseBaseModel.id
                    courseBaseModel.name?.let { propertiesMap["courseName"] = it }

                    if (presenter.isStudent()) {
                        queryParam?.let {
                            if (it.contains("categoryId"))
                                logUxCamEvent("Filtered Course Click", courseBaseModel.id, courseBaseModel.name)
                        }
                        // Students get PURCHASED/NEW; other users get IMPORTED/NON-IMPORTED, and
                        // only for courses with isOwn == 0.
                        propertiesMap["course_status"] = if (courseBaseModel.isPurchased == Analytics.YesNo.YES.value) "PURCHASED" else  "NEW"
                    } else {
                        if (courseBaseModel.isOwn == 0) {
                            propertiesMap["course_status"] = if (courseBaseModel.isReselling == Analytics.YesNo.YES.value) "IMPORTED" else  "NON-IMPORTED"
                        }
                    }

                    tabCategoryId?.let { propertiesMap["tabCategoryId"] = it.toString() }
                    categoryName?.let { propertiesMap["tabCategoryName"] = it }
                    queryParam?.let { propertiesMap["tabQueryParam"] = it }

                    AnalyticsHelper.logEvent(this@CourseListingActivity, propertiesMap)
                } catch (ex: Exception) {
                    ErrorLogger.log(ex)
                }


                startActivity(Intent(this@CourseListingActivity, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                        .putExtra("PARAM_COURSE_ID", courseBaseModel.id))
            }
        })

        rvCourses?.let {
            it.adapter = courseAdapter
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Adding 1 to the last visible index makes pos equal the item count once the
                    // final row shows. For example, with 20 items, index 19 is visible, so pos is
                    // 20 and the next page is appended with clearExisting false.
                    val pos = layoutManager.findLastVisibleItemPosition() + 1
                    val numItems = recyclerView.adapter?.itemCount

                    if (numItems != null) {
                        // The isLoading and hasMoreItems checks stop repeated scroll events from
                        // firing duplicate or past-the-end page requests.
                        if (pos == numItems && !presenter.isLoading() && presenter.hasMoreItems()) {
                            presenter.fetchCourses(false, searchEditText?.text.toString(), queryParams, filterParams, null)
                        }
                    }
                }
            })
        }
    }

    private fun injectDependencies() {
        // Injection must precede setView and every presenter call in onCreate; lateinit fields
        // would throw otherwise.
        activityComponent.inject(this)
        presenter.setView(this)
    }

    private fun setupFilters() {
        filterBottomSheet = FilterBottomSheet()
        filterBottomSheet?.setListener(object : FilterBottomSheet.FilterListener {
            // The sheet's selections replace genericFilters, are converted into filterParams, and
            // trigger a fresh first-page fetch.
            override fun onFiltersApplied(filters: ArrayList<FilterItem>) {
                genericFilters.clear()
                genericFilters.addAll(filters)
                updateFilterIndicator(genericFilters)
                presenter.fetchCourses(true, searchEditText?.text.toString(), queryParams, filterParams, null)
            }
        })

        // Filter definitions are requested for the tab category, or for -1 when the id is null.
        presenter.fetchFilters(tabCategoryId ?: -1)
    }

    private fun setupSearch() {
        searchEditText = findViewById<EditText>(R.id.et_search)

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke emits the trimmed text. If searchSubject is still null, the
                // emission is dropped through the safe call.
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        searchSubject = PublishSubject.create()
        // With a 750 ms debounce, typing "abc" quickly yields one fetch for "abc" 750 ms after the
        // last key. Results are delivered on the main thread, because the presenter updates views.
        searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ query -> presenter.fetchCourses(true, query, queryParams, filterParams, null) }, { it.printStackTrace() })
    }

    private fun setupCategories() {
        // Deep-link category ids are handed to the presenter as the initial selection.
        if (multiSelectFilters.containsKey("categoryId"))
            multiSelectFilters["categoryId"]?.let {
                presenter.setSelectedCategoryIds(ArrayList(it))
            }

        subCategoryAdapter = CategoryAdapter(arrayListOf())
        subCategoryAdapter?.setListener(object : CategoryAdapter.OnCategoryClickListener {
            override fun onCategoryClicked(subCategory: CategoryResponseModel.CategoryResponse) {
                subCategoryAdapter?.notifyDataSetChanged()

                // Tapping a chip toggles its id. For example, tapping 3 then 7 sends "[3,7]";
                // tapping 3 again sends "[7]".
                if (categoryIds.contains(subCategory.id.toString()))
                    categoryIds.remove(subCategory.id.toString())
                else
                    categoryIds.add(subCategory.id.toString())

                // When nothing is selected, the deep-link category list is restored if one exists;
                // otherwise the key is dropped, so the tab scope alone applies.
                if (categoryIds.size == 0) {
                    if (multiSelectFilters.containsKey(filterKey)) {
                        multiSelectFilters[filterKey]?.let { queryParams[filterKey] = it.toString().replace(" ", "") }
                    } else queryParams.remove(filterKey)

                } else {
                    queryParams[filterKey] = categoryIds.toString().replace(" ", "")
                }

                val propertiesMap = HashMap<String, Any>()
                propertiesMap["ACTION"] = "Courses Category Clicked"

                tabCategoryId?.let { propertiesMap["tabCategoryId"] = it.toString() }
                categoryName?.let { propertiesMap["tabCategoryName"] = it }
                queryParam?.let { propertiesMap["tabQueryParam"] = it }
                propertiesMap["categoryName"] = subCategory.name.toString()

                AnalyticsHelper.logEvent(this@CourseListingActivity, propertiesMap)
                presenter.fetchCourses(true, searchEditText?.text.toString(), queryParams, filterParams, null)
            }

        })

        rvCategories?.let {
            it.adapter = subCategoryAdapter
            // HORIZONTAL orientation makes the span count the number of rows in a
            // sideways-scrolling strip; showSubCategories later sets it to 1 or 2.
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        if (!(categoryName.isNullOrEmpty())) supportActionBar?.setTitle("All Course(s) in \"$categoryName\"")
        else supportActionBar?.setTitle("Course(s)")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Pull-to-refresh resets chips to the deep-link categories and zeroes every generic
        // filter. Clearing the search text triggers the TextWatcher, so the refreshed fetch
        // arrives through the debounced subject.
        swipeRefreshLayoutCourses.setOnRefreshListener {

            categoryIds.clear()
            subCategoryAdapter?.getSelectedIds()?.clear()
            subCategoryAdapter?.notifyDataSetChanged()

            if (multiSelectFilters.containsKey(filterKey)) {
                multiSelectFilters[filterKey]?.let { queryParams[filterKey] = it.toString().replace(" ", "") }
            } else queryParams.remove(filterKey)

            filterParams.clear()
            for (item in genericFilters) {
                item.getSelectedOptions().clear()
                // Setting selectedTo to 0 marks a range filter as unset; updateFilterIndicator
                // treats 0 as no selection.
                item.setSelectedFrom(0)
                item.setSelectedTo(0)
            }
            updateFilterIndicator(genericFilters)

            searchEditText?.setText("")
        }

        // The sheet receives the same genericFilters list, so edits made there are visible here
        // when onFiltersApplied runs.
        iv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                filterBottomSheet?.setFilters(genericFilters)
                filterBottomSheet?.show(supportFragmentManager, "GENERIC_FILTER_BOTTOM_SHEET")
            }
        })
    }

    // The spinner is hidden 500 ms after loading finishes, and only if it is showing.
    override fun stopRefreshing() {
        if (swipeRefreshLayoutCourses.isRefreshing) {
            Handler().postDelayed({ swipeRefreshLayoutCourses.setRefreshing(false) }, 500)
        }
    }

    override fun startRefreshing() {
        if (!swipeRefreshLayoutCourses.isRefreshing) {
            swipeRefreshLayoutCourses.setRefreshing(true)
        }
    }

    // A null list changes nothing; an empty list hides the chip section.
    override fun showSubCategories(subCategories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        subCategories?.let {
            if (it.size > 0) {
                llSubCategories.visibility = View.VISIBLE
                subCategoryAdapter?.setCategories(it)

                // With more than 10 categories, the strip uses 2 rows; 1 to 10 use a single row.
                if (it.size > 10) { //multiline
                    rvCategories?.let {
                        if (it.layoutManager is StaggeredGridLayoutManager)
                            (it.layoutManager as StaggeredGridLayoutManager).spanCount = 2
                    }
                } else {
                    rvCategories?.let {
                        if (it.layoutManager is StaggeredGridLayoutManager)
                            (it.layoutManager as StaggeredGridLayoutManager).spanCount = 1
                    }
                }
            } else {
                llSubCategories.visibility = View.GONE

            }
        }
    }

    // The list is always cleared first. If the model carries no filter list, genericFilters stays
    // empty and rlFilters keeps its current visibility.
    override fun showGenericFilters(genericFiltersModel: GenericFiltersModel) {
        this@CourseListingActivity.genericFilters.clear()
        genericFiltersModel.data?.getFilters()?.let {
            if (it.size > 0) {
                this@CourseListingActivity.rlFilters.visibility = View.VISIBLE
                this@CourseListingActivity.genericFilters.addAll(it)
            } else
                this@CourseListingActivity.rlFilters.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showCourses(clearExisting: Boolean, response: CourseListModel) {
        // clearExisting is true for new searches, filters and refreshes, and false for pagination
        // appends.
        if (clearExisting) courseAdapter?.clearCourses()
        courseAdapter?.addCourses(response.courseList.courses)

        // The count is the server's totalCount, not the number loaded. For example, 10 loaded of
        // 42 shows "Courses(42)".
        tv_course_count.text = "Courses" + "(" + response.courseList.totalCount + ")"

        if (!TextUtils.isEmpty(response.courseList.categoryIdHeader)) {
            // A non-empty header from the response overrides the title chosen in setupToolbar.
            supportActionBar?.setTitle(response.courseList.categoryIdHeader)
        }

        // The empty state depends on everything in the adapter after this page is added, not on
        // this page alone.
        if ((courseAdapter?.getCourses()?.size ?: 0) > 0) {
            rvCourses.visibility = View.VISIBLE
            ll_no_content.visibility = View.GONE
        } else {
            rvCourses.visibility = View.GONE
            ll_no_content.visibility = View.VISIBLE
        }
    }

    private fun setupPlaceholder() {

    }

    // Option filters send their selected keys in set form, such as "[a,b]". Range filters send
    // "[from,to]" only when a bound is set and the range is not the whole span. With min 0 and max
    // 1000, 100–500 gives "[100,500]", while 0–1000 removes the key.
    private fun updateFilterIndicator(genericFilters: ArrayList<FilterItem>) {
        for (item in genericFilters) {
            if (!item.getSelectedOptions().isEmpty()) {
                val selected = HashSet<String>(item.getSelectedOptions().keys)
                filterParams[item.getKey()] = selected.toString().replace(" ","")
            } else if (item.getType().equals("range", true)) {
                if (item.getSelectedTo() != 0 && !(item.getSelectedFrom() == item.getRangeMin() && item.getSelectedTo() == item.getRangeMax())) {
                    val value = "[${item.getSelectedFrom()},${item.getSelectedTo()}]"
                    filterParams[item.getKey()] = value
                } else {
                    filterParams.remove(item.getKey())
                }
            } else filterParams.remove(item.getKey())
        }

        // Any active filter tints the icon with the primary color and shows the dot; otherwise the
        // icon uses the secondary text color and the dot is hidden.
        if (filterParams.size>0) {
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            dot_view.visibility = View.VISIBLE
        } else {
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText))
            dot_view.visibility = View.INVISIBLE
        }
    }

    // Sent through uxCamSingleton; called only for student clicks whose queryParam contains
    // "categoryId".
    private fun logUxCamEvent(eventName: String, courseId: Int, courseName: String?) {
        val propertiesMap = HashMap<String, Any>()
        propertiesMap["courseId"] = courseId
        courseName?.let { propertiesMap["courseName"] = it }

        uxCamSingleton.logEvent(eventName, propertiesMap)
    }

    companion object
}
