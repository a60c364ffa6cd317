/*
 * Holds one dynamic card as parsed by Gson: heading and status texts, schedule strings, images,
 * emblems and footers under both plain and numbered keys, CTA objects, and a list of three-dot
 * menu actions. For parcelling, the constructor and writeToParcel follow their own order rather
 * than the declaration order. Title and viewAll come first, then the strings with cta and emblem,
 * then deeplink and footer, then the numbered emblems and footers, and last the menu list. A new
 * field has to go in at the same position in both methods.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardResponseModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null


    /**
     * viewAll is a CTAModel, not a flag. It is parcelled second, right after title, even though it
     * is declared before the other fields.
     */
    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    /**
     * emblem1 and emblem2 sit beside the unnumbered emblem field, each under its own JSON key, and
     * all three are parcelled separately.
     */
    @SerializedName("emblem1")
    @Expose
    var emblem1: EmblemModel? = null

    @SerializedName("emblem2")
    @Expose
    var emblem2: EmblemModel? = null

    /**
     * footer1, footer2 and footer are three separate FooterResponseModel slots, each filled only
     * from its own key.
     */
    @SerializedName("footer1")
    @Expose
    var footer1: FooterResponseModel? = null

    @SerializedName("footer2")
    @Expose
    var footer2: FooterResponseModel? = null

    /**
     * Starts empty, so a card without a threeDotMenu key has an empty list. A list that was null
     * before parcelling stays null afterwards, because createTypedArrayList returns null for it.
     */
    @SerializedName("threeDotMenu")
    @Expose
    var threeDotMenu: ArrayList<CTAModel>? = ArrayList()

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("subHeadingIcon")
    @Expose
    var subHeadingIcon: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("cta")
    @Expose
    var cta: CTAModel? = null

    @SerializedName("emblem")
    @Expose
    var emblem: EmblemModel? = null

    @SerializedName("statusText")
    @Expose
    var statusText: String? = null

    @SerializedName("statusType")
    @Expose
    var statusType: String? = null

    /**
     * The start and end dates and times are kept as raw strings. Nothing here parses them, so
     * their format is whatever the JSON sends.
     */
    @SerializedName("startDate")
    @Expose
    var startDate: String? = null

    @SerializedName("startTime")
    @Expose
    var startTime: String? = null

    @SerializedName("endDate")
    @Expose
    var endDate: String? = null

    @SerializedName("endTime")
    @Expose
    var endTime: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    @SerializedName("footer")
    @Expose
    var footer: FooterResponseModel? = null

    /**
     * Reads must follow writeToParcel exactly, because Parcel stores values by position with no
     * keys. For example, reading emblem1 before footer would hand footer's bytes to the wrong
     * field.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        image = parcel.readString()
        heading = parcel.readString()
        color = parcel.readString()
        subHeading = parcel.readString()
        subHeadingIcon = parcel.readString()
        imageUrl = parcel.readString()
        description = parcel.readString()
        cta = parcel.readParcelable(CTAModel::class.java.classLoader)
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
        statusText = parcel.readString()
        statusType = parcel.readString()
        startDate = parcel.readString()
        startTime = parcel.readString()
        endDate = parcel.readString()
        endTime = parcel.readString()
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        footer = parcel.readParcelable(FooterResponseModel::class.java.classLoader)
        emblem1 = parcel.readParcelable(EmblemModel::class.java.classLoader)
        emblem2 = parcel.readParcelable(EmblemModel::class.java.classLoader)
        footer1 = parcel.readParcelable(FooterResponseModel::class.java.classLoader)
        footer2 = parcel.readParcelable(FooterResponseModel::class.java.classLoader)
        // Read last because it is written last. createTypedArrayList uses CTAModel's CREATOR to
        // rebuild each entry.
        threeDotMenu = parcel.createTypedArrayList(CTAModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeString(image)
        parcel.writeString(heading)
        parcel.writeString(color)
        parcel.writeString(subHeading)
        parcel.writeString(subHeadingIcon)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        parcel.writeParcelable(cta, flags)
        parcel.writeParcelable(emblem, flags)
        parcel.writeString(statusText)
        parcel.writeString(statusType)
        parcel.writeString(startDate)
        parcel.writeString(startTime)
        parcel.writeString(endDate)
        parcel.writeString(endTime)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeParcelable(footer, flags)
        parcel.writeParcelable(emblem1, flags)
        parcel.writeParcelable(emblem2, flags)
        parcel.writeParcelable(footer1, flags)
        parcel.writeParcelable(footer2, flags)
        parcel.writeTypedList(threeDotMenu)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardResponseModel> {
        override fun createFromParcel(parcel: Parcel): CardResponseModel {
            return CardResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CardResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
