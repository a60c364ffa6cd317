/*
 * A Gson model for one coupon change, with title, text and updatedAt all kept as strings. It is
 * parcelable through a matching write and read.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One change made to a coupon: what was changed, to what, and when.
 */
class CouponUpdateHistoryModel() : Parcelable {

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
     * Fields are read in the order writeToParcel writes them: title, text, then updatedAt. A new
     * field must be added at the same spot in both, or every later field is read into the wrong
     * place.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        text = parcel.readString()
        updatedAt = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR gives the class the static field Android uses to rebuild it from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CouponUpdateHistoryModel> {
        override fun createFromParcel(parcel: Parcel): CouponUpdateHistoryModel {
            return CouponUpdateHistoryModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponUpdateHistoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
