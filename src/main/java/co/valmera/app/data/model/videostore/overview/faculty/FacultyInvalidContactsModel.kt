/*
 * Describes one contact reported under invalidContacts after adding faculty, with a user id, a
 * tutor id, two more integer ids, a type string, a mobile number and a signedUp integer. Gson
 * fills it from JSON. The Parcel constructor reads the seven fields in the exact order
 * writeToParcel writes them, mixing writeValue for Ints and writeString for Strings, so swapping
 * any two lines would misread every field after them.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacultyInvalidContactsModel() : Parcelable {
    @SerializedName("userId")
    @Expose
    var userId: Int? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("signedUp")
    @Expose
    var signedUp: Int? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("tutorId")
    @Expose
    var tutorId: Int? = null

    @SerializedName("occoId")
    @Expose
    var occoId: Int? = null

    @SerializedName("ocodmId")
    @Expose
    var ocodmId: Int? = null

    constructor(parcel: Parcel) : this() {
        // Each nullable Int uses readValue to match writeValue's type tag, so a null written here
        // comes back as null; signedUp, tutorId, occoId and ocodmId follow the same pattern.
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readString()
        signedUp = parcel.readValue(Int::class.java.classLoader) as? Int
        mobile = parcel.readString()
        tutorId = parcel.readValue(Int::class.java.classLoader) as? Int
        occoId = parcel.readValue(Int::class.java.classLoader) as? Int
        ocodmId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here is userId, type, signedUp, mobile, tutorId, occoId, ocodmId, and the
        // constructor above follows it one for one.
        parcel.writeValue(userId)
        parcel.writeString(type)
        parcel.writeValue(signedUp)
        parcel.writeString(mobile)
        parcel.writeValue(tutorId)
        parcel.writeValue(occoId)
        parcel.writeValue(ocodmId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacultyInvalidContactsModel> {
        override fun createFromParcel(parcel: Parcel): FacultyInvalidContactsModel {
            return FacultyInvalidContactsModel(parcel)
        }

        override fun newArray(size: Int): Array<FacultyInvalidContactsModel?> {
            return arrayOfNulls(size)
        }
    }
}
