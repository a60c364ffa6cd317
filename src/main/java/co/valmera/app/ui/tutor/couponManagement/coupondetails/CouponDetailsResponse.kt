/*
 * Holds a coupon's details as the server sends them, already formatted as labels, plus two helpers
 * the screen calls after parsing. validate pads counts to COUNTS entries, so reading a count by
 * position cannot go out of range. normalize trims and upper-cases the status text, so comparisons
 * do not depend on case or spaces. Gson does not call either helper, so whoever uses the data must
 * run them first.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponCodeModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponCountModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStatusModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponTypeModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * A coupon as the details screen shows it: labels ready to display, and six counts in a fixed
 * order (usage till date, students, courses, minimum order value, usage limit, usage per student).
 */
class CouponDetailsResponse : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        /** The discount as text, e.g. "10% off up to 500" or "200 off". */
        @SerializedName("amount")
        @Expose
        var amount: String? = null

        /** Set when the coupon has been used up, with the text and colour of the banner. */
        @SerializedName("usageExhausted")
        @Expose
        var usageExhausted: CouponStatusModel? = null

        @SerializedName("createdBy")
        @Expose
        var createdBy: String? = null

        @SerializedName("type")
        @Expose
        var type: CouponTypeModel? = null

        @SerializedName("status")
        @Expose
        var status: CouponStatusModel? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("code")
        @Expose
        var code: CouponCodeModel? = null

        @SerializedName("counts")
        @Expose
        var counts: ArrayList<CouponCountModel>? = null

        /** Epoch milliseconds as text. */
        @SerializedName("startTime")
        @Expose
        var startTime: String? = null

        /** Epoch milliseconds as text, "-1" when the coupon never ends. */
        @SerializedName("endTime")
        @Expose
        var endTime: String? = null

        /** Makes the six counts the screen reads by position present, blank where missing. */
        fun validate() {
            // A missing list is created and stored back into counts, so later reads see the padded
            // list.
            val list = counts ?: ArrayList<CouponCountModel>().also { counts = it }
            // Example: four counts from the server get two blank entries added to make six. A list
            // that already has six or more entries is left as it is.
            while (list.size < COUNTS) {
                list.add(CouponCountModel().apply { text = ""; value = "" })
            }
        }

        /** Status texts are compared upper-cased and trimmed ("ACTIVE", "COMING SOON" ...). */
        fun normalize() {
            // Locale.ENGLISH keeps the upper-casing the same whatever the device language is, for
            // example for "i" in Turkish. A null status or null text stays null.
            status?.let { it.text = it.text?.trim()?.toUpperCase(Locale.ENGLISH) }
        }

        companion object {
            /**
             * The number of counts the details screen reads by position.
             */
            const val COUNTS = 6
        }
    }
}
