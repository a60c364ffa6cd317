/*
 * Wraps a Gson-parsed response whose "data" key holds a FixedModel, and lets it travel in a
 * Parcel. Parceling writes the base class's fields first and then data, and the Parcel constructor
 * reads them back in that same order.
 */
package co.valmera.app.data.model.dynamiccards.Fixed

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FixedBaseResponseModel : GraphQLBaseResponseModel, Parcelable {

    @SerializedName("data")
    @Expose
    var data: FixedModel? = null

    constructor() {}

    constructor(parcel: Parcel) : super(parcel) {
        // This must run after super(parcel) has read the base fields, because a Parcel is read by
        // position. A null data that was written comes back as null.
        data = parcel.readParcelable(FixedModel::class.java.classLoader)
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
        val CREATOR: Parcelable.Creator<FixedBaseResponseModel> = object : Parcelable.Creator<FixedBaseResponseModel> {

            override fun createFromParcel(parcel: Parcel): FixedBaseResponseModel {
                return FixedBaseResponseModel(parcel)
            }

            override fun newArray(i: Int): Array<FixedBaseResponseModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
