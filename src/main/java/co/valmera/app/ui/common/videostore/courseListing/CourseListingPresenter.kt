/*
 * Pages through the store's courses, merging the caller's query parameters, filters, search text
 * and sort order into one request map per page. The page counter, the more-items flag and the
 * loading flag are shared between calls. A refresh resets the first two, and each success advances
 * the page. The view checks isLoading and hasMoreItems before asking for more. A tab's
 * sub-categories and filters come from two separate requests.
 */
package co.valmera.app.ui.common.videostore.courseListing

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through the store's courses by search text, query parameters (tab, categories ...) and
 * the filters chosen; loads a tab's sub-categories and filters.
 */
class CourseListingPresenter<V : CourseListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * True from the start of a request until it succeeds or fails, even if the view has detached
     * in between.
     */
    private var loading = false
    private var nextPage = 1
    private var hasMoreItems = true
    /**
     * Ids from setSelectedCategoryIds; the list is kept as passed, not copied.
     */
    private var selectedCategoryIds: ArrayList<String> = ArrayList()

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMoreItems

    /** Tutors filter their store unless they are faculty. */
    fun canFilter(): Boolean = !isFaculty

    /** The categories a deep link chose, sent while the query names none. */
    fun setSelectedCategoryIds(categoryIds: ArrayList<String>) {
        selectedCategoryIds = categoryIds
    }

    /** [refresh] loads the first page; [sortOrder] null keeps the newest first. */
    fun fetchCourses(refresh: Boolean, query: String?, queryParams: HashMap<String, String>,
                     filterParams: HashMap<String, String>, sortOrder: String?) {
        if (refresh) {
            nextPage = 1
            hasMoreItems = true
            view.startRefreshing()
        }
        loading = true
        // Captured now, so the success handler advances from the page this request actually asked
        // for.
        val page = nextPage
        // A copy, so the caller's map is never altered; filter values then override query
        // parameters that share a key.
        val params = HashMap(queryParams)
        params.putAll(filterParams)
        if (!params.containsKey("categoryId") && selectedCategoryIds.isNotEmpty()) {
            // This is the list's text with spaces removed, so ids "3" and "7" are sent as "[3,7]".
            params["categoryId"] = selectedCategoryIds.toString().replace(" ", "")
        }
        if (!query.isNullOrBlank()) params["query"] = query.trim()
        sortOrder?.let { params["sortOrder"] = it }
        // Paging keys are written last, so they override any page or limit the caller's maps
        // carried.
        params["page"] = page.toString()
        params["limit"] = PAGE_SIZE.toString()
        compositeDisposable.add(
            dataManager.getStoreCourses(dataManager.accessToken, params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.stopRefreshing()
                    // Only a full page signals more: 20 courses keep hasMoreItems true, while 13
                    // courses or a null list end paging.
                    hasMoreItems = (response.courseList.courses?.size ?: 0) == PAGE_SIZE
                    nextPage = page + 1
                    view.showCourses(refresh, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.stopRefreshing()
                    handleError(error as? RetrofitException, null, "API_STORE_COURSES")
                })
        )
    }

    /** The tab's sub-categories and the filters its courses can be narrowed by. */
    fun fetchFilters(tabCategoryId: Int) {
        // Two independent requests; either may finish first or fail alone, each reporting under
        // its own error tag.
        compositeDisposable.add(
            dataManager.getStoreCategories(dataManager.accessToken, tabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.showSubCategories(response.data?.categories)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_STORE_CATEGORIES")
                })
        )
        compositeDisposable.add(
            dataManager.getStoreFilters(dataManager.accessToken, tabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.showGenericFilters(response)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_STORE_FILTERS")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
