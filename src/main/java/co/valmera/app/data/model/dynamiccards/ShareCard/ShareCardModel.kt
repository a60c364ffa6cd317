/*
 * Describes a share card with a title, a viewAll action, foreground and background image URLs, a
 * heading, a subheading and two emblems. Gson fills it from JSON keys of the same names. The
 * Parcel constructor reads the eight values in exactly the order writeToParcel writes them.
 * Strings and parcelables sit side by side in the Parcel, so if one field moves, or a field is
 * added on only one side, the following reads get the wrong types or values.
 */
package co.valmera.app.data.model.dynamiccards.ShareCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShareCardModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("bgImageUrl")
    @Expose
    var bgImageUrl: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null


    @SerializedName("emblem1")
    @Expose
    var emblem1: EmblemModel? = null


    @SerializedName("emblem2")
    @Expose
    var emblem2: EmblemModel? = null

    /**
     * Write order: title, viewAll, imageUrl, bgImageUrl, heading, subHeading, emblem1, emblem2. A
     * new field must go in the same position here and in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeParcelable(this.viewAll, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(bgImageUrl)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeParcelable(emblem1, flags)
        parcel.writeParcelable(emblem2, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Delegates to the no-argument primary constructor, so every field starts at null before these
     * reads replace it. Each null written by writeString or writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable<CTAModel>(CTAModel::class.java.classLoader)
        imageUrl = parcel.readString()
        bgImageUrl = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        emblem1 = parcel.readParcelable<EmblemModel>(EmblemModel::class.java.classLoader)
        emblem2 = parcel.readParcelable<EmblemModel>(EmblemModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<ShareCardModel> {
        override fun createFromParcel(parcel: Parcel): ShareCardModel {
            return ShareCardModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
