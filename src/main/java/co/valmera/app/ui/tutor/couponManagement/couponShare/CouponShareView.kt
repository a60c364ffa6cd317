package co.valmera.app.ui.tutor.couponManagement.couponShare

import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView

/**
 * Sharing a coupon.
 */
interface CouponShareView : MvpView {

    /** A presenter for the base screen to use; null when it should use its own. */
    fun getBasePresenter(): BasePresenter<*>?
}
