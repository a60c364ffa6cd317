/*
 * Loads one coupon by code for editing and runs the coupon form's checks: a percentage range test
 * whose result goes to the view, and two time comparisons that return their answer directly.
 * Network work runs on the io scheduler, is delivered on the ui scheduler and is held in
 * compositeDisposable. Results reach the view only while it is attached. Both time checks work on
 * a copy, so the calendars passed in are never changed.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import javax.inject.Inject

/**
 * The coupon being edited, and the rules of a coupon's discount and validity times.
 */
class CouponCreatePresenter<V : CouponCreateView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Loading is shown before subscribing and hidden on both success and failure. An error that is
     * not a RetrofitException reaches handleError as null.
     */
    fun fetchCoupon(couponCode: String) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCoupon(couponCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCouponFetched(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COUPON")
                })
        )
    }

    /** A percentage discount is 1 to 100. */
    fun validatePercentage(percentage: Int) {
        // Both bounds are inclusive: 0 and 101 report false, while 1 and 100 report true.
        view.onPercentageValidated(percentage in MIN_PERCENTAGE..MAX_PERCENTAGE)
    }

    /** The day of calendar at hour:minute is earlier than now. */
    fun isBeforeCurrentTime(calendar: Calendar, hour: Int, minute: Int): Boolean =
        at(calendar, hour, minute).before(Calendar.getInstance())

    /** The day of endCalendar at hour:minute is not after startCalendar. */
    fun isBeforeStartTime(endCalendar: Calendar, startCalendar: Calendar, hour: Int, minute: Int): Boolean =
        !at(endCalendar, hour, minute).after(startCalendar)

    /**
     * Seconds and milliseconds are zeroed. So with now at 10:00:30, a chosen 10:00 on today's date
     * counts as before now. In isBeforeStartTime, an end exactly equal to the start counts as not
     * after it, so it returns true.
     */
    private fun at(calendar: Calendar, hour: Int, minute: Int): Calendar =
        (calendar.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

    companion object {
        const val MIN_PERCENTAGE = 1
        const val MAX_PERCENTAGE = 100
    }
}
