/*
 * Wraps a single CouponListModel under the JSON key "user" and makes the wrapper Parcelable by
 * delegating to that model's own parcelling.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponListUser() : Parcelable {


    @SerializedName("user")
    @Expose
    var user: CouponListModel? = null

    constructor(parcel: Parcel) : this() {
        // writeParcelable stores the class name ahead of the fields, so this read finds the
        // CREATOR of CouponListModel. A null user reads back as null.
        user = parcel.readParcelable(CouponListModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponListUser> {
        override fun createFromParcel(parcel: Parcel): CouponListUser {
            return CouponListUser(parcel)
        }

        override fun newArray(size: Int): Array<CouponListUser?> {
            return arrayOfNulls(size)
        }
    }
}
