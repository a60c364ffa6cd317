/*
 * Describes a small badge with a text, a text color, a background color, an icon and an optional
 * deeplink. Gson reads it from JSON, and it is passed as a Parcelable. CourseListingItemModel
 * embeds it in its emblem slots, so this parcel layout, four strings followed by the deeplink, is
 * written inside the parent's parcel.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EmblemModel():Parcelable {
    @Expose
    @SerializedName("text")
    var text : String? = null
    @Expose
    @SerializedName("color")
    var color : String? = null
    @Expose
    @SerializedName("bgColor")
    var bgColor : String? = null
    @Expose
    @SerializedName("icon")
    var icon : String? = null
    @Expose
    @SerializedName("deeplink")
    var deeplink : DeeplinkModel? = null

    /**
     * Reads the four strings and then the deeplink, the same order writeToParcel uses. Reading the
     * deeplink earlier would consume string data as a Parcelable.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        color = parcel.readString()
        bgColor = parcel.readString()
        icon = parcel.readString()
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
        parcel.writeString(bgColor)
        parcel.writeString(icon)
        parcel.writeParcelable(deeplink, flags)
    }

    /**
     * Returns 0, meaning no file descriptors are held, which fits a model made only of strings and
     * a nested model.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmblemModel> {
        override fun createFromParcel(parcel: Parcel): EmblemModel {
            return EmblemModel(parcel)
        }

        override fun newArray(size: Int): Array<EmblemModel?> {
            return arrayOfNulls(size)
        }
    }
}
