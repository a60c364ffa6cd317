/*
 * Represents one selectable feedback option with a text, a color, an id and a url from JSON, plus
 * a selection flag kept only in memory. The four JSON fields round-trip through the parcel in a
 * fixed order. isSelected does not, so an option rebuilt from a parcel always starts unselected,
 * even if it was selected before it was written.
 */
package co.valmera.app.data.model.dynamiccards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedbackOptionsModel(): Parcelable {
    // local selection state, not serialized or parceled
    var isSelected: Boolean = false

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    /**
     * The order text, color, id, url must match writeToParcel, since a Parcel holds no field
     * names.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        color = parcel.readString()
        id = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
        parcel.writeString(id)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedbackOptionsModel> {
        override fun createFromParcel(parcel: Parcel): FeedbackOptionsModel {
            return FeedbackOptionsModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackOptionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
