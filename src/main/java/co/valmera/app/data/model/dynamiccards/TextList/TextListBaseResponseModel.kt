/*
 * Holds a GraphQL response whose "data" payload is a text list. Gson fills it from JSON, and it
 * travels as a Parcelable. The superclass parcels its own fields first and data follows, so
 * reading and writing must keep that order.
 */
package co.valmera.app.data.model.dynamiccards.TextList

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TextListBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    @SerializedName("data")
    @Expose
    var data: TextListModel? = null

    /**
     * Mirrors writeToParcel: superclass fields come first, then data, which may be null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(TextListModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextListBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): TextListBaseResponseModel {
            return TextListBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<TextListBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
