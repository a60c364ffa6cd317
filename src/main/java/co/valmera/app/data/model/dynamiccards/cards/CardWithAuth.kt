/*
 * Wraps a card response's "withAuth" object, which holds the list of DynamicCardsModel cards. Both
 * levels are Parcelable: the outer one writes the inner object as a nested parcelable, and the
 * inner one writes the cards as a typed list.
 */
package co.valmera.app.data.model.dynamiccards.cards

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardWithAuth() :
    Parcelable {

    @Expose
    @SerializedName("withAuth")
    var withAuth: CardWithAuthResponse? = null


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(withAuth, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gson fills cards from "cards" in the JSON; otherwise the list starts empty.
     */
    class CardWithAuthResponse() : Parcelable {

        @Expose
        @SerializedName("cards")
        var cards: ArrayList<DynamicCardsModel>? = ArrayList()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeTypedList pairs with createTypedArrayList and DynamicCardsModel.CREATOR, so
            // each card is rebuilt through that creator, and a null list comes back as null.
            parcel.writeTypedList(cards)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            cards = parcel.createTypedArrayList(DynamicCardsModel.CREATOR)
        }

        companion object CREATOR : Parcelable.Creator<CardWithAuthResponse> {
            override fun createFromParcel(parcel: Parcel): CardWithAuthResponse {
                return CardWithAuthResponse(parcel)
            }

            override fun newArray(size: Int): Array<CardWithAuthResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        // Passing CardWithAuthResponse's class loader lets readParcelable find the nested class's
        // CREATOR from the class name that writeParcelable stored.
        withAuth = parcel.readParcelable(CardWithAuthResponse::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<CardWithAuth> {
        override fun createFromParcel(parcel: Parcel): CardWithAuth {
            return CardWithAuth(parcel)
        }

        override fun newArray(size: Int): Array<CardWithAuth?> {
            return arrayOfNulls(size)
        }
    }
}
