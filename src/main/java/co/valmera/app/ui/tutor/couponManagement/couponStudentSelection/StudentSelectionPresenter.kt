/*
 * Pages through the students a coupon can be given to, using an offset that fetchStudents advances
 * by the rows received, and sends a coupon or its picked students to the server. Results reach the
 * view through four callbacks: onStudentsFetched for pages, onCouponSaved for saves,
 * onCouponStudentsUpdated for student changes and onFiltersFetched for filter options. Every
 * request is added to compositeDisposable, and a result is dropped if the view has detached by the
 * time it arrives. Failures go to handleError with a tag naming the request.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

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
 * The organisation's students a coupon can be given to, page by page, searched and filtered by
 * course and batch; saving a new or edited coupon with the students picked, or changing a saved
 * coupon's students. Picks are sent as the screen's log of events (CHECK, UNCHECK, SELECT_ALL,
 * DESELECT_ALL, SEARCH, FILTER, SUBMIT).
 */
class StudentSelectionPresenter<V : StudentSelectionView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The number of rows received since the last reset, used as the offset of the next request.
     */
    private var offset = 0
    private var hasMore = true
    /**
     * True from the start of fetchStudents until its answer or error arrives, so isLoading can
     * keep the screen from requesting a second page at once.
     */
    private var loading = false

    fun isLoading(): Boolean = loading

    fun hasMoreStudents(): Boolean = hasMore

    /** filters: "[1,2]" lists under "courseId" and "batchId". */
    fun fetchStudents(shouldReset: Boolean, searchText: String?, filters: HashMap<String, String>?) {
        // A reset restarts at offset 0. Without one, the request continues after the rows already
        // received, with whatever search and filters are passed this time.
        if (shouldReset) {
            offset = 0
            hasMore = true
        }
        loading = true
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponEligibleStudents(searchText, filters?.get("courseId"), filters?.get("batchId"), offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    // loading is cleared before this check, so it never stays true after a request
                    // that ends while the view is detached.
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val received = response.data?.students()?.size ?: 0
                    offset += received
                    // Example: with studentCount 30 and pages of 20 and 10, offset becomes 20 and
                    // then 30, so hasMore is true and then false. A page with no students also
                    // ends paging.
                    hasMore = received > 0 && offset < (response.data?.studentCount() ?: 0)
                    view.onStudentsFetched(shouldReset, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_STUDENTS")
                })
        )
    }

    /** Creates the coupon (or saves the one edited); null when there is nothing to save. */
    fun saveCoupon(couponModel: CouponCreateModel?, isEditMode: Boolean) {
        // With no model, no request is made and the view is answered at once with null.
        if (couponModel == null) {
            view.onCouponSaved(null)
            return
        }
        // Gson serialises the model's fields into the JSON object sent as the body, whether the
        // coupon is being created or edited.
        val body = Gson().toJsonTree(couponModel).asJsonObject
        view.showLoading()
        compositeDisposable.add(
            (if (isEditMode) dataManager.editCoupon(body) else dataManager.createCoupon(body))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCouponSaved(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_SAVE_COUPON")
                })
        )
    }

    /** Changes the saved coupon's students to those the events pick. */
    fun updateCouponStudents(filterArray: JsonArray, couponCode: String) {
        // The body is {"code": couponCode, "appliedFiltersUsers": filterArray}, with the array
        // sent exactly as given.
        val body = JsonObject().apply {
            addProperty("code", couponCode)
            add("appliedFiltersUsers", filterArray)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateCouponStudents(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCouponStudentsUpdated(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_STUDENTS_UPDATE")
                })
        )
    }

    /** Loads the filters for the student list; the view gets them through onFiltersFetched. */
    fun fetchFilters() {
        // No loading indicator is shown for filters, and a failure only reaches handleError.
        compositeDisposable.add(
            dataManager.getCouponStudentFilters()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.onFiltersFetched(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    handleError(error as? RetrofitException, null, "API_COUPON_STUDENT_FILTERS")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
