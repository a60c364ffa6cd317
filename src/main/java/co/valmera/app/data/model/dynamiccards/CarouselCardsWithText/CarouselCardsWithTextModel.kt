/*
 * Holds a card carousel with a title, an optional view-all call to action, a heading, a
 * description and the cards themselves, as Gson fills them. Parceling writes and reads the five
 * fields in one fixed order, with the strings interleaved around the nested call to action.
 */
package co.valmera.app.data.model.dynamiccards.CarouselCardsWithText

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselCardsWithTextModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("cards")
    @Expose
    var cards: ArrayList<CardResponseModel>? = ArrayList()

    /**
     * Reads title, viewAll, heading, description and cards, the exact order of writeToParcel.
     * Because strings and the parcelable are interleaved, moving any one read misaligns everything
     * after it.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        heading = parcel.readString()
        description = parcel.readString()
        cards = parcel.createTypedArrayList(CardResponseModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeString(heading)
        parcel.writeString(description)
        parcel.writeTypedList(cards)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarouselCardsWithTextModel> {
        override fun createFromParcel(parcel: Parcel): CarouselCardsWithTextModel {
            return CarouselCardsWithTextModel(parcel)
        }

        override fun newArray(size: Int): Array<CarouselCardsWithTextModel?> {
            return arrayOfNulls(size)
        }
    }

}
