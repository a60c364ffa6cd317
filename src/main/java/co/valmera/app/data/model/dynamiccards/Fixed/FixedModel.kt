/*
 * Holds a card's display fields (background color, title, heading, subheading, image URL and an
 * emblem), filled by Gson from JSON keys of the same names. Only @Expose fields are used when Gson
 * is set to require that annotation. The object also parcels itself: writeToParcel and the Parcel
 * constructor must list the fields in the same order, five strings and then the emblem.
 */
package co.valmera.app.data.model.dynamiccards.Fixed

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FixedModel : Parcelable {
    @SerializedName("bgColor")
    @Expose
    var bgColor: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("emblem")
    @Expose
    var emblem: EmblemModel? = null

    constructor() {}

    constructor(parcel: Parcel) {
        bgColor = parcel.readString()
        title = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        imageUrl = parcel.readString()
        // The emblem is rebuilt with its own class loader. A null emblem or string that was
        // written comes back as null. Any new field has to be added at the same position here and
        // in writeToParcel.
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(bgColor)
        parcel.writeString(title)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeString(imageUrl)
        // The flags are passed on so the nested emblem is written under the same flags as this
        // object.
        parcel.writeParcelable(emblem, i)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FixedModel> = object : Parcelable.Creator<FixedModel> {

            override fun createFromParcel(parcel: Parcel): FixedModel {
                return FixedModel(parcel)
            }

            override fun newArray(i: Int): Array<FixedModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
