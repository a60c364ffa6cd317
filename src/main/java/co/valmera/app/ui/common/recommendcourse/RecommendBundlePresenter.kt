/*
 * Sends the requests for a bundle purchase and passes each reply to the view. Each request runs on
 * the io scheduler, is answered on the ui scheduler and is held in compositeDisposable. A reply is
 * dropped if the view has gone. createOrder either makes an order or, given an order id, updates
 * it, and the reply's id tells the view which happened. verifyPayment then confirms the payment
 * for that order. Failures go to handleError, tagged with the request's name.
 */
package co.valmera.app.ui.common.recommendcourse

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Buys a course with the courses recommended with it: the bundle's prices for the courses
 * chosen, the course's coupon, the order (made once, then updated) and its payment.
 */
class RecommendBundlePresenter<V : RecommendBundleView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Preselects the buyer's saved state (none yet: an empty one, which the state picker needs). */
    fun onViewReady() {
        val key = dataManager.defaultStateKey
        // The view always receives a States object, never null; without a saved key, that object
        // keeps its default key.
        view.setSelectedState(GetOverviewModel.States().apply { key?.let { this.key = it } })
    }

    fun loadCoupons(courseId: String) {
        // A course id that isn't a number, such as "abc", sends no request, and the view gets no
        // reply.
        val id = courseId.toIntOrNull() ?: return
        compositeDisposable.add(
            dataManager.getStoreCourseCoupons(dataManager.accessToken, id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.onCouponsLoaded(response)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_COURSE_COUPONS")
                })
        )
    }

    /** The bundle of the course with the [selectedCourses] recommended with it (null: none yet). */
    fun loadBundle(courseId: String, selectedCourses: HashSet<Int>?) {
        view.showLoading()
        // The chosen ids are sent as one comma-separated string in the set's own order: {3, 7}
        // becomes "3,7". A null set passes null instead.
        compositeDisposable.add(
            dataManager.getCourseBundle(dataManager.accessToken, courseId, selectedCourses?.joinToString(","))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onBundleDataLoaded(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COURSE_BUNDLE")
                })
        )
    }

    /**
     * The order for the courses; an existing [orderId] is updated to hold them instead of making
     * another.
     */
    fun createOrder(courseIds: HashSet<Int?>, orderId: String?, redemptionId: String?, amount: Long?,
                    couponCode: String?, couponApplied: Int) {
        val order = JsonObject()
        val ids = JsonArray()
        // Null ids are skipped, so {4, null} becomes [4].
        courseIds.filterNotNull().forEach { ids.add(it) }
        order.add("courseIds", ids)
        // Without an amount, the key is left out rather than sent as null.
        amount?.let { order.addProperty("amount", it) }
        // Coupon fields are sent only when couponApplied is exactly 1; any other value drops both
        // the code and the redemption id.
        if (couponApplied == 1) {
            order.addProperty("couponCode", couponCode)
            order.addProperty("redemptionId", redemptionId)
        }
        // A non-empty order id asks the server to update that order instead of making a new one.
        if (!orderId.isNullOrEmpty()) order.addProperty("orderId", orderId)
        view.showLoading()
        compositeDisposable.add(
            dataManager.createStoreOrder(dataManager.accessToken, order)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The reply's id tells the two cases apart. Sending "o1" and getting "o1" back
                    // means the order was updated. Getting "o2", or sending no id at all, means a
                    // new order, which is passed on with the whole reply as JSON.
                    if (!orderId.isNullOrEmpty() && orderId == response.data.orderId) view.refreshAfterUpdate()
                    else view.onOrderCreated(response.data.orderId, Gson().toJson(response))
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_CREATE_ORDER")
                })
        )
    }

    fun verifyPayment(orderId: String, paymentId: String, amount: Long, stateName: String?, couponApplied: Int,
                      redemptionId: String?, couponCode: String?) {
        val payment = JsonObject()
        payment.addProperty("orderId", orderId)
        payment.addProperty("paymentId", paymentId)
        payment.addProperty("amount", amount)
        // A null state name is stored as JSON null rather than left out.
        payment.addProperty("stateName", stateName)
        // Unlike createOrder, this request always sends the coupon flag itself.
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
                    // The reply's body isn't read; any success finishes the purchase.
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onFinishSuccess()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_VERIFY_PAYMENT")
                })
        )
    }
}
