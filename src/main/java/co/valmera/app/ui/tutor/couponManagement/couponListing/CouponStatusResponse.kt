/*
 * A Gson model for the delete and on/off responses, with the result fields nested under "data".
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to deleting a coupon or turning it on or off, as the listing reads it: whether it
 * is deleted now, and its active state.
 */
class CouponStatusResponse : BaseResponseModel() {

    /**
     * Null when the response has no data object.
     */
    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        /**
         * Null when the response carries no isDeleted field.
         */
        @SerializedName("isDeleted")
        @Expose
        var deleted: Boolean? = null

        /** The coupon's active state after the change. */
        @SerializedName("isActive")
        @Expose
        var status: Boolean? = null
    }
}
