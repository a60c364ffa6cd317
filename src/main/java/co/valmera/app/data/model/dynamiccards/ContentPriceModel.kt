/*
 * Holds the price footer of a content card: the current price, a struck-through price, a
 * percentage text, a heading and an icon. Gson fills it from JSON, and it is carried as a
 * Parcelable. Five of its six fields go through the parcel, written by writeToParcel and read back
 * by the Parcel constructor in the same order, icon first.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentPriceModel() : Parcelable {
    @Expose
    @SerializedName("priceTextColor")
    var priceTextColor : String? = null
    @Expose
    @SerializedName("icon")
    var icon : String? = null
    @Expose
    @SerializedName("heading")
    var heading : String? = null
    @Expose
    @SerializedName("priceText")
    var priceText : String? = null
    @Expose
    @SerializedName("strikeThroughPriceText")
    var strikeThroughPriceText : String? = null
    @Expose
    @SerializedName("percentageText")
    var percentageText : String? = null

    // priceTextColor is not written to the parcel
    constructor(parcel: Parcel) : this() {
        // The order here must mirror writeToParcel. Adding a field in only one of the two methods
        // would shift every later string into the wrong property.
        icon = parcel.readString()
        heading = parcel.readString()
        priceText = parcel.readString()
        strikeThroughPriceText = parcel.readString()
        percentageText = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(heading)
        parcel.writeString(priceText)
        parcel.writeString(strikeThroughPriceText)
        parcel.writeString(percentageText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that readParcelable in CarouselFeaturedCardContentModel can rebuild the
     * footer nested inside it.
     */
    companion object CREATOR : Parcelable.Creator<ContentPriceModel> {
        override fun createFromParcel(parcel: Parcel): ContentPriceModel {
            return ContentPriceModel(parcel)
        }

        override fun newArray(size: Int): Array<ContentPriceModel?> {
            return arrayOfNulls(size)
        }
    }
}
