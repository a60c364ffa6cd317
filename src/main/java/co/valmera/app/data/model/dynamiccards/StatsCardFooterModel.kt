/*
 * Holds the footer of a stats card: an icon URL and two headings, each paired with its color
 * string, filled by Gson from JSON. All five values are plain nullable strings parceled in one
 * fixed order, so the parcel constructor and writeToParcel must list them identically.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsCardFooterModel() : Parcelable {
    @SerializedName("iconUrl")
    @Expose
    var iconUrl: String? = null

    @SerializedName("heading1")
    @Expose
    var heading1: String? = null

    @SerializedName("headingColor1")
    @Expose
    var headingColor1: String? = null

    @SerializedName("heading2")
    @Expose
    var heading2: String? = null

    @SerializedName("headingColor2")
    @Expose
    var headingColor2: String? = null

    /**
     * Every field is a String, so a swapped read would not fail. It would silently put a value in
     * the wrong field, for example headingColor1's value into heading1. Keep this order equal to
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        iconUrl = parcel.readString()
        heading1 = parcel.readString()
        headingColor1 = parcel.readString()
        heading2 = parcel.readString()
        headingColor2 = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconUrl)
        parcel.writeString(heading1)
        parcel.writeString(headingColor1)
        parcel.writeString(heading2)
        parcel.writeString(headingColor2)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatsCardFooterModel> {
        override fun createFromParcel(parcel: Parcel): StatsCardFooterModel {
            return StatsCardFooterModel(parcel)
        }

        override fun newArray(size: Int): Array<StatsCardFooterModel?> {
            return arrayOfNulls(size)
        }
    }

}
