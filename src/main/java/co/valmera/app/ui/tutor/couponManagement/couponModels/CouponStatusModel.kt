/*
 * Carries a coupon's status as display text plus a color string, and parcels the two strings in
 * order, text then color.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponStatusModel : Parcelable {

    @SerializedName("text")
    @Expose
    var text: String? = null
    @SerializedName("color")
    @Expose
    var color: String? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // Reads must follow the write order. Both fields are strings, so swapping these two lines
        // would silently exchange text and color without any error.
        text = parcel.readString()
        color = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponStatusModel> {
        override fun createFromParcel(parcel: Parcel): CouponStatusModel {
            return CouponStatusModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponStatusModel?> {
            return arrayOfNulls(size)
        }
    }

}
