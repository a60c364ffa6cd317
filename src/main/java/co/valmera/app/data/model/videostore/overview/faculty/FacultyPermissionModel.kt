/*
 * Carries the permission guidance that comes with the faculty overview: two string lists under
 * doList and dontList plus three text strings. Gson fills it from JSON, and a Parcel carries both
 * lists first, then line1, line2 and text.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacultyPermissionModel() : Parcelable {
    @SerializedName("doList")
    @Expose
    var doList: List<String>? = null

    @SerializedName("dontList")
    @Expose
    var dontList: List<String>? = null

    @SerializedName("line1")
    @Expose
    var line1: String? = null

    @SerializedName("line2")
    @Expose
    var line2: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    constructor(parcel: Parcel) : this() {
        // createStringArrayList returns an ArrayList, which fits the List<String> field; a null
        // list written by writeStringList comes back as null.
        doList = parcel.createStringArrayList()
        dontList = parcel.createStringArrayList()
        line1 = parcel.readString()
        line2 = parcel.readString()
        text = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeStringList writes a length and then each string, so order is kept: two entries come
        // back in the same two positions.
        parcel.writeStringList(doList)
        parcel.writeStringList(dontList)
        parcel.writeString(line1)
        parcel.writeString(line2)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacultyPermissionModel> {
        override fun createFromParcel(parcel: Parcel): FacultyPermissionModel {
            return FacultyPermissionModel(parcel)
        }

        override fun newArray(size: Int): Array<FacultyPermissionModel?> {
            return arrayOfNulls(size)
        }
    }
}
