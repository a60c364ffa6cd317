package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

/**
 * A coupon's discount (flat or percentage), validity and limits, for a new coupon or one being
 * edited.
 */
interface CouponCreateView : MvpView {

    /** The coupon being edited. */
    fun onCouponFetched(couponResponse: CouponBaseModel?)

    /** Whether the percentage discount is one that can be given. */
    fun onPercentageValidated(validity: Boolean?)
}
