/*
 * Carries the profile strings of a user, read by Gson from JSON, and makes them Parcelable. Every
 * field is a nullable String, so the parcel is six string slots written and read in one fixed
 * order. Nulls pass through as nulls.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponCreatedByModel() : Parcelable {

    @SerializedName("usename")
    @Expose
    var username: String? = null

    @SerializedName("id")
    @Expose
    var userId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    /**
     * These six reads must mirror the six writes in writeToParcel one for one. Adding a field to
     * only one side shifts every later string into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        username = parcel.readString()
        userId = parcel.readString()
        name = parcel.readString()
        email = parcel.readString()
        mobile = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponCreatedByModel> {
        override fun createFromParcel(parcel: Parcel): CouponCreatedByModel {
            return CouponCreatedByModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponCreatedByModel?> {
            return arrayOfNulls(size)
        }
    }
}
