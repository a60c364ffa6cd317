/*
 * Describes a KYC video card: header text, call-to-action models, an emblem and a list of
 * KycVideoData items, all filled by Gson from their JSON keys. As a Parcelable, the card can be
 * passed between Android components. writeToParcel and the Parcel constructor share one fixed
 * field order, so a new field must go at the same position in both. The nested item class has no
 * Parcelable support of its own.
 */
package co.valmera.app.data.model.dynamiccards.kycVideos

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KycVideoModel() : Parcelable{

   /**
    * type and showHeader start at 0 rather than null, because Gson builds the object through the
    * no-arg constructor and leaves the default in place when a key is absent.
    */
   @Expose
    @SerializedName("type")
    var type: Int? = 0

    @Expose
    @SerializedName("showHeader")
    var showHeader: Int? = 0

    @Expose
    @SerializedName("list")
    var contents : ArrayList<KycVideoData> = ArrayList()

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("cta")
    var cta: CTAModel? = null

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("subHeading")
    var subHeading: String? = null

    @Expose
    @SerializedName("emblem1")
    var emblem1: EmblemModel? = null

    /**
     * One entry of the list key, kept as plain Gson data with no Parcelable support.
     */
    class KycVideoData{

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("emblem1")
        var emblem1: EmblemModel? = null

        @Expose
        @SerializedName("emblem2")
        var emblem2: EmblemModel? = null

        /**
         * The JSON key imageUrl is stored in the Kotlin property icon.
         */
        @Expose
        @SerializedName("imageUrl")
        var icon: String? = null

        @Expose
        @SerializedName("deeplink")
        var deeplinkModel: DeeplinkModel? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        // type and showHeader go through writeValue so that a null survives the round trip. The
        // constructor reads them back with as? Int, which gives null for a missing or non-Int
        // value.
        parcel.writeValue(type)
        parcel.writeValue(showHeader)
        parcel.writeParcelable(cta, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeParcelable(emblem1, flags)

    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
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
