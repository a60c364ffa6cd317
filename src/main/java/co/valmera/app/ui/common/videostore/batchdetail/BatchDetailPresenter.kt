/*
 * Drives a store course screen's purchase steps and owner actions through DataManager. Each
 * request runs on the io scheduler and delivers on the ui scheduler, and results are dropped once
 * the view is detached. fetchOverview stores the overview in a field that isOnlineCourse and
 * createOrder read later. createOrder, or initiatePayment, hands the view an order id, and
 * verifyPayment confirms the payment and calls finishWithSuccess. Publish, feature and remove
 * share runCourseAction for loading, result and errors.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Buys a store course: loads its overview and best coupon, creates the order for the amount to
 * pay, and has the payment verified (which makes the course the buyer's).
 */
class BatchDetailPresenter<V : BatchDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Null until fetchOverview succeeds. isOnlineCourse reads a missing overview or price as 1, so
     * it answers true before loading; only a payable amount of 0 or less gives false.
     */
    private var overview: GetOverviewModel.OverViewModel? = null

    /** A course sold online: one whose overview has a price to pay. */
    fun isOnlineCourse(): Boolean =
        (overview?.overViewCourseModel?.priceDetails?.totalPayableAmount ?: 1L) > 0L

    /** [refresh] reloads an overview already shown. */
    fun fetchOverview(courseId: Int, refresh: Boolean) {
        // A refresh leaves the screen as it is while reloading, yet hideLoading still runs when
        // the response arrives.
        if (!refresh) view.showLoading()
        compositeDisposable.add(
            dataManager.getCourseOverview(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    overview = response.overviewModel
                    val states = response.overviewModel?.overViewCourseModel?.states
                    // Picks the state whose key equals the stored default state key; with no
                    // states or no match, an empty States object is passed, so the view always
                    // gets a state.
                    val state = states?.firstOrNull { it.key == dataManager.defaultStateKey } ?: GetOverviewModel.States()
                    view.onOverviewLoaded(response.overviewModel, state)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COURSE_OVERVIEW")
                })
        )
    }

    /**
     * The coupons response goes straight to onCouponApplied with no loading indicator; a failure
     * only reaches handleError.
     */
    fun loadCoupons(courseId: Int) {
        compositeDisposable.add(
            dataManager.getStoreCourseCoupons(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.onCouponApplied(response)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_COURSE_COUPONS")
                })
        )
    }

    /**
     * The order for [amount] (paise), with the coupon when [couponApplied] is 1; an order already
     * made ([orderId]) is paid as it is. A buyer without a state picks one first.
     */
    fun createOrder(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, orderId: String?) {
        // A non-empty orderId skips every check and request, including the state check, and goes
        // straight to the view.
        if (!orderId.isNullOrEmpty()) {
            view.onOrderIdReceived(orderId)
            return
        }
        // The state dialog is needed only when the overview lists states and the chosen state's
        // key is empty or null; with no overview loaded, the check passes.
        if (overview?.overViewCourseModel?.states?.isNotEmpty() == true && view.getSelectedState().key.isNullOrEmpty()) {
            view.showStateDialog()
            return
        }
        // For course 42, amount 49900 and couponApplied 1, the body holds courseIds [42], amount
        // 49900, couponCode and redemptionId; with couponApplied 0 the coupon fields are left out
        // even if given.
        val order = JsonObject()
        val ids = JsonArray()
        ids.add(courseId)
        order.add("courseIds", ids)
        order.addProperty("amount", amount)
        if (couponApplied == 1) {
            order.addProperty("couponCode", couponCode)
            order.addProperty("redemptionId", redemptionId)
        }
        // stateKey is sent only when the selected state has a non-empty key.
        view.getSelectedState().key.takeIf { it.isNotEmpty() }?.let { order.addProperty("stateKey", it) }
        view.showLoading()
        compositeDisposable.add(
            dataManager.createStoreOrder(dataManager.accessToken, order)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Success and failure report the same event name, told apart by the boolean.
                    view.onAnalyticsEvent("Order created", true)
                    view.onOrderIdReceived(response.data.orderId)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onAnalyticsEvent("Order created", false)
                    handleError(error as? RetrofitException, null, "API_CREATE_ORDER")
                })
        )
    }

    fun verifyPayment(orderId: String, paymentId: String, amount: Long, isDefaultState: Boolean, stateName: String?,
                      stateKey: String?, couponApplied: Int, redemptionId: String?, couponCode: String?) {
        // Unlike the order body, stateName and stateKey are always added, null or not, and
        // couponApplied is sent as its number; coupon details follow only for 1.
        val payment = JsonObject()
        payment.addProperty("orderId", orderId)
        payment.addProperty("paymentId", paymentId)
        payment.addProperty("amount", amount)
        payment.addProperty("stateName", stateName)
        payment.addProperty("stateKey", stateKey)
        payment.addProperty("setDefaultState", if (isDefaultState) 1 else 0)
        payment.addProperty("couponApplied", couponApplied)
        if (couponApplied == 1) {
            payment.addProperty("redemptionId", redemptionId)
            payment.addProperty("couponCode", couponCode)
        }
        view.showLoading()
        compositeDisposable.add(
            dataManager.verifyStorePayment(dataManager.accessToken, payment)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Saved before the attached check, so a verified payment updates the default
                    // state even after the view has gone; it is stored only when requested and
                    // when the key is non-empty.
                    if (isDefaultState && !stateKey.isNullOrEmpty()) dataManager.defaultStateKey = stateKey
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onAnalyticsEvent("Payment verified", true)
                    view.finishWithSuccess()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onAnalyticsEvent("Payment verified", false)
                    handleError(error as? RetrofitException, null, "API_VERIFY_PAYMENT")
                })
        )
    }

    /** The buying flow's first step as the course screen starts it: the order to pay. */
    fun initiatePayment(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, orderId: String?) =
        createOrder(courseId, redemptionId, amount, couponCode, couponApplied, orderId)

    /** The owner publishes (1) or unpublishes (0) the course. */
    fun updatePublishStatus(courseId: Int, isPublished: Int) =
        runCourseAction(dataManager.updateCoursePublishStatus(courseId, isPublished), "API_COURSE_PUBLISH") {
            view.showToast(if (isPublished == 1) "Course published" else "Course unpublished")
            view.onCourseUpdated()
        }

    /** The owner marks (1) or unmarks (0) the course as featured. */
    fun updateFeaturedStatus(courseId: Int, isFeatured: Int) =
        runCourseAction(dataManager.updateCourseFeaturedStatus(courseId, isFeatured), "API_COURSE_FEATURED") {
            view.showToast(if (isFeatured == 1) "Marked as featured" else "Removed from featured")
            view.onCourseUpdated()
        }

    fun removeCourse(courseId: Int) =
        runCourseAction(dataManager.removeStoreCourse(courseId), "API_COURSE_REMOVE") {
            view.showToast("Course removed")
            view.onCourseRemoved()
        }

    /**
     * Shared by the owner actions: shows loading and runs the call on io, then on the ui scheduler
     * hides loading and calls onDone, or passes the error to handleError under apiTag. The
     * response body is never read.
     */
    private fun runCourseAction(call: io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel>, apiTag: String, onDone: () -> Unit) {
        view.showLoading()
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    onDone()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, apiTag)
                })
        )
    }
}
