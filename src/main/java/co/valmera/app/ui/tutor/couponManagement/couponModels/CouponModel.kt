/*
 * Carries a page of coupons: two typed lists (coupons and list), a total count and a title. The
 * Parcel constructor reads them back in exactly the order writeToParcel writes them. Changing one
 * side alone would shift every field after the change.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class CouponModel : Parcelable {

    @SerializedName("coupons")
    @Expose
    var coupons: ArrayList<CouponListModel>? = null
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("list")
    @Expose
    var list: ArrayList<CouponListingModel>? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        // writeTypedList records a null list as null, so it comes back as null here, not as an
        // empty list. Each element is rebuilt through CouponListModel.CREATOR.
        coupons = parcel.createTypedArrayList(CouponListModel.CREATOR)
        // writeValue stores a null Integer as a null tag, so a missing totalCount reads back as
        // null. If the value is not an Int, as? Int also yields null rather than throwing.
        totalCount = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        list = parcel.createTypedArrayList(CouponListingModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coupons)
        parcel.writeValue(totalCount)
        parcel.writeString(title)
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponModel> {
        override fun createFromParcel(parcel: Parcel): CouponModel {
            return CouponModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponModel?> {
            return arrayOfNulls(size)
        }
    }

}
