package co.valmera.app.ui.tutor.couponManagement.couponHelp

import co.valmera.app.ui.base.MvpView

/**
 * How coupons work.
 */
interface CouponHelpView : MvpView {

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun provideComponent(): Any?
}
