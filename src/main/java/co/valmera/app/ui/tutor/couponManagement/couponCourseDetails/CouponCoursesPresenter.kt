/*
 * Drives the coupon course screen. It pages through the coupon-eligible store courses, using an
 * offset that advances by what each response actually returns. It also saves a coupon by
 * serialising the whole model, replaces a saved coupon's courses with a log of pick events, and
 * loads a tab's store filters. Every request runs on the io scheduler with results on the ui
 * scheduler and is held in compositeDisposable. Results are dropped once the view is detached.
 * offset, nextPage and loading carry over from one fetchCourses call to the next; a fresh load
 * resets the first two.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The store courses a coupon can apply to, page by page, searched and filtered; saving a new or
 * edited coupon with the courses picked, or changing a saved coupon's courses. Picks are sent as
 * the screen's log of events (CHECK, UNCHECK, SELECT_ALL, DESELECT_ALL, SEARCH, FILTER, SUBMIT).
 */
class CouponCoursesPresenter<V : CouponCoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Count of courses received so far, and the offset the next page is requested from.
     */
    private var offset = 0
    private var nextPage = true
    /**
     * True for the whole course request; it is cleared before the view check, so a detached view
     * never leaves it set.
     */
    private var loading = false

    fun isLoading(): Boolean = loading

    fun isNextPageAvailable(): Boolean = nextPage

    /**
     * tabParams: the store tab ("tabCategoryId"); filters: "[min,max]" under "priceRange" narrows the
     * price. sortBy is the screen's order (null: by name, the only order the API has).
     */
    fun fetchCourses(
        isLoadFresh: Boolean,
        searchTerm: String?,
        tabParams: HashMap<String, String>,
        filters: HashMap<String, String>,
        sortBy: String?
    ) {
        // A fresh load (new search, tab or filter) starts again from the first page.
        if (isLoadFresh) {
            offset = 0
            nextPage = true
        }
        // "[100,500]" gives the bounds "100" and "500"; "[100]" gives only a minimum, and a
        // missing priceRange sends null for both.
        val range = filters["priceRange"]?.removePrefix("[")?.removeSuffix("]")?.split(",")
        loading = true
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponEligibleCourses(
                searchTerm, tabParams["tabCategoryId"], range?.getOrNull(0), range?.getOrNull(1), offset, PAGE_SIZE
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val received = response.courseList?.courses?.size ?: 0
                    // With a total of 45 and pages of 20, 20 and 5, offset goes 20, 40, 45 and
                    // nextPage ends false. An empty page stops paging whatever the total says.
                    offset += received
                    nextPage = received > 0 && offset < (response.courseList?.totalCount ?: 0)
                    view.onCoursesFetched(isLoadFresh, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Errors that are not a RetrofitException reach handleError as null.
                    handleError(error as? RetrofitException, null, "API_COUPON_COURSES")
                })
        )
    }

    /** Creates the coupon (or saves the one edited); null when there is nothing to save. */
    fun addCouponCodeData(couponModel: CouponCreateModel?, isEditMode: Boolean) {
        // With no model nothing is sent, and the view is told through the same callback with null.
        if (couponModel == null) {
            view.onCouponCodeAdded(null)
            return
        }
        // Every serialised field of the model becomes the request body; edit and create send the
        // same shape.
        val body = Gson().toJsonTree(couponModel).asJsonObject
        view.showLoading()
        compositeDisposable.add(
            (if (isEditMode) dataManager.editCoupon(body) else dataManager.createCoupon(body))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCouponCodeAdded(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_SAVE_COUPON")
                })
        )
    }

    /** Changes the saved coupon's courses to those the events pick. */
    fun updateCourseList(courseEvents: JsonArray, couponCode: String) {
        val body = JsonObject().apply {
            addProperty("code", couponCode)
            // The pick events are sent as built by the screen, under the coupon's code.
            add("appliedFiltersCourses", courseEvents)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateCouponCourses(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCourseListUpdated(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_COURSES_UPDATE")
                })
        )
    }

    /** Loads the store filters of a tab for the course list; the view gets them through onFiltersFetched. */
    fun fetchCoursesFilters(tabCategoryId: Int) {
        // Runs without a loading indicator, and an error goes only to handleError.
        compositeDisposable.add(
            dataManager.getStoreFilters(dataManager.accessToken, tabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.onFiltersFetched(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    handleError(error as? RetrofitException, null, "API_COUPON_COURSE_FILTERS")
                })
        )
    }

    companion object {
        /**
         * Courses asked for per request; the offset moves by the number that actually arrived, not
         * by this value.
         */
        const val PAGE_SIZE = 20
    }
}
