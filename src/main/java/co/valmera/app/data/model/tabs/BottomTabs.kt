/*
 * Holds one tab entry: a display name, two image URLs, a screen and a query string, plus two
 * integer flags. Gson fills it from JSON, and it travels between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and the CREATOR companion lets the framework rebuild instances from a parcel.
 */
package co.valmera.app.data.model.tabs

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BottomTabs() : Parcelable {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("selectedImageUrl")
    @Expose
    var selectedImageUrl: String? = null

    @SerializedName("screen")
    @Expose
    var screen: String? = null

    @SerializedName("query")
    @Expose
    var query: String? = null

    @SerializedName("isHighlighted")
    @Expose
    var isHighlighted = -1

    @SerializedName("isNew")
    @Expose
    var isNew = -1

    /**
     * Reads five strings and then two ints; reordering writeToParcel without matching it here
     * would swap field values.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        imageUrl = parcel.readString()
        selectedImageUrl = parcel.readString()
        screen = parcel.readString()
        query = parcel.readString()
        isHighlighted = parcel.readInt()
        isNew = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(selectedImageUrl)
        parcel.writeString(screen)
        parcel.writeString(query)
        parcel.writeInt(isHighlighted)
        parcel.writeInt(isNew)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BottomTabs> {
        override fun createFromParcel(parcel: Parcel): BottomTabs {
            return BottomTabs(parcel)
        }

        override fun newArray(size: Int): Array<BottomTabs?> {
            return arrayOfNulls(size)
        }
    }
}
