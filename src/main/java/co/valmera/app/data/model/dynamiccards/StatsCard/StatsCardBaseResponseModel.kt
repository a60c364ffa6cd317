/*
 * Holds a GraphQL response whose "data" payload is a stats card. Gson fills it from JSON, and it
 * is passed between Android components as a Parcelable. Parceling hands the inherited fields to
 * the superclass first and then appends data, so both directions must keep that order.
 */
package co.valmera.app.data.model.dynamiccards.StatsCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsCardBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    @SerializedName("data")
    @Expose
    var data: StatsCardModel? = null

    /**
     * Reads the superclass fields before data, matching writeToParcel; a null data written there
     * reads back as null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(StatsCardModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatsCardBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): StatsCardBaseResponseModel {
            return StatsCardBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<StatsCardBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
