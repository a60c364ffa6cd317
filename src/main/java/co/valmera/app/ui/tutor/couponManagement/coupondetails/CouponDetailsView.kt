/*
 * The callbacks CouponDetailsPresenter makes after each of its requests succeeds; when a request
 * fails, none of them is called.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import co.valmera.app.ui.base.MvpView

/**
 * One coupon: its details and counts, deleting it, turning it on or off, and its limits.
 */
interface CouponDetailsView : MvpView {

    /**
     * Receives the response as parsed; the presenter runs neither validate nor normalize before
     * calling this.
     */
    fun onCouponDetailsLoaded(response: CouponDetailsResponse?)

    /** After a delete (isDeleted true) or an on/off change to isActive. */
    fun onCouponStatusChanged(couponActionResponse: CouponActionResponse?, isDeleted: Boolean?, isActive: Boolean)

    /** After a limit changed: 0 minimum order value, 1 usage limit, 2 usage per student. */
    fun onCouponUsageUpdated(couponActionResponse: CouponActionResponse?, type: Int)
}
