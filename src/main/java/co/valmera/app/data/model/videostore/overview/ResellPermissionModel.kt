/*
 * Reseller permission status that Gson fills from JSON and that can pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel move the four fields in one
 * fixed order: status, description, label, key.
 */
package co.valmera.app.data.model.videostore.overview

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ResellPermissionModel() : Parcelable {
    @SerializedName("status")
     var status: Int = -1

    @SerializedName("description")
     var description: String? = null

    @SerializedName("label")
     var label: String? = null

    /**
     * Starts as an empty string rather than null, but Gson or a parcel read can still set it to
     * null.
     */
    @SerializedName("key")
    var key: String? = ""

    /**
     * Reads must follow writeToParcel's exact order; swapping two string reads would silently put
     * one value into the other field.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        description = parcel.readString()
        label = parcel.readString()
        key = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(description)
        parcel.writeString(label)
        parcel.writeString(key)
    }

    override fun describeContents(): Int {
        // 0 because no file descriptors are written into the parcel.
        return 0
    }

    /**
     * Named CREATOR so the class exposes the static CREATOR field Android looks up when
     * unparceling; it rebuilds instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ResellPermissionModel> {
        override fun createFromParcel(parcel: Parcel): ResellPermissionModel {
            return ResellPermissionModel(parcel)
        }

        override fun newArray(size: Int): Array<ResellPermissionModel?> {
            return arrayOfNulls(size)
        }
    }
}
