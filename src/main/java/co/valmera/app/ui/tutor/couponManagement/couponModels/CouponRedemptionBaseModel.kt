/*
 * Response envelope for coupon redemptions. It extends BaseResponseModel and holds the redemption
 * payload under "data". Parceling writes and reads only that payload, as one nested Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import co.valmera.app.data.model.base.BaseResponseModel

class CouponRedemptionBaseModel : BaseResponseModel, Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponRedemptionResponseModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // Reads back whatever writeParcelable wrote, including a null payload, which returns as
        // null.
        data = parcel.readParcelable(CouponRedemptionResponseModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Creator is typed with a nullable parameter, so both createFromParcel and newArray fit
     * arrays that may hold null slots.
     */
    companion object CREATOR : Parcelable.Creator<CouponRedemptionBaseModel?> {
        override fun createFromParcel(parcel: Parcel): CouponRedemptionBaseModel {
            return CouponRedemptionBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponRedemptionBaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
