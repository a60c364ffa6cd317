package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel

/**
 * The times a coupon was redeemed.
 */
interface CouponUsageView : MvpView {

    /** A page: the first (reset) replaces the list, a later one is appended. */
    fun showCouponUsage(reset: Boolean, model: CouponRedemptionBaseModel?)

    /** A presenter for the base screen to use; null when it should use its own. */
    fun getBasePresenter(): MvpPresenter<*>?
}
