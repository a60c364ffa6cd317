/*
 * Wraps a CouponHistoryListModel under the JSON key "data" on the shared response base class and
 * makes it Parcelable. Parcelling delegates to the nested list model, which writes its own label
 * and entries.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponHistoryBaseModel() : BaseResponseModel(), Parcelable {

    @SerializedName("data")
    @Expose
    var data: CouponHistoryListModel? = null

    constructor(parcel: Parcel) : this() {
        // readParcelable uses this class loader to locate the CREATOR of the nested model. A null
        // data comes back as null.
        data = parcel.readParcelable(CouponHistoryListModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponHistoryBaseModel> {
        override fun createFromParcel(parcel: Parcel): CouponHistoryBaseModel {
            return CouponHistoryBaseModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponHistoryBaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
