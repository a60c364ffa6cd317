/*
 * Describes an EzCred card, which Gson fills from JSON and which can be copied through a Parcel: a
 * title, images, a background colour, headings with icons and two emblem models. writeToParcel
 * writes eight strings and then the two emblems, and the Parcel constructor reads them back in
 * that exact order. Every field Gson fills is carried, so a round trip keeps the whole card.
 */
package co.valmera.app.data.model.dynamiccards.ezcred

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EzCredCardModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("bgColor")
    @Expose
    var bgColor: String? = null

    @SerializedName("bgImageUrl")
    @Expose
    var bgImageUrl: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("headingIcon")
    @Expose
    var headingIcon: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("subHeadingIcon")
    @Expose
    var subHeadingIcon: String? = null

    @SerializedName("emblem")
    @Expose
    var emblem: EmblemModel? = null

    /**
     * It is written and read after emblem, so the two emblems keep their own places across a
     * Parcel.
     */
    @SerializedName("emblem1")
    @Expose
    var emblem1: EmblemModel? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is title, imageUrl, bgColor, bgImageUrl, heading, headingIcon, subHeading,
     * subHeadingIcon, emblem, emblem1, and the Parcel constructor mirrors it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(bgColor)
        parcel.writeString(bgImageUrl)
        parcel.writeString(heading)
        parcel.writeString(headingIcon)
        parcel.writeString(subHeading)
        parcel.writeString(subHeadingIcon)
        parcel.writeParcelable(emblem, flags)
        parcel.writeParcelable(emblem1, flags)
    }

    /**
     * Android calls this to rebuild a card from a Parcel through the Parcel constructor, or to
     * make an array of empty slots for cards.
     */
    companion object CREATOR : Parcelable.Creator<EzCredCardModel> {
        override fun createFromParcel(parcel: Parcel): EzCredCardModel {
            return EzCredCardModel(parcel)
        }

        override fun newArray(size: Int): Array<EzCredCardModel?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        imageUrl = parcel.readString()
        bgColor = parcel.readString()
        bgImageUrl = parcel.readString()
        heading = parcel.readString()
        headingIcon = parcel.readString()
        subHeading = parcel.readString()
        subHeadingIcon = parcel.readString()
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
        emblem1 = parcel.readParcelable(EmblemModel::class.java.classLoader)
    }
}
