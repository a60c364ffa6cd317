/*
 * The contract the coupon history screen fulfils for its presenter.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel

/**
 * The changes made to a coupon.
 */
interface CouponHistoryView : MvpView {

    /**
     * Called once per fetch, after loading has been hidden.
     */
    fun showCouponHistory(model: CouponHistoryBaseModel?)

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun provideComponent(): Any?
}
