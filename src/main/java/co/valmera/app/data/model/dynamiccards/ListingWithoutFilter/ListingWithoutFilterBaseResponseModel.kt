/*
 * Holds the "data" payload of a GraphQL response for the listing card, filled from JSON by Gson
 * and passed between Android components as a Parcelable. Parcel writes put the base class fields
 * first and the nested model second, and the parcel constructor reads them back in that same
 * order.
 */
package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListingWithoutFilterBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    @Expose
    @SerializedName("data")
    var data: ListingWithoutFilterModel? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // A null data is written as a null marker, which readParcelable turns back into null.
        parcel.writeParcelable(data, flags)
    }

    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(ListingWithoutFilterModel::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListingWithoutFilterBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): ListingWithoutFilterBaseResponseModel {
            return ListingWithoutFilterBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ListingWithoutFilterBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
