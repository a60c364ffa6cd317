/*
 * Drives a store course's detail screen: it loads the course for display and, after a payment,
 * records the purchase. Detail failures are sorted into a no-connection message, a server message
 * or generic handling. Recording a purchase chains two requests: creating an order, then verifying
 * the payment against it. Success is reported only once both have returned.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import rebus.permissionutils.PermissionEnum

/**
 * A store course's details screen: loads the course and records its purchase once paid.
 */
class BasePresenter2<V : CourseDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun getUserType(): Int = dataManager.userType

    fun getPermissions(vararg permissions: String): Array<PermissionEnum> = toPermissionEnums(*permissions)

    fun fetchCourseDetail(courseId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCourseDetail(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.showCourseDetails(response.courseData?.courseDetailModel)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val retrofitError = error as? RetrofitException
                    // Network failures get a fixed message. Otherwise a non-empty server message
                    // is shown through the same view call, and only errors with neither go to
                    // handleError.
                    if (retrofitError?.kind == RetrofitException.Kind.NETWORK) view.showNoConnection("No internet connection")
                    else if (!retrofitError?.errorMessage.isNullOrEmpty()) view.showNoConnection(retrofitError!!.errorMessage)
                    else handleError(retrofitError, null, "API_COURSE_DETAIL")
                })
        )
    }

    /** The payment ([paymentId], [amount] paise) for the course went through: the purchase is recorded. */
    fun onPaymentSuccess(courseId: Int, paymentId: String?, amount: Long) {
        // The order body is {"courseIds":[courseId],"amount":amount}, with this course as the only
        // id.
        val order = JsonObject()
        val ids = JsonArray()
        ids.add(courseId)
        order.add("courseIds", ids)
        order.addProperty("amount", amount)
        view.showLoading()
        compositeDisposable.add(
            dataManager.createStoreOrder(dataManager.accessToken, order)
                .flatMap { created ->
                    val payment = JsonObject()
                    // The verify call needs the order id that the create call returned, so it can
                    // only start after creation succeeds.
                    payment.addProperty("orderId", created.data.orderId)
                    payment.addProperty("paymentId", paymentId)
                    payment.addProperty("amount", amount)
                    // A failure in either call skips the rest and lands in the single error
                    // handler under the verify-payment tag.
                    dataManager.verifyStorePayment(dataManager.accessToken, payment)
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Reached only after both the order and the payment verification succeeded.
                    view.onCoursePurchased()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_VERIFY_PAYMENT")
                })
        )
    }
}
