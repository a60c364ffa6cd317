/*
 * Pairs a label text with a value string, which Gson fills from the keys "text" and "val", and
 * carries them through a Parcel. Both strings go out and come back in the same order, text then
 * value.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponCodeModel() : Parcelable {

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("val")
    @Expose
    var value: String? = null

    constructor(parcel: Parcel) : this() {
        // readString returns null wherever writeString wrote null, so an unset value survives the
        // round trip unchanged.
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

    companion object CREATOR : Parcelable.Creator<CouponCodeModel> {
        override fun createFromParcel(parcel: Parcel): CouponCodeModel {
            return CouponCodeModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponCodeModel?> {
            return arrayOfNulls(size)
        }
    }

}
