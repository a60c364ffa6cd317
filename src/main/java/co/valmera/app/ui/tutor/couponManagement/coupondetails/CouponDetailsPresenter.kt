/*
 * Sends each change to a coupon as its own request and reports the answer to the view. Details
 * arrive through onCouponDetailsLoaded, delete and on/off through onCouponStatusChanged, and
 * limits through onCouponUsageUpdated. Each request shows loading first and hides it on the answer
 * or the error. All errors go through onError. The three limit setters share updateLimit and
 * differ only in the JSON key and in the type constant handed back, which tells the view which
 * limit changed.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * One coupon's details; deleting it, turning it on or off, and changing its limits (-1 for no
 * limit).
 */
class CouponDetailsPresenter<V : CouponDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCouponDetails(couponCode: String?) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponDetails(couponCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCouponDetailsLoaded(response)
                }, { error -> onError(error, "API_COUPON_DETAILS") })
        )
    }

    fun deleteCoupon(couponCode: String?) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteCoupon(couponCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A delete reports isDeleted as true and isActive as false.
                    view.onCouponStatusChanged(response, true, false)
                }, { error -> onError(error, "API_DELETE_COUPON") })
        )
    }

    /** isActive: the state the coupon is to be in. */
    fun toggleCouponStatus(couponCode: String?, isActive: Boolean) {
        // The body is {"code": couponCode, "isActive": isActive}.
        val body = JsonObject().apply {
            addProperty("code", couponCode)
            addProperty("isActive", isActive)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateCouponStatus(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The view is given the isActive that was requested, not a value read from the
                    // response.
                    view.onCouponStatusChanged(response, false, isActive)
                }, { error -> onError(error, "API_COUPON_STATUS") })
        )
    }

    /**
     * The value is a Float, so a decimal is sent. For example, 499.5 is sent as
     * "minimumCartValueAllowed": 499.5.
     */
    fun updateMinimumOrderValue(couponCode: String?, value: Float) =
        updateLimit(couponCode, "minimumCartValueAllowed", value, MINIMUM_ORDER_VALUE)

    fun updateCouponUsageLimit(couponCode: String?, limit: Int) = updateLimit(couponCode, "totalLimit", limit, USAGE_LIMIT)

    fun updateUsagePerStudent(couponCode: String?, limit: Int) = updateLimit(couponCode, "userLimit", limit, USAGE_PER_STUDENT)

    /**
     * value is a Number so Int and Float limits can share one body builder. For example,
     * updateCouponUsageLimit("X", 10) sends {"code": "X", "totalLimit": 10}.
     */
    private fun updateLimit(couponCode: String?, key: String, value: Number, type: Int) {
        val body = JsonObject().apply {
            addProperty("code", couponCode)
            addProperty(key, value)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateCouponLimits(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCouponUsageUpdated(response, type)
                }, { error -> onError(error, "API_COUPON_LIMITS") })
        )
    }

    /**
     * Shared by every request here. A detached view gets nothing, and a failure that is not a
     * RetrofitException reaches handleError as null.
     */
    private fun onError(error: Throwable, apiTag: String) {
        if (!isViewAttached) return
        view.hideLoading()
        handleError(error as? RetrofitException, null, apiTag)
    }

    companion object {
        /**
         * The values of type passed to onCouponUsageUpdated, telling the view which limit the
         * response is for.
         */
        const val MINIMUM_ORDER_VALUE = 0
        const val USAGE_LIMIT = 1
        const val USAGE_PER_STUDENT = 2
    }
}
