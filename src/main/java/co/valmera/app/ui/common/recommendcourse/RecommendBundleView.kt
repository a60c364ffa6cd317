/*
 * Callbacks that the bundle presenter makes on the UI thread, each only while the view is
 * attached. An order request ends in either onOrderCreated or refreshAfterUpdate, never both.
 */
package co.valmera.app.ui.common.recommendcourse

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.MvpView

/**
 * The screen that offers courses to buy together with a course: the bundle's prices, its coupon,
 * the order and the payment's outcome.
 */
interface RecommendBundleView : MvpView {

    /** The buyer's saved state, to preselect (null: none saved). */
    fun setSelectedState(state: States?)

    /**
     * The bundle reply for the courses last asked for.
     */
    fun onBundleDataLoaded(bundleDataModel: BaseBundleModel)

    fun onCouponsLoaded(coursesCoupons: CourseCouponsModel?)

    /** The order to pay; [response] is the server's reply as JSON. */
    fun onOrderCreated(orderId: String, response: String)

    /** The existing order now holds the courses chosen since. */
    fun refreshAfterUpdate()

    /**
     * The payment was verified.
     */
    fun onFinishSuccess()
}
