/*
 * Wraps the faculty overview reply, pairing the data payload with the server's message and status
 * strings. Gson fills it from JSON, and the Parcel constructor reads it back in the order
 * writeToParcel writes it: data, then message, then status.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllFacultiesResponseModel() : Parcelable {
    @SerializedName("data")
    @Expose
    var allFacultiesModel: AllFacultiesModel? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    constructor(parcel: Parcel) : this() {
        // The class loader of AllFacultiesModel lets readParcelable find that class's CREATOR; a
        // null payload written by writeParcelable reads back as null.
        allFacultiesModel = parcel.readParcelable(AllFacultiesModel::class.java.classLoader)
        message = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(allFacultiesModel, flags)
        parcel.writeString(message)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AllFacultiesResponseModel> {
        override fun createFromParcel(parcel: Parcel): AllFacultiesResponseModel {
            return AllFacultiesResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<AllFacultiesResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
