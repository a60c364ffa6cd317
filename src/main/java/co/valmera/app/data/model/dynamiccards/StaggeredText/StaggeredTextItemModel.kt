/*
 * One entry of a staggered text card: a heading, a color, an icon, a background color and a
 * deeplink. Gson fills all of these from JSON. The Parcel holds four strings followed by the
 * deeplink parcelable, and the Parcel constructor reads them in the same order. The color values
 * are kept as plain strings and are not checked or parsed here.
 */
package co.valmera.app.data.model.dynamiccards.StaggeredText

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StaggeredTextItemModel() : Parcelable {
    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("bgColor")
    @Expose
    var bgColor: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    /**
     * Order is heading, color, icon, bgColor, then deeplink. Changing it on one side only makes
     * the strings land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(this.heading)
        parcel.writeString(this.color)
        parcel.writeString(this.icon)
        parcel.writeString(this.bgColor)
        parcel.writeParcelable(this.deeplink, flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Delegates to the empty primary constructor and then overwrites each field, so a null written
     * for any field reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        color = parcel.readString()
        icon = parcel.readString()
        bgColor = parcel.readString()
        deeplink = parcel.readParcelable<DeeplinkModel>(DeeplinkModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<StaggeredTextItemModel> {
        override fun createFromParcel(parcel: Parcel): StaggeredTextItemModel {
            return StaggeredTextItemModel(parcel)
        }

        override fun newArray(size: Int): Array<StaggeredTextItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
