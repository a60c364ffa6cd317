/*
 * Describes one live class card: a type, icon and image URLs, a progress text, a heading, up to
 * four emblem labels and a deeplink, all nullable and filled by Gson from JSON. Parceling keeps
 * the strings as strings, sends the four Label emblems through Java serialization and writes the
 * deeplink as a nested Parcelable. All of this happens in one fixed order that the parcel
 * constructor mirrors.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.Label

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiveClassResponse() : Parcelable {
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("progress")
    @Expose
    var progress: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("emblem1")
    @Expose
    var emblem1: Label? = null

    @SerializedName("emblem2")
    @Expose
    var emblem2: Label? = null

    @SerializedName("emblem3")
    @Expose
    var emblem3: Label? = null

    @SerializedName("emblem4")
    @Expose
    var emblem4: Label? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    /**
     * Reads back in exactly the order writeToParcel writes: five strings, four emblems, then the
     * deeplink.
     * Reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        icon = parcel.readString()
        imageUrl = parcel.readString()
        progress = parcel.readString()
        heading = parcel.readString()
        // readSerializable returns null for an emblem that was written as null, so the nullable
        // cast passes. A stream holding any other type would fail this cast with a
        // ClassCastException.
        emblem1 = parcel.readSerializable() as Label?
        emblem2 = parcel.readSerializable() as Label?
        emblem3 = parcel.readSerializable() as Label?
        emblem4 = parcel.readSerializable() as Label?
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(icon)
        parcel.writeString(imageUrl)
        parcel.writeString(progress)
        parcel.writeString(heading)
        // Each emblem goes through Java serialization, so Label must stay Serializable for both
        // this write and the matching read. A null emblem is written as a null marker.
        parcel.writeSerializable(emblem1)
        parcel.writeSerializable(emblem2)
        parcel.writeSerializable(emblem3)
        parcel.writeSerializable(emblem4)
        // Written last, so the deeplink's own fields follow the emblems. The reader supplies
        // DeeplinkModel's class loader to rebuild it.
        parcel.writeParcelable(deeplink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveClassResponse> {
        override fun createFromParcel(parcel: Parcel): LiveClassResponse {
            return LiveClassResponse(parcel)
        }

        override fun newArray(size: Int): Array<LiveClassResponse?> {
            return arrayOfNulls(size)
        }
    }

}
