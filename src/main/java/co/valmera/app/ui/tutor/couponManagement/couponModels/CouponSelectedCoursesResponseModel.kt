/*
 * Middle layer of the selected-courses response. It holds the CouponSelectedCoursesModel found
 * under "coupon" and passes it through a Parcel as one nested Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponSelectedCoursesResponseModel : Parcelable {

    @SerializedName("coupon")
    @Expose
    var coupon: CouponSelectedCoursesModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // Reads exactly the one Parcelable that writeToParcel wrote; a null coupon stays null.
        coupon = parcel.readParcelable(CouponSelectedCoursesModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(coupon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponSelectedCoursesResponseModel> {
        override fun createFromParcel(parcel: Parcel): CouponSelectedCoursesResponseModel {
            return CouponSelectedCoursesResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponSelectedCoursesResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
