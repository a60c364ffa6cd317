/*
 * Describes a carousel tag label: its text plus three color strings. Gson fills it from JSON, and
 * it travels between components as a Parcelable. All four fields are nullable strings, written and
 * read in one fixed order.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselTagModel() : Parcelable {
    /**
     * The JSON key is text but the property is heading, so code that reads the tag label must use
     * heading.
     */
    @SerializedName("text")
    @Expose
    var heading : String? = null
    @SerializedName("color")
    @Expose
    var color : String? = null
    @SerializedName("bgColor")
    @Expose
    var bgColor : String? = null
    @SerializedName("bgTriangleColor")
    @Expose
    var bgTriangleColor : String? = null

    /**
     * A null string written by writeToParcel reads back as null, so a missing color survives the
     * round trip unchanged.
     */
    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        color = parcel.readString()
        bgColor = parcel.readString()
        bgTriangleColor = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        parcel.writeString(color)
        parcel.writeString(bgColor)
        parcel.writeString(bgTriangleColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarouselTagModel> {
        override fun createFromParcel(parcel: Parcel): CarouselTagModel {
            return CarouselTagModel(parcel)
        }

        override fun newArray(size: Int): Array<CarouselTagModel?> {
            return arrayOfNulls(size)
        }
    }
}
