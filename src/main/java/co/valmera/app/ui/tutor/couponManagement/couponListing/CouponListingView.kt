/*
 * The contract the coupon listing screen fulfils: its presenter drives a refresh indicator and
 * hands over pages and status results.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel

/**
 * The organisation's coupons, searched, page by page; deleting them and turning them on or off.
 */
interface CouponListingView : MvpView {

    /**
     * Shown only when a fetch starts from the first page; hideRefreshing follows every fetch,
     * paged or not.
     */
    fun showRefreshing()

    fun hideRefreshing()

    /** A page: the first (refresh) replaces the list, a later one is appended. */
    fun onCouponsFetched(refresh: Boolean, data: CouponListingBaseModel?, searchQuery: String?)

    /** After a delete (isDeleted true) or an on/off change to status. */
    fun onCouponStatusUpdated(couponStatusResponse: CouponStatusResponse?, isDeleted: Boolean?, status: Boolean)
}
