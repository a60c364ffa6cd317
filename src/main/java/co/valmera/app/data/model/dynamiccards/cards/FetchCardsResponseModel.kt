/*
 * Top-level response for a card fetch, extending the GraphQL base response. The data nests as
 * CardWithAuth, then withAuth, then cards, and Gson fills the whole tree from JSON. Parceling
 * walks the same chain through nested readParcelable and writeParcelable calls.
 */
package co.valmera.app.data.model.dynamiccards.cards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FetchCardsResponseModel() : GraphQLBaseResponseModel(), Parcelable {

    @Expose
    @SerializedName("data")
    var data: CardWithAuth? = null

    /**
     * Writes data as a single parcelable entry, which the Parcel constructor reads back with
     * CardWithAuth's class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(CardWithAuth::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<FetchCardsResponseModel> {
        override fun createFromParcel(parcel: Parcel): FetchCardsResponseModel {
            return FetchCardsResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<FetchCardsResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
