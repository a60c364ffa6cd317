/*
 * Declares the callbacks a presenter uses to drive a store course screen through buying: the
 * loaded overview, the coupon, the created order and the verified payment. It also declares two
 * queries the presenter can read back: the chosen state and the default-state tick. The
 * owner-change callbacks do nothing by default, so an implementer overrides only those it shows.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.MvpView

/**
 * A store course's content screen as the buying flow sees it: the course's overview, its coupon,
 * the order to pay and the outcome of the payment.
 */
interface BatchDetailView : MvpView {

    /** The overview, with the state the buyer's tax is computed for (the default one if any). */
    fun onOverviewLoaded(model: OverViewModel?, selectedState: States)

    /**
     * Receives the course's coupon. The implementer decides from its label whether a usable coupon
     * is present.
     */
    fun onCouponApplied(couponModel: CourseCouponsModel?)

    /** The order to pay was created (or kept). */
    fun onOrderIdReceived(orderId: String?)

    /** The buyer must pick their state before the order is made. */
    fun showStateDialog()

    /**
     * Whether the buyer ticked to keep the chosen state as their default.
     */
    fun isDefaultStateSelected(): Boolean

    /**
     * The state the buyer last picked, or the default state given with the overview.
     */
    fun getSelectedState(): States

    /** The payment was verified: the course is the buyer's. */
    fun finishWithSuccess()

    fun onAnalyticsEvent(eventName: String, eventState: Boolean)

    /** The owner changed the course (published, featured): show it afresh. */
    fun onCourseUpdated() {}

    /** The owner removed the course. */
    fun onCourseRemoved() {}
}
