/*
 * A JSON-mapped sub-tab with an id, a name and a list of SubTabFilter. It is parcelled as the Int
 * id, then name, then the typed filter list, and each filter writes itself through its own
 * writeToParcel.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubTabs() : Parcelable {

    @Expose
    @SerializedName("id")
    var id = -1

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("filters")
    var filters: ArrayList<SubTabFilter>? = ArrayList()

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        // createTypedArrayList returns null when a null list was written, so filters can come back
        // null even though it starts as an empty list.
        filters = parcel.createTypedArrayList(SubTabFilter.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // A null filters list is written as a null marker, which the reading constructor turns
        // back into null.
        parcel.writeTypedList(filters)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubTabs> {
        override fun createFromParcel(parcel: Parcel): SubTabs {
            return SubTabs(parcel)
        }

        override fun newArray(size: Int): Array<SubTabs?> {
            return arrayOfNulls(size)
        }
    }
}
