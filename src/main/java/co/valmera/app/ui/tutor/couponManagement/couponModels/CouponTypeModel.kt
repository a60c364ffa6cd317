/*
 * A Gson model for a coupon's type label and colour, made parcelable so it can travel in a Bundle
 * or Intent. The parcel constructor reads the two strings in exactly the order writeToParcel
 * writes them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A coupon's type label ("Public" or "Private") and the colour it is shown in.
 */
class CouponTypeModel() : Parcelable {

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        color = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the class exposes the static CREATOR field Android looks
     * up to rebuild it from a parcel. Renaming it breaks unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CouponTypeModel> {
        override fun createFromParcel(parcel: Parcel): CouponTypeModel {
            return CouponTypeModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponTypeModel?> {
            return arrayOfNulls(size)
        }
    }
}
