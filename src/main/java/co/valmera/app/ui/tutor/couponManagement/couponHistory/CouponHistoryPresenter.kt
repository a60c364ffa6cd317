/*
 * Requests a coupon's change history by code in a single call and hands the response to the view,
 * with loading shown for the duration.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The changes made to a coupon, newest first.
 */
class CouponHistoryPresenter<V : CouponHistoryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The call runs on the io scheduler, is delivered on the ui scheduler and is held in
     * compositeDisposable. If the view has detached, the result is dropped. An error that is not a
     * RetrofitException reaches handleError as null.
     */
    fun fetchCouponHistory(couponCode: String?) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCouponHistory(couponCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.showCouponHistory(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON_HISTORY")
                })
        )
    }
}
