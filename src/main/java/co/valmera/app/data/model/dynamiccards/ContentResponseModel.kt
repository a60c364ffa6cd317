/*
 * Models one content card response with a type, an icon, two headings, a progress integer and a
 * deeplink. Gson fills it from JSON, and it is carried across components as a Parcelable. Because
 * the class has a no-argument constructor, a JSON object without progress keeps the default taken
 * from Analytics.YesNo.NO.value. Six fields go through the parcel in a fixed order: type,
 * progress, icon, heading, subHeading, then deeplink.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import co.valmera.app.utils.Analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentResponseModel() : Parcelable {
    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null
    @Expose
    @SerializedName("progress")
    var progress: Int = Analytics.YesNo.NO.value
    @Expose
    @SerializedName("type")
    var type: String? = null
    @Expose
    @SerializedName("icon")
    var icon: String? = null
    @Expose
    @SerializedName("heading")
    var heading: String? = null
    @Expose
    @SerializedName("subHeading")
    var subHeading: String? = null
    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null

    // imageUrl is not written to the parcel
    constructor(parcel: Parcel) : this() {
        // type is read first because writeToParcel writes it first. The int slot for progress sits
        // between type and icon, so moving it in only one method would misalign every read that
        // follows.
        type = parcel.readString()
        progress = parcel.readInt()
        icon = parcel.readString()
        heading = parcel.readString()
        subHeading = parcel.readString()
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(progress)
        parcel.writeString(icon)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        // A null deeplink is written as a null marker, and the constructor's readParcelable turns
        // it back into null.
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentResponseModel> {
        override fun createFromParcel(parcel: Parcel): ContentResponseModel {
            return ContentResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ContentResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
