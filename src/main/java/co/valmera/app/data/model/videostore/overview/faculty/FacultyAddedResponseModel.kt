/*
 * Wraps the reply to adding faculty: its data holds the invalid contacts, alongside message and
 * status strings from the server. Gson fills it from JSON, and a Parcel carries it as data,
 * message and status, in that order.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacultyAddedResponseModel() : Parcelable {
    @SerializedName("data")
    @Expose
    var facultyAddedDataModel: FacultyAddedDataModel? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    constructor(parcel: Parcel) : this() {
        // FacultyAddedDataModel's class loader lets readParcelable locate its CREATOR; data
        // written as null stays null.
        facultyAddedDataModel = parcel.readParcelable(FacultyAddedDataModel::class.java.classLoader)
        message = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(facultyAddedDataModel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacultyAddedResponseModel> {
        override fun createFromParcel(parcel: Parcel): FacultyAddedResponseModel {
            return FacultyAddedResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<FacultyAddedResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
