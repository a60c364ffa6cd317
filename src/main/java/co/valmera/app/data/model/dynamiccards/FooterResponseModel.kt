/*
 * Holds a card footer made of an icon, a heading and a deeplink. Gson fills it from JSON, and it
 * is passed between components as a Parcelable. The two strings go first and the deeplink last, in
 * both writeToParcel and the Parcel constructor.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FooterResponseModel() : Parcelable {
    @Expose
    @SerializedName("icon")
    var icon: String? = null
    @Expose
    @SerializedName("heading")
    var heading: String? = null
    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null

    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
        heading = parcel.readString()
        // DeeplinkModel's class loader lets readParcelable find its CREATOR. A deeplink written as
        // null reads back as null.
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(heading)
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FooterResponseModel> {
        override fun createFromParcel(parcel: Parcel): FooterResponseModel {
            return FooterResponseModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for example three null slots for a size
         * of 3, which the caller then fills.
         */
        override fun newArray(size: Int): Array<FooterResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
