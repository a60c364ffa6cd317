/*
 * Response envelope that extends BaseResponseModel and holds a CouponObjectModel under "data",
 * which in turn holds a CouponDataModel. Only that payload is written to the parcel, as one nested
 * Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import co.valmera.app.data.model.base.BaseResponseModel

class CouponStudentBaseModel : BaseResponseModel, Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponObjectModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // The CouponObjectModel class loader lets Parcel resolve the nested type. A null payload
        // comes back as null.
        data = parcel.readParcelable(CouponObjectModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Parcel looks up; the nullable
     * type parameter allows null array slots.
     */
    companion object CREATOR : Parcelable.Creator<CouponStudentBaseModel?> {
        override fun createFromParcel(parcel: Parcel): CouponStudentBaseModel {
            return CouponStudentBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponStudentBaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
