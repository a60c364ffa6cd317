/*
 * The callbacks of CouponPresenter.checkCouponCode: one of the two follows each successful check,
 * and neither follows a failure.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

/**
 * The first step of creating a coupon: its name and code, checked to be free.
 */
interface CouponView : MvpView {

    /**
     * s is the code that was checked, passed back unchanged.
     */
    fun onCouponCodeAvailable(s: String?)

    /** The code is taken, by the coupon in couponModel. */
    fun onCouponCodeUnavailable(couponModel: CouponBaseModel)

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun getBaseView(): Any?
}
