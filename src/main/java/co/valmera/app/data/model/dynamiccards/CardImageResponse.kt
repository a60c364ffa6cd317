/*
 * Holds an image card entry: text and image strings plus an optional CTAModel and DeeplinkModel.
 * Gson fills it from JSON. For parcelling, the five strings are copied first and then the two
 * nested objects, in the same order on write and on read.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardImageResponse() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("bgImage")
    @Expose
    var bgImage: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("src")
    @Expose
    var src: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("cta")
    @Expose
    var cta: CTAModel? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        bgImage = parcel.readString()
        type = parcel.readString()
        src = parcel.readString()
        heading = parcel.readString()
        // The nested CTAModel reads its own fields inside this call, so a change to CTAModel's
        // parcel layout is picked up here without any edit to this class.
        cta = parcel.readParcelable(CTAModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(bgImage)
        parcel.writeString(type)
        parcel.writeString(src)
        parcel.writeString(heading)
        parcel.writeParcelable(cta, flags)
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel hands off to the parcel constructor. newArray returns an array of nulls of
     * the requested size, so a size of 3 gives three null slots.
     */
    companion object CREATOR : Parcelable.Creator<CardImageResponse> {
        override fun createFromParcel(parcel: Parcel): CardImageResponse {
            return CardImageResponse(parcel)
        }

        override fun newArray(size: Int): Array<CardImageResponse?> {
            return arrayOfNulls(size)
        }
    }

}
