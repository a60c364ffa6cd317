/*
 * Loads the students a coupon was given to in pages of PAGE_SIZE. It keeps the next offset,
 * whether more pages remain and whether a request is running, so the screen can ask for the next
 * page while scrolling. Each page reaches the view through onStudentsLoaded with the refresh flag
 * it was requested with. Paging only starts over from the first page when isRefresh is true.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The students a coupon is given to, page by page.
 */
class CouponStudentDetailsPresenter<V : CouponStudentDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The number of students received since the last refresh, used as the offset of the next
     * request.
     */
    private var offset = 0
    private var hasMore = true
    /**
     * True from the start of fetchStudents until its answer or error arrives, so isLoading can
     * keep the screen from asking for two pages at once.
     */
    private var loading = false

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    /** isRefresh starts again from the first page. */
    fun fetchStudents(isRefresh: Boolean, couponCode: String?) {
        if (isRefresh) {
            offset = 0
            hasMore = true
        }
        loading = true
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponStudents(couponCode, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    // loading is cleared before this check, so a request that ends after the view
                    // has detached does not leave the presenter stuck as loading.
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val coupon = response.data?.coupon
                    val received = coupon?.users?.size ?: 0
                    offset += received
                    // Example: with userCount 45 and pages of 20, 20 and 5, offset becomes 20, 40
                    // and then 45, so hasMore is true, true, then false. An empty page also stops
                    // paging, whatever the total says.
                    hasMore = received > 0 && offset < (coupon?.userCount ?: 0)
                    view.onStudentsLoaded(isRefresh, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_STUDENTS")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
