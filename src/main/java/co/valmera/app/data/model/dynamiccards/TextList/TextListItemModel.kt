/*
 * Describes one row of a text list: an image URL, heading, subheading and deeplink. Gson maps it
 * from JSON, and it is written to a Parcel as three strings followed by the deeplink. The Parcel
 * constructor reads in that same order, which is the only thing tying each value back to its
 * field.
 */
package co.valmera.app.data.model.dynamiccards.TextList

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TextListItemModel() : Parcelable {
    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        // The deeplink is read last, using its class loader; null here means none was written.
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextListItemModel> {
        override fun createFromParcel(parcel: Parcel): TextListItemModel {
            return TextListItemModel(parcel)
        }

        override fun newArray(size: Int): Array<TextListItemModel?> {
            return arrayOfNulls(size)
        }
    }

}
