/*
 * Wraps a single CouponDataModel, found under the JSON key "coupon", and passes it through a
 * Parcel as one nested Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponObjectModel : Parcelable {

    @SerializedName("coupon")
    @Expose
    var coupon: CouponDataModel? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // The CouponDataModel class loader lets Parcel resolve the nested type. A coupon written
        // as null reads back as null.
        coupon = parcel.readParcelable(CouponDataModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(coupon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponObjectModel> {
        override fun createFromParcel(parcel: Parcel): CouponObjectModel {
            return CouponObjectModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponObjectModel?> {
            return arrayOfNulls(size)
        }
    }

}
