/*
 * The response to a delete, an on/off change or a limit change made on a coupon's details screen.
 * CouponDetailsPresenter passes it to the view unchanged, together with flags saying which change
 * it answers.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a change made from the details screen (delete, on/off, a limit): whether the
 * coupon is deleted, and the coupon as it is after the change.
 */
class CouponActionResponse : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("isDeleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("isActive")
        @Expose
        var isActive: Boolean? = null

        /**
         * The coupon as it is after the change; result() returns this same value.
         */
        @SerializedName("coupon")
        @Expose
        var coupon: CouponListModel? = null

        /** The changed coupon; null when the change was not made. */
        fun result(): CouponListModel? = coupon
    }
}
