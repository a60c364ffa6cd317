/*
 * Models one course listing tile, carried as a Parcelable. It holds an image, headings, price
 * texts, a faded value kept as a string, a tag, three emblem slots and a deeplink, all parsed by
 * Gson. The tag and the emblems are CarouselTagModel and EmblemModel from this package. Each one
 * is written by its own writeToParcel and rebuilt through its own CREATOR. Strings and nested
 * models alternate in the parcel, so the read and write sequences must stay in lockstep.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseListingItemModel() : Parcelable {
    @Expose
    @SerializedName("status")
    var status : EmblemModel? = null
    @Expose
    @SerializedName("tag")
    var tag : CarouselTagModel? = null
    @Expose
    @SerializedName("imageUrl")
    var imageUrl : String? = null
    @Expose
    @SerializedName("heading")
    var heading : String? = null
    @Expose
    @SerializedName("subHeading")
    var subHeading : String? = null
    @Expose
    @SerializedName("subHeadingIcon")
    var subHeadingIcon : String? = null
    @Expose
    @SerializedName("emblem")
    var emblem : EmblemModel? = null
    @Expose
    @SerializedName("priceText")
    var priceText : String? = null
    @Expose
    @SerializedName("strikeThroughPriceText")
    var strikeThroughPriceText : String? = null
    @Expose
    @SerializedName("percentageText")
    var percentageText : String? = null
    /**
     * faded arrives as a string, not a Boolean, and its text is stored and parceled exactly as
     * received.
     */
    @Expose
    @SerializedName("faded")
    var faded : String? = null
    @Expose
    @SerializedName("likeEmblem")
    var likeEmblem : EmblemModel? = null
    @Expose
    @SerializedName("deeplink")
    var deeplink : DeeplinkModel? = null

    // status is not written to the parcel
    constructor(parcel: Parcel) : this() {
        // The parcel order is tag, four strings, emblem, four strings, likeEmblem, then deeplink,
        // and it must match writeToParcel exactly.
        tag = parcel.readParcelable(CarouselTagModel::class.java.classLoader)
        imageUrl = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        subHeadingIcon = parcel.readString()
        // EmblemModel's class loader is passed so its CREATOR can be found. EmblemModel in turn
        // reads its own nested DeeplinkModel.
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
        priceText = parcel.readString()
        strikeThroughPriceText = parcel.readString()
        percentageText = parcel.readString()
        faded = parcel.readString()
        likeEmblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    /**
     * The flags are handed unchanged to each nested writeToParcel, so every nested model writes
     * its fields under the same flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(tag, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeString(subHeadingIcon)
        parcel.writeParcelable(emblem, flags)
        parcel.writeString(priceText)
        parcel.writeString(strikeThroughPriceText)
        parcel.writeString(percentageText)
        parcel.writeString(faded)
        parcel.writeParcelable(likeEmblem, flags)
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseListingItemModel> {
        override fun createFromParcel(parcel: Parcel): CourseListingItemModel {
            return CourseListingItemModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseListingItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
