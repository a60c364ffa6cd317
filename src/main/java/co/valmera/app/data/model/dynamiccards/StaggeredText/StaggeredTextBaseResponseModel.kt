/*
 * Wraps a staggered text card in a GraphQL response, with Gson taking the card from the "data"
 * key. For parcelling, the base class writes its fields first and the card follows. The Parcel
 * constructor mirrors this by calling super(parcel) before it reads data.
 */
package co.valmera.app.data.model.dynamiccards.StaggeredText

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StaggeredTextBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    @SerializedName("data")
    @Expose
    var data: StaggeredTextModel? = null

    constructor():super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Keep this before writing data. Reversing the two would shift what the base class reads
        // back.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(this.data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads back the base fields, then the card, using StaggeredTextModel's class loader.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable<StaggeredTextModel>(StaggeredTextModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<StaggeredTextBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): StaggeredTextBaseResponseModel {
            return StaggeredTextBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<StaggeredTextBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
