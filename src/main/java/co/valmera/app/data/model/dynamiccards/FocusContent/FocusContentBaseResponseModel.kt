/*
 * Wraps a Gson-parsed response whose "data" key holds a FocusContentModel, and makes it
 * Parcelable. The base class writes and reads its own fields first, and this class adds data after
 * them. The constructor and writeToParcel must therefore keep this base-then-data order.
 */
package co.valmera.app.data.model.dynamiccards.FocusContent

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FocusContentBaseResponseModel : GraphQLBaseResponseModel, Parcelable {

    @SerializedName("data")
    @Expose
    var data: FocusContentModel? = null

    constructor() {}

    constructor(parcel: Parcel) : super(parcel) {
        // This must follow super(parcel), because a Parcel is read by position and the base fields
        // come first. A null data comes back as null.
        data = parcel.readParcelable(FocusContentModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeParcelable(data, i)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FocusContentBaseResponseModel> = object : Parcelable.Creator<FocusContentBaseResponseModel> {
            override fun createFromParcel(parcel: Parcel): FocusContentBaseResponseModel {
                return FocusContentBaseResponseModel(parcel)
            }

            override fun newArray(i: Int): Array<FocusContentBaseResponseModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
