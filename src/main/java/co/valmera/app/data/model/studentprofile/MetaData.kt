/*
 * Holds a student profile's identity and contact fields as read from JSON by Gson. It also travels
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same nine fields in the same order: four Ints, then four Strings, then two Ints. Any change to
 * one side needs the same change to the other. Int fields default to -1 and strings to null when
 * missing.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MetaData() : Parcelable {

    @Expose
    @SerializedName("studentId")
    var studentId: Int = -1

    @Expose
    @SerializedName("userId")
    var userId: Int = -1

    @Expose
    @SerializedName("type")
    var type: Int = -1

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("mobile")
    var mobile: String? = null

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @Expose
    @SerializedName("studentConversationId")
    var studentConversationId: Int = -1

    @Expose
    @SerializedName("isActive")
    var isActive: Int = -1

    /**
     * Reads fields strictly in the order writeToParcel writes them. Swapping two reads of the same
     * type would silently assign values to the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        studentId = parcel.readInt()
        userId = parcel.readInt()
        type = parcel.readInt()
        name = parcel.readString()
        email = parcel.readString()
        mobile = parcel.readString()
        imageUrl = parcel.readString()
        studentConversationId = parcel.readInt()
        isActive = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(studentId)
        parcel.writeInt(userId)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeString(imageUrl)
        parcel.writeInt(studentConversationId)
        parcel.writeInt(isActive)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData {
            return MetaData(parcel)
        }

        override fun newArray(size: Int): Array<MetaData?> {
            return arrayOfNulls(size)
        }
    }
}
