/*
 * Loads a coupon's redemptions in pages of PAGE_SIZE. It advances an offset by the rows received
 * and compares it with redeemsTotal to know whether more remain. The screen checks isLoading and
 * hasMore before asking for another page, and passes reset to start over. Each page reaches the
 * view through showCouponUsage with the same reset flag.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The redemptions of a coupon, newest first, page by page.
 */
class CouponUsagePresenter<V : CouponUsageView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The number of redemptions received since the last reset, used as the offset of the next
     * request.
     */
    private var offset = 0
    private var hasMore = true
    private var loading = false

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    /** reset starts again from the first page. */
    fun loadRedeems(reset: Boolean, couponCode: String?) {
        if (reset) {
            offset = 0
            hasMore = true
        }
        loading = true
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponRedeems(couponCode, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    // loading is cleared before this check, so a request that ends after the view
                    // has detached does not block later pages.
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val received = response.data?.redeems?.size ?: 0
                    offset += received
                    // Example: with redeemsTotal 25, two pages give offset 20 and then 25, so
                    // hasMore is true and then false. An empty page also ends paging.
                    hasMore = received > 0 && offset < (response.data?.redeemsTotal ?: 0)
                    view.showCouponUsage(reset, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_REDEEMS")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
