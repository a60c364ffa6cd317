package co.valmera.app.data.model.dynamiccards.kycVideos

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

import m.k.c.v.a
import m.k.c.v.c

/**
 * Parcelable model for a KYC video card, with header fields and a list of KycVideoData items.
 */
class KycVideoModel() : Parcelable{

   @a
    @c("type")
    var type: Int? = 0

    @a
    @c("showHeader")
    var showHeader: Int? = 0

    @a
    @c("list")
    var contents : ArrayList<KycVideoData> = ArrayList()

    @a
    @c("title")
    var title: String? = null

    @a
    @c("viewAll")
    var viewAll: CTAModel? = null

    @a
    @c("cta")
    var cta: CTAModel? = null

    @a
    @c("imageUrl")
    var imageUrl: String? = null

    @a
    @c("heading")
    var heading: String? = null

    @a
    @c("subHeading")
    var subHeading: String? = null

    @a
    @c("emblem1")
    var emblem1: EmblemModel? = null

    /**
     * One entry in the card list. Its imageUrl key maps to the icon property, and its deeplink key
     * maps to deeplinkModel.
     */
    class KycVideoData{

        @a
        @c("title")
        var title: String? = null

        @a
        @c("emblem1")
        var emblem1: EmblemModel? = null

        @a
        @c("emblem2")
        var emblem2: EmblemModel? = null

        @a
        @c("imageUrl")
        var icon: String? = null

        @a
        @c("deeplink")
        var deeplinkModel: DeeplinkModel? = null
    }

    /**
     * Write order is title, viewAll, type, showHeader, cta, imageUrl, heading, subHeading,
     * emblem1. Any field added here must be added at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeValue(type)
        parcel.writeValue(showHeader)
        parcel.writeParcelable(cta, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeParcelable(emblem1, flags)

    }

    /**
     * Mirrors writeToParcel step for step. Reordering either side misreads every later field.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        // writeValue stores a type tag with each value, so a null Int round-trips as null, and the
        // safe cast guards against a non-Int.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        showHeader = parcel.readValue(Int::class.java.classLoader) as? Int
        cta = parcel.readParcelable(CTAModel::class.java.classLoader)
        imageUrl = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        emblem1 = parcel.readParcelable(EmblemModel::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KycVideoModel> {
        override fun createFromParcel(parcel: Parcel): KycVideoModel {
            return KycVideoModel(parcel)
        }

        override fun newArray(size: Int): Array<KycVideoModel?> {
            return arrayOfNulls(size)
        }
    }

}
