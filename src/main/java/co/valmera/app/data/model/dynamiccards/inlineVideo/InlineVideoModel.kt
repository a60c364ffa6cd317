/*
 * Holds one inline video card that Gson fills from the JSON keys contents, autoPlay, title,
 * viewAll and deeplink, and lets the card move between Android components as a Parcelable. The
 * CREATOR companion rebuilds a card through the Parcel constructor, which must read fields in the
 * same order that writeToParcel writes them.
 */
package co.valmera.app.data.model.dynamiccards.inlineVideo

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InlineVideoModel() : Parcelable {

    @Expose
    @SerializedName("contents")
    var contents: ArrayList<ContentBaseModel> = ArrayList()

    @Expose
    @SerializedName("autoPlay")
    var autoPlay: Int? = -1

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeParcelable(deeplink, flags)
        // writeValue tags the Int or a null, so readValue gives back the number or null, and the
        // as? cast turns any other type into null.
        parcel.writeValue(autoPlay)
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        autoPlay = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InlineVideoModel> {
        override fun createFromParcel(parcel: Parcel): InlineVideoModel {
            return InlineVideoModel(parcel)
        }

        override fun newArray(size: Int): Array<InlineVideoModel?> {
            return arrayOfNulls(size)
        }
    }

}
