/*
 * Models a listing item's footer as two parallel slots, each with a heading, sub-heading, colour,
 * icon and emblem, mapped from JSON keys ending in 1 or 2. The ten fields are written to a Parcel
 * in a fixed order and the parcel constructor reads them back in exactly that order, since a
 * Parcel carries no field names.
 */
package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListingWithoutFilterItemFooterModel() : Parcelable {
    @Expose
    @SerializedName("heading1")
    var heading1: String? = null

    @Expose
    @SerializedName("subHeading1")
    var subHeading1: String? = null

    @Expose
    @SerializedName("headingColor1")
    var headingColor1: String? = null

    @Expose
    @SerializedName("headingIcon1")
    var headingIcon1: String? = null

    @Expose
    @SerializedName("emblem1")
    var emblem1: EmblemModel? = null

    @Expose
    @SerializedName("heading2")
    var heading2: String? = null

    @Expose
    @SerializedName("subHeading2")
    var subHeading2: String? = null

    @Expose
    @SerializedName("headingColor2")
    var headingColor2: String? = null

    @Expose
    @SerializedName("headingIcon2")
    var headingIcon2: String? = null

    @Expose
    @SerializedName("emblem2")
    var emblem2: EmblemModel? = null

    /**
     * Any reordering here must be matched in the parcel constructor, or strings and emblems would
     * be read into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading1)
        parcel.writeString(subHeading1)
        parcel.writeString(headingColor1)
        parcel.writeString(headingIcon1)
        // A missing emblem is written as a null marker and comes back as null.
        parcel.writeParcelable(emblem1, flags)
        parcel.writeString(heading2)
        parcel.writeString(subHeading2)
        parcel.writeString(headingColor2)
        parcel.writeString(headingIcon2)
        parcel.writeParcelable(emblem2, flags)
    }

    constructor(parcel: Parcel) : this() {
        heading1 = parcel.readString()
        subHeading1 = parcel.readString()
        headingColor1 = parcel.readString()
        headingIcon1 = parcel.readString()
        // Passing EmblemModel's class loader lets the Parcel find the class it recorded when it
        // rebuilds the emblem.
        emblem1 = parcel.readParcelable(EmblemModel::class.java.classLoader)
        heading2 = parcel.readString()
        subHeading2 = parcel.readString()
        headingColor2 = parcel.readString()
        headingIcon2 = parcel.readString()
        emblem2 = parcel.readParcelable(EmblemModel::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android looks up when it
     * rebuilds this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ListingWithoutFilterItemFooterModel> {
        override fun createFromParcel(parcel: Parcel): ListingWithoutFilterItemFooterModel {
            return ListingWithoutFilterItemFooterModel(parcel)
        }

        override fun newArray(size: Int): Array<ListingWithoutFilterItemFooterModel?> {
            return arrayOfNulls(size)
        }
    }
}
