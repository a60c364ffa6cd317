/*
 * Wraps a coupon listing payload, taken from the JSON key "data", in an object that extends
 * BaseResponseModel. It is also Parcelable, so it can be passed between Android components. Only
 * the payload is written to the parcel, as one nested Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import co.valmera.app.data.model.base.BaseResponseModel

class CouponListingBaseModel : BaseResponseModel, Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // If writeToParcel wrote a null payload, it reads back as null here. The CouponModel class
        // loader lets Parcel resolve the nested type.
        data = parcel.readParcelable(CouponModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR turns it into the static CREATOR field that Parcel looks up to
     * rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<CouponListingBaseModel?> {
        override fun createFromParcel(parcel: Parcel): CouponListingBaseModel {
            return CouponListingBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponListingBaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
