/*
 * Wraps a single CouponListModel, found under the JSON key "coupon", and moves it through a Parcel
 * as one nested Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponResponseModel : Parcelable {

    @SerializedName("coupon")
    @Expose
    var coupon: CouponListModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // The CouponListModel class loader lets Parcel resolve the nested type. A coupon written
        // as null reads back as null.
        coupon = parcel.readParcelable(CouponListModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(coupon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponResponseModel> {
        override fun createFromParcel(parcel: Parcel): CouponResponseModel {
            return CouponResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
