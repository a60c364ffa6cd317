/*
 * Holds a text and a value string from the JSON keys "text" and "val" and moves them between
 * components in a Parcel. writeToParcel and the Parcel constructor handle the two strings in
 * matching order.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponCountModel() : Parcelable {

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("val")
    @Expose
    var value: String? = null

    constructor(parcel: Parcel) : this() {
        // Swapping these two reads without also swapping the writes below would put the value
        // string into text and the text string into value.
        text = parcel.readString()
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponCountModel> {
        override fun createFromParcel(parcel: Parcel): CouponCountModel {
            return CouponCountModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponCountModel?> {
            return arrayOfNulls(size)
        }
    }

}
