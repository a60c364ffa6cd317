/*
 * Holds an info card's fields, filled by Gson from JSON keys of the same names: a title, a viewAll
 * CTA, image and background settings, heading text with a subheading icon, and an emblem. The
 * object also parcels itself, with strings and nested Parcelables mixed in one fixed sequence.
 * That sequence is title, viewAll, six strings, then emblem. writeToParcel and the Parcel
 * constructor must stay in step, because a Parcel carries no field names.
 */
package co.valmera.app.data.model.dynamiccards.Info

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoTwoModel : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("bgColor")
    @Expose
    var bgColor: String? = null

    @SerializedName("bgImageUrl")
    @Expose
    var bgImageUrl: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("subHeadingIcon")
    @Expose
    var subHeadingIcon: String? = null

    @SerializedName("emblem")
    @Expose
    var emblem: EmblemModel? = null

    constructor() {}

    constructor(parcel: Parcel) {
        title = parcel.readString()
        // viewAll sits second, between two strings. Reading it out of place would shift every
        // later field.
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        imageUrl = parcel.readString()
        bgColor = parcel.readString()
        bgImageUrl = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        subHeadingIcon = parcel.readString()
        // The emblem is read last, matching writeToParcel. If null was written, it comes back as
        // null.
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, i)
        parcel.writeString(imageUrl)
        parcel.writeString(bgColor)
        parcel.writeString(bgImageUrl)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeString(subHeadingIcon)
        // The flags are passed through so the nested viewAll and emblem are written under the same
        // flags as this object.
        parcel.writeParcelable(emblem, i)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InfoTwoModel> = object : Parcelable.Creator<InfoTwoModel> {
            override fun createFromParcel(parcel: Parcel): InfoTwoModel {
                return InfoTwoModel(parcel)
            }

            // Returns an array of the requested size with every slot null. The Parcel fills those
            // slots itself when it reads an array of these objects.
            override fun newArray(i: Int): Array<InfoTwoModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
