/*
 * Shows the organisation's SMS and live-class balances and records recharges after a payment.
 * Every request follows the same pattern: show loading, run on the io scheduler, return on the ui
 * scheduler, and then either update the view or pass the error to handleError under a per-call
 * tag. Nothing touches the view once it has detached. Both recharges send the same body,
 * {razorpayId, amount, units}, through the shared recharge helper and differ only in the endpoint,
 * the error tag and the success callback.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The organisation's SMS credits and live class hours: what is left, and recharging them once a
 * payment went through.
 */
class SmsRechargePresenter<V : SmsRechargeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Only the organisation's own tutors (not faculty accounts) buy credits. */
    fun hasPermission(): Boolean = isTutor && !isFaculty

    fun fetchSmsDetails() {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getSmsDetails()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // smsDetailsData may be null; showSmsDetails accepts a nullable value.
                    view.showSmsDetails(response.smsDetailsData)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A non-Retrofit error becomes null through the safe cast, and the tag tells
                    // handleError which call failed.
                    handleError(error as? RetrofitException, null, "API_SMS_DETAILS")
                })
        )
    }

    fun fetchLiveStreamDetails() {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getLiveStreamDetails()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The whole live-stream response is passed on, not an inner data object.
                    view.showLiveStreamDetails(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_LIVE_DETAILS")
                })
        )
    }

    /** units SMS bought for amount, paid with the given Razorpay payment. */
    fun rechargeSms(razorpayId: String, amount: Long, units: Long) {
        // Builds the payment body and hands the request to recharge, which runs the success lambda
        // on the UI scheduler.
        recharge(dataManager.rechargeSms(payment(razorpayId, amount, units)), "API_SMS_RECHARGE") {
            view.onSmsRechargeSuccess()
        }
    }

    /** units hours of live classes bought for amount. */
    fun rechargeLive(razorpayId: String, amount: Long, units: Long) {
        recharge(dataManager.rechargeLiveStream(payment(razorpayId, amount, units)), "API_LIVE_RECHARGE") {
            view.onLiveRechargeSuccess()
        }
    }

    /**
     * For example, an id, amount 500 and units 1000 give {"razorpayId": id, "amount": 500,
     * "units": 1000}; the values are sent as given.
     */
    private fun payment(razorpayId: String, amount: Long, units: Long) = JsonObject().apply {
        addProperty("razorpayId", razorpayId)
        addProperty("amount", amount)
        addProperty("units", units)
    }

    /**
     * The response body is ignored, and success means only that the request emitted an item.
     * apiTag lets handleError tell the SMS recharge apart from the live recharge.
     */
    private fun <T> recharge(request: Observable<T>, apiTag: String, onSuccess: () -> Unit) {
        view.showLoading()
        compositeDisposable.add(
            request
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The attach check comes first, so a recharge that completes after the screen
                    // has gone neither hides loading nor calls onSuccess.
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    onSuccess()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, apiTag)
                })
        )
    }
}
