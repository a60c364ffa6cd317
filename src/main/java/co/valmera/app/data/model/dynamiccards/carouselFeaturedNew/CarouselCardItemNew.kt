/*
 * One item in the new featured carousel: heading text, image URLs, two deeplinks, a tag and up to
 * three emblems. Gson fills it from JSON, and it is copied between components as a Parcelable. The
 * four strings travel as parcel strings, and the six model fields travel as nested parcelables,
 * each rebuilt through its own class's loader.
 */
package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CarouselTagModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselCardItemNew() : Parcelable{

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("imgUrl")
    var imgUrl: String? = null

    @Expose
    @SerializedName("iconUrl")
    var iconUrl: String? = null

    @Expose
    @SerializedName("headingIconUrl")
    var headingIconUrl: String? = null

    @Expose
    @SerializedName("headingIconDeeplink")
    var headingIconDeeplink: DeeplinkModel? = null

    @Expose
    @SerializedName("tag")
    var tag: CarouselTagModel? = null

    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null

    /**
     * Three separate slots rather than a list, so each emblem keeps its own JSON key and its own
     * parcel position; any of them may be null.
     */
    @Expose
    @SerializedName("emblem1")
    var emblem1: EmblemModel? = null

    @Expose
    @SerializedName("emblem2")
    var emblem2: EmblemModel? = null

    @Expose
    @SerializedName("emblem3")
    var emblem3: EmblemModel? = null

    /**
     * Reads four strings, then headingIconDeeplink, tag, deeplink and the three emblems. This is
     * the exact order writeToParcel uses, and any change must be mirrored there.
     */
    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        imgUrl = parcel.readString()
        iconUrl = parcel.readString()
        headingIconUrl = parcel.readString()
        // Each readParcelable call needs the loader for the class whose CREATOR must be found;
        // headingIconDeeplink and deeplink both use DeeplinkModel's.
        headingIconDeeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        tag = parcel.readParcelable(CarouselTagModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        emblem1 = parcel.readParcelable(EmblemModel::class.java.classLoader)
        emblem2 = parcel.readParcelable(EmblemModel::class.java.classLoader)
        emblem3 = parcel.readParcelable(EmblemModel::class.java.classLoader)
    }

    /**
     * A write missing from either side shifts every later read. For example, dropping iconUrl here
     * would make the constructor put headingIconUrl's value into iconUrl.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        parcel.writeString(imgUrl)
        parcel.writeString(iconUrl)
        parcel.writeString(headingIconUrl)
        // writeParcelable writes the class name before the contents, or a null marker when the
        // field is null, so a missing deeplink, tag or emblem is read back as null.
        parcel.writeParcelable(headingIconDeeplink, flags)
        parcel.writeParcelable(tag, flags)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeParcelable(emblem1, flags)
        parcel.writeParcelable(emblem2, flags)
        parcel.writeParcelable(emblem3, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarouselCardItemNew> {
        override fun createFromParcel(parcel: Parcel): CarouselCardItemNew {
            return CarouselCardItemNew(parcel)
        }

        override fun newArray(size: Int): Array<CarouselCardItemNew?> {
            return arrayOfNulls(size)
        }
    }
}
