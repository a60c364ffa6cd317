/*
 * Describes one tile in a stats card: a heading and subheading, an emblem, a deeplink target and a
 * footer. Gson reads it from JSON, and it is flattened to a Parcel one field at a time. A Parcel
 * has no keys, so the Parcel constructor must read fields in exactly the order writeToParcel
 * writes them; a new field must go at the same position in both.
 */
package co.valmera.app.data.model.dynamiccards.StatsCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.StatsCardFooterModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsCardItemModel() : Parcelable {
    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("emblem")
    @Expose
    var emblem: EmblemModel? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    @SerializedName("footer")
    @Expose
    var footer: StatsCardFooterModel? = null

    /**
     * Each nested model is read with its own class loader so its CREATOR can be found; any of them
     * comes back null if null was written.
     */
    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        subHeading = parcel.readString()
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        footer = parcel.readParcelable(StatsCardFooterModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeParcelable(emblem, flags)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeParcelable(footer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatsCardItemModel> {
        override fun createFromParcel(parcel: Parcel): StatsCardItemModel {
            return StatsCardItemModel(parcel)
        }

        override fun newArray(size: Int): Array<StatsCardItemModel?> {
            return arrayOfNulls(size)
        }
    }

}
