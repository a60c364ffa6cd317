/*
 * Pages through the organisation's coupons using an offset kept between calls, and sends delete
 * and on/off requests. fetchCoupons reads and advances offset, hasMore and loading; isLoading and
 * hasMore expose these so a caller can decide when to ask for the next page. A refresh resets them
 * before the request. Every call runs on the io scheduler, returns on the ui scheduler, is held in
 * compositeDisposable and reaches the view only while it is attached.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The organisation's coupons page by page, searched by name or code; deleting a coupon and
 * turning one on or off.
 */
class CouponListingPresenter<V : CouponListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The number of coupons received since the last refresh; it is also the start of the next
     * request.
     */
    private var offset = 0
    private var hasMore = true
    private var loading = false

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    /** refresh starts again from the first page. */
    fun fetchCoupons(refresh: Boolean, searchQuery: String?) {
        if (refresh) {
            offset = 0
            hasMore = true
            view.showRefreshing()
        }
        // loading is cleared on both outcomes before the attached check, so a detached view never
        // leaves it stuck at true.
        loading = true
        compositeDisposable.add(
            dataManager.getCoupons(searchQuery, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideRefreshing()
                    val received = response.data?.list?.size ?: 0
                    offset += received
                    // With a totalCount of 45, pages of 20, 20 and 5 move offset to 20, 40 and 45,
                    // and hasMore turns false after the last. An empty page also ends paging.
                    hasMore = received > 0 && offset < (response.data?.totalCount ?: 0)
                    view.onCouponsFetched(refresh, response, searchQuery)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideRefreshing()
                    // A failed page leaves offset and hasMore unchanged, so the same page can be
                    // requested again.
                    handleError(error as? RetrofitException, null, "API_COUPONS")
                })
        )
    }

    fun deleteCoupon(couponCode: String?) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteListedCoupon(couponCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A delete reports isDeleted as true and status as false.
                    view.onCouponStatusUpdated(response, true, false)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_DELETE_COUPON")
                })
        )
    }

    /** isActive: the state the coupon is to be in. */
    fun updateCouponStatus(couponCode: String?, isActive: Boolean) {
        // The request body is a JSON object holding the coupon's code and the wanted isActive.
        val body = JsonObject().apply {
            addProperty("code", couponCode)
            addProperty("isActive", isActive)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateListedCouponStatus(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The view gets the requested state, isActive, not a value read from the
                    // response.
                    view.onCouponStatusUpdated(response, false, isActive)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_STATUS")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
