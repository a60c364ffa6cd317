/*
 * Holds the content of a focus card (title, heading, subheading, a free-form type string, a
 * background image URL and a deeplink), filled by Gson from the matching JSON keys. When the
 * object is parceled, the five strings are written in declaration order and the deeplink last, and
 * the Parcel constructor reads them back in the same order. Reordering one side without the other
 * would put values into the wrong fields.
 */
package co.valmera.app.data.model.dynamiccards.FocusContent

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FocusContentModel : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("bgImageUrl")
    @Expose
    var bgImageUrl: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    constructor() {}

    constructor(parcel: Parcel) {
        title = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        type = parcel.readString()
        bgImageUrl = parcel.readString()
        // The deeplink is recreated through DeeplinkModel's class loader. If null was written, it
        // comes back as null.
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(title)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeString(type)
        parcel.writeString(bgImageUrl)
        // The flags are passed on so the deeplink is written under the same flags as this object.
        parcel.writeParcelable(deeplink, i)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FocusContentModel> = object : Parcelable.Creator<FocusContentModel> {

            override fun createFromParcel(parcel: Parcel): FocusContentModel {
                return FocusContentModel(parcel)
            }

            override fun newArray(i: Int): Array<FocusContentModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
