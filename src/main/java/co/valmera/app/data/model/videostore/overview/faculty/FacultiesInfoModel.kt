/*
 * Describes one faculty entry from the overview list with an id, mobile, name, image and two
 * further integer fields. Gson fills it from JSON, and it is sent through a Parcel in a field
 * order that the constructor and writeToParcel must share.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacultiesInfoModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Int? = null

    @SerializedName("canDelete")
    @Expose
    var canDelete: Int? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which stores a type tag before each value, so a null
        // Int survives the round trip; the cast then yields the Int or null, so an id of 7 comes
        // back as 7 and a missing id as null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        isActive = parcel.readValue(Int::class.java.classLoader) as? Int
        canDelete = parcel.readValue(Int::class.java.classLoader) as? Int
        mobile = parcel.readString()
        name = parcel.readString()
        image = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(isActive)
        parcel.writeValue(canDelete)
        // writeString also keeps null, so mobile, name and image may each be null after
        // unparceling.
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacultiesInfoModel> {
        override fun createFromParcel(parcel: Parcel): FacultiesInfoModel {
            return FacultiesInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<FacultiesInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
