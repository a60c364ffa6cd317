/*
 * Describes a call-to-action, with its label, its target fields and an optional deeplink, as
 * parsed by Gson and passed between components as a Parcelable. CardImageResponse and
 * CardResponseModel nest it through writeParcelable and readParcelable, so this class's parcel
 * layout is read in the middle of theirs. Any mismatch here would shift every field those outer
 * models read after it.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CTAModel() : Parcelable {

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("query")
    @Expose
    var query: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("icon")
    @Expose
     var  icon: String? = null

    @SerializedName("method")
    @Expose
     var method: String? = null

    @SerializedName("heading")
    @Expose
     var  heading: String? = null

    /**
     * Defaults to -1 and is an Int, not a Boolean. When the JSON leaves out isExistingSession, the
     * value stays -1, because Gson builds the object through the no-argument constructor.
     */
    @SerializedName("isExistingSession")
    @Expose
    var  isExistingSession: Int = -1

    @SerializedName("deeplink")
    @Expose
    var  deeplink: DeeplinkModel? = null

    /**
     * The fields are read back in write order: the seven strings first, then the session flag, then the deeplink.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        type = parcel.readString()
        query = parcel.readString()
        url = parcel.readString()
        icon = parcel.readString()
        method = parcel.readString()
        heading = parcel.readString()
        isExistingSession = parcel.readInt()
        // The deeplink is written together with its class name, so DeeplinkModel's class loader
        // resolves it, and a null deeplink reads back as null.
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(query)
        parcel.writeString(url)
        parcel.writeString(icon)
        parcel.writeString(method)
        parcel.writeString(heading)
        parcel.writeInt(isExistingSession)
        parcel.writeParcelable(deeplink,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTAModel> {
        override fun createFromParcel(parcel: Parcel): CTAModel {
            return CTAModel(parcel)
        }

        override fun newArray(size: Int): Array<CTAModel?> {
            return arrayOfNulls(size)
        }
    }

}
