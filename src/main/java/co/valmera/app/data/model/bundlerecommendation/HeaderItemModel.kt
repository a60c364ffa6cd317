/*
 * Parcelable holder for a header's heading and tag text, so it can travel in an Intent or Bundle.
 */
package co.valmera.app.data.model.bundlerecommendation

import android.os.Parcel
import android.os.Parcelable

class HeaderItemModel() : Parcelable {
    var heading: String? = null
    var tag: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them, or tag would land in heading.
     */
    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        tag = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        parcel.writeString(tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, as Parcelable requires, for rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HeaderItemModel> {
        override fun createFromParcel(parcel: Parcel): HeaderItemModel {
            return HeaderItemModel(parcel)
        }

        override fun newArray(size: Int): Array<HeaderItemModel?> {
            return arrayOfNulls(size)
        }
    }

}
