/*
 * Holds one featured carousel card, filled by Gson from the JSON keys url, starUrl, tag, deeplink
 * and footer, and passed between components as a Parcelable. The two strings are stored directly.
 * The tag, deeplink and footer are nested Parcelable models, so writing this card also runs their
 * own writeToParcel in turn, and reading it back goes through their CREATORs. The Parcel
 * constructor and writeToParcel must handle the fields in the same order: two strings, then tag,
 * deeplink and footer.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselFeaturedCardContentModel() : Parcelable {
    @Expose
    @SerializedName("url")
    var url: String? = null
    @SerializedName("starUrl")
    @Expose
    var starUrl: String? = null
    @Expose
    @SerializedName("tag")
    var tag: CarouselTagModel? = null
    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null
    @Expose
    @SerializedName("footer")
    var footer: ContentPriceModel? = null

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A nested model written as
     * null comes back as null, and the class loaders let readParcelable locate each nested type.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        starUrl = parcel.readString()
        tag = parcel.readParcelable(CarouselTagModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        footer = parcel.readParcelable(ContentPriceModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(starUrl)
        parcel.writeParcelable(tag, flags)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeParcelable(footer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds it as the static CREATOR field when it
     * rebuilds this card from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CarouselFeaturedCardContentModel> {
        override fun createFromParcel(parcel: Parcel): CarouselFeaturedCardContentModel {
            return CarouselFeaturedCardContentModel(parcel)
        }

        override fun newArray(size: Int): Array<CarouselFeaturedCardContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
