/*
 * Groups the faculty list, found under the key list, with a text string; it sits inside
 * AllFacultiesModel and parcels the list before the text.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacultiesModel() : Parcelable {
    @SerializedName("list")
    @Expose
    var facultiesInfoList: ArrayList<FacultiesInfoModel>? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    constructor(parcel: Parcel) : this() {
        // Rebuilds each element through FacultiesInfoModel's CREATOR; the list must be read before
        // text because writeToParcel writes it first.
        facultiesInfoList = parcel.createTypedArrayList(FacultiesInfoModel)
        text = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(facultiesInfoList)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacultiesModel> {
        override fun createFromParcel(parcel: Parcel): FacultiesModel {
            return FacultiesModel(parcel)
        }

        override fun newArray(size: Int): Array<FacultiesModel?> {
            return arrayOfNulls(size)
        }
    }
}
