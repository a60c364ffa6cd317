/*
 * Holds a card's type as three nullable strings that Gson fills from JSON and that Android
 * components pass around as a Parcelable. writeToParcel and the Parcel constructor must handle id,
 * name and properties in the same order.
 */
package co.valmera.app.data.model.dynamiccards.cards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.utils.Analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardType() : Parcelable {

    @Expose
    @SerializedName("name")
    var name: String? = Analytics.DynamicCardType.NONE.type

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("properties")
    var properties: String? = null


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(properties)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel's value replaces the NONE default, even when that value is null.
     */
    constructor(parcel: Parcel) : this() {

        id = parcel.readString()
        name = parcel.readString()
        properties = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<CardType> {
        override fun createFromParcel(parcel: Parcel): CardType {
            return CardType(parcel)
        }

        override fun newArray(size: Int): Array<CardType?> {
            return arrayOfNulls(size)
        }
    }
}
