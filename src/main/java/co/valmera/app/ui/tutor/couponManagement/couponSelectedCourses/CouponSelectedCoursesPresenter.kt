/*
 * Pages through a coupon's courses using an offset kept between calls. fetchCourses reads and
 * advances offset, hasMore and loading, which isLoading and hasMoreItems expose; isRefresh resets
 * them first. Calls run on the io scheduler, return on the ui scheduler, are held in
 * compositeDisposable and reach the view only while it is attached.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The courses a coupon applies to, page by page.
 */
class CouponSelectedCoursesPresenter<V : CouponSelectedCoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var offset = 0
    private var hasMore = true
    private var loading = false

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    /** isRefresh starts again from the first page. */
    fun fetchCourses(isRefresh: Boolean, couponCode: String?) {
        if (isRefresh) {
            offset = 0
            hasMore = true
        }
        loading = true
        // Unlike the coupon listing, every page shows the loading indicator, not just a refresh.
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponCourses(couponCode, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val coupon = response.data?.coupon
                    val received = coupon?.courses?.size ?: 0
                    offset += received
                    // Counts come from response.data.coupon. With a courseCount of 25, pages of 20
                    // and 5 take offset to 20 and then 25, which ends paging. A missing coupon
                    // counts as 0 received and also ends it.
                    hasMore = received > 0 && offset < (coupon?.courseCount ?: 0)
                    view.onCoursesLoaded(isRefresh, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_COURSES")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
