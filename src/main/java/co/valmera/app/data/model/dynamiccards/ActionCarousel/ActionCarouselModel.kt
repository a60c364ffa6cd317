/*
 * Holds one action carousel: a title, an image URL, an optional view-all call to action and a list
 * of cards, as Gson fills them from JSON. The parcel constructor reads the four fields in the same
 * order that writeToParcel writes them.
 */
package co.valmera.app.data.model.dynamiccards.ActionCarousel

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActionCarouselModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("cards")
    @Expose
    var cards: ArrayList<CardResponseModel>? = ArrayList()

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        imageUrl = parcel.readString()
        // readParcelable returns null when writeParcelable was given a null viewAll, so the call
        // to action stays optional across the parcel.
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        cards = parcel.createTypedArrayList(CardResponseModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeTypedList(cards)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActionCarouselModel> {
        override fun createFromParcel(parcel: Parcel): ActionCarouselModel {
            return ActionCarouselModel(parcel)
        }

        override fun newArray(size: Int): Array<ActionCarouselModel?> {
            return arrayOfNulls(size)
        }
    }


}
