/*
 * Wraps a CouponResponseModel found under the JSON key "data" on top of the shared response base
 * class and makes the wrapper Parcelable. The parcel holds only the data field, and the nested
 * model writes and reads its own fields through its CREATOR.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponBaseModel() : BaseResponseModel(), Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponResponseModel? = null

    constructor(parcel: Parcel) : this() {
        // writeParcelable records a null data as a null marker, and it reads back here as null.
        data = parcel.readParcelable(CouponResponseModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponBaseModel> {
        override fun createFromParcel(parcel: Parcel): CouponBaseModel {
            return CouponBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponBaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
