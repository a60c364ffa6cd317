/*
 * Wraps an inline video card under the GraphQL response key data, and makes the wrapper Parcelable
 * by storing only that nested model.
 */
package co.valmera.app.data.model.dynamiccards.inlineVideo

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import co.valmera.app.data.model.dynamiccards.LiveClassResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InlineVideoResponseModel() : GraphQLBaseResponseModel(), Parcelable {

    @Expose
    @SerializedName("data")
    var data: InlineVideoModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null data is written as a null marker and read back as null by the Parcel constructor.
        parcel.writeParcelable(data, flags)
    }

    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(LiveClassResponse::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so it compiles to the static CREATOR field that Android looks
     * up when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<InlineVideoResponseModel> {
        override fun createFromParcel(parcel: Parcel): InlineVideoResponseModel {
            return InlineVideoResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<InlineVideoResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
