/*
 * Groups a label with a list of CouponHistoryModel entries parsed from JSON and lets the group
 * travel in a Parcel. The label is written first and the list second, and the constructor reads
 * them in that same order.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponHistoryListModel() : Parcelable {

    @SerializedName("label")
    @Expose
    var label: String? = null


    @SerializedName("list")
    @Expose
    var list: ArrayList<CouponHistoryModel>? = null

    constructor(parcel: Parcel) : this() {
        label = parcel.readString()
        // Each entry is rebuilt through CouponHistoryModel.CREATOR. A list written as null reads
        // back as null, not as an empty list.
        list = parcel.createTypedArrayList(CouponHistoryModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponHistoryListModel> {
        override fun createFromParcel(parcel: Parcel): CouponHistoryListModel {
            return CouponHistoryListModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponHistoryListModel?> {
            return arrayOfNulls(size)
        }
    }

}
