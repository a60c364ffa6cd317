/*
 * Wraps a Gson-parsed response whose "data" key holds an InfoTwoModel, and makes it Parcelable.
 * The base class's fields go first and data after them, both when writing and when reading.
 */
package co.valmera.app.data.model.dynamiccards.Info

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoBaseResponseModel : GraphQLBaseResponseModel, Parcelable {

    @SerializedName("data")
    @Expose
    var data: InfoTwoModel? = null

    constructor() {}

    constructor(parcel: Parcel) : super(parcel) {
        // This runs after super(parcel) has read the base fields. A null data that was written
        // comes back as null.
        data = parcel.readParcelable(InfoTwoModel::class.java.classLoader)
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
        val CREATOR: Parcelable.Creator<InfoBaseResponseModel> = object : Parcelable.Creator<InfoBaseResponseModel> {
            override fun createFromParcel(parcel: Parcel): InfoBaseResponseModel {
                return InfoBaseResponseModel(parcel)
            }

            override fun newArray(i: Int): Array<InfoBaseResponseModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
