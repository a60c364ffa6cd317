/*
 * Wraps a share card in a GraphQL response. Gson reads the card from the "data" key, and the
 * response can then be parcelled. Serialization writes the base class's fields first and then the
 * card, and the Parcel constructor reads them back in that same sequence.
 */
package co.valmera.app.data.model.dynamiccards.ShareCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShareCardBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    @SerializedName("data")
    @Expose
    var data: ShareCardModel? = null

    constructor():super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This must stay ahead of writing data, to match the super(parcel) call that runs first
        // when the object is rebuilt.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(this.data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Restores the base fields, then the share card with ShareCardModel's class loader.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable<ShareCardModel>(ShareCardModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<ShareCardBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): ShareCardBaseResponseModel {
            return ShareCardBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareCardBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
