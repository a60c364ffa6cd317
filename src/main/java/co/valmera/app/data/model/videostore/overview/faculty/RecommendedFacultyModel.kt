/*
 * Describes one recommended faculty in the overview, with an id, image, mobile and name. Gson
 * fills it from JSON, and it is parcelled as id, image, mobile, name in that order, which the
 * constructor must match.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecommendedFacultyModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    constructor(parcel: Parcel) : this() {
        // Using readValue with the cast keeps a null id null, since writeValue records a type tag
        // before the value; image, mobile and name rely on readString keeping null as well.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        image = parcel.readString()
        mobile = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(image)
        parcel.writeString(mobile)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up,
     * and it lets AllFacultiesModel pass RecommendedFacultyModel itself to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<RecommendedFacultyModel> {
        override fun createFromParcel(parcel: Parcel): RecommendedFacultyModel {
            return RecommendedFacultyModel(parcel)
        }

        override fun newArray(size: Int): Array<RecommendedFacultyModel?> {
            return arrayOfNulls(size)
        }
    }
}
