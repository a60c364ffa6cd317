/*
 * Holds a list of redemptions together with the total given under "redeems_total". It parcels the
 * list first, then the count, and reads them back in that order.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class CouponRedemptionResponseModel : Parcelable {

    @SerializedName("redeems")
    @Expose
    var redeems: ArrayList<CouponRedemptionModel>? = null
    @SerializedName("redeems_total")
    @Expose
    var redeemsTotal: Int? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // Rebuilds each CouponRedemptionModel through its CREATOR. A list that was null when
        // written returns as null.
        redeems = parcel.createTypedArrayList(CouponRedemptionModel.CREATOR)
        // redeemsTotal is a boxed Int written with writeValue, so an absent total stays null after
        // the round trip.
        redeemsTotal = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(redeems)
        parcel.writeValue(redeemsTotal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponRedemptionResponseModel> {
        override fun createFromParcel(parcel: Parcel): CouponRedemptionResponseModel {
            return CouponRedemptionResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponRedemptionResponseModel?> {
            return arrayOfNulls(size)
        }
    }


}
