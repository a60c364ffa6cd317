/*
 * Asks the server whether a coupon code is taken and tells the view the outcome. No loading
 * indicator is shown, and a failure goes only to handleError.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Checks that a new coupon's code is not taken by one of the organisation's coupons.
 */
class CouponPresenter<V : CouponView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun checkCouponCode(code: String) {
        compositeDisposable.add(
            dataManager.checkCouponCode(code)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // A coupon in the answer means the code is already used, so the view gets that
                    // response. Otherwise the view gets back the code it asked about.
                    if (response.data?.coupon != null) view.onCouponCodeUnavailable(response)
                    else view.onCouponCodeAvailable(code)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    handleError(error as? RetrofitException, null, "API_CHECK_COUPON_CODE")
                })
        )
    }
}
