/*
 * Holds one history entry made of four nullable strings: a color, a title, a text and an update
 * time, as parsed by Gson. The entry moves through a Parcel, and CouponHistoryListModel parcels
 * whole lists of these through the CREATOR below.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponHistoryModel() : Parcelable {

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null


    @SerializedName("text")
    @Expose
    var text: String? = null


    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    /**
     * Reads must follow the write order color, title, text, updatedAt. Because all four are
     * strings, a mismatch would not fail; it would silently swap values.
     */
    constructor(parcel: Parcel) : this() {
        color = parcel.readString()
        title = parcel.readString()
        text = parcel.readString()
        updatedAt = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponHistoryModel> {
        override fun createFromParcel(parcel: Parcel): CouponHistoryModel {
            return CouponHistoryModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponHistoryModel?> {
            return arrayOfNulls(size)
        }
    }

}
