/*
 * Country entry that Gson fills from JSON and that can be passed between Android components as a
 * Parcelable. The secondary constructor and writeToParcel must handle the same seven values in the
 * same order: six strings, then one byte for isHeader.
 */
package co.valmera.app.data.model.signups

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryResponse() : Parcelable {

    @Expose
    @SerializedName("countryName")
    var countryname: String? = ""

    @Expose
    @SerializedName("countryCode")
    var courtryCode: String? = ""

    @Expose
    @SerializedName("countryFlag")
    var countryFlag: String? = ""

    @Expose
    @SerializedName("countryISO")
    var countryISO: String? = ""

    @Expose
    @SerializedName("unicode")
    var unicode: String? = ""

    @Expose
    @SerializedName("description")
    var description: String? = ""

    /**
     * Has no Gson annotations; it is kept across parcelling through the trailing byte.
     */
    var isHeader: Boolean = false

    /**
     * Reads the values in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value. readString can return null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this() {
        countryname = parcel.readString()
        courtryCode = parcel.readString()
        countryFlag = parcel.readString()
        countryISO = parcel.readString()
        unicode = parcel.readString()
        description = parcel.readString()
        // A byte of 1 becomes true and 0 becomes false, matching the write below.
        isHeader = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryname)
        parcel.writeString(courtryCode)
        parcel.writeString(countryFlag)
        parcel.writeString(countryISO)
        parcel.writeString(unicode)
        parcel.writeString(description)
        // Parcel has no boolean writer used here, so the flag is stored as one byte.
        parcel.writeByte(if (isHeader) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Android's Parcelable machinery finds it as the
     * static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<CountryResponse> {
        override fun createFromParcel(parcel: Parcel): CountryResponse {
            return CountryResponse(parcel)
        }

        /**
         * Returns an array of nulls sized for the platform to fill.
         */
        override fun newArray(size: Int): Array<CountryResponse?> {
            return arrayOfNulls(size)
        }

    }
}
