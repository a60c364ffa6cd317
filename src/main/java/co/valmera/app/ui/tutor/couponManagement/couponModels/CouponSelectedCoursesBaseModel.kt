/*
 * Top level of the selected-courses response, holding one payload under "data" that is parceled as
 * a single nested Parcelable. Unlike the base models for listing, redemption and student coupons,
 * it does not extend BaseResponseModel.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponSelectedCoursesBaseModel : Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponSelectedCoursesResponseModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // A null payload written by writeToParcel comes back as null.
        data = parcel.readParcelable(CouponSelectedCoursesResponseModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that Parcel uses to rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<CouponSelectedCoursesBaseModel> {
        override fun createFromParcel(parcel: Parcel): CouponSelectedCoursesBaseModel {
            return CouponSelectedCoursesBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponSelectedCoursesBaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
