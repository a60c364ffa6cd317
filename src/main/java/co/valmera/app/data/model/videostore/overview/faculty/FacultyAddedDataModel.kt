/*
 * Holds the data returned after adding faculty, which is only the list found under
 * invalidContacts, each entry a FacultyInvalidContactsModel, parcelled as one typed list.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacultyAddedDataModel() : Parcelable {
    @SerializedName("invalidContacts")
    @Expose
    var invalidContactsList: ArrayList<FacultyInvalidContactsModel>? = null

    constructor(parcel: Parcel) : this() {
        // A null list written by writeTypedList reads back as null rather than empty, so null and
        // empty stay distinct after unparceling.
        invalidContactsList = parcel.createTypedArrayList(FacultyInvalidContactsModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(invalidContactsList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacultyAddedDataModel> {
        override fun createFromParcel(parcel: Parcel): FacultyAddedDataModel {
            return FacultyAddedDataModel(parcel)
        }

        override fun newArray(size: Int): Array<FacultyAddedDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
