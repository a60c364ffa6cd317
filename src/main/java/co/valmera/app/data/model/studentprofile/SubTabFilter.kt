/*
 * A JSON-mapped filter with an id, a display name and a key. It is parcelled in a fixed order: the
 * Int id, then name, then key. SubTabs and Tab embed it in typed lists.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubTabFilter() : Parcelable {

    @Expose
    @SerializedName("id")
    var id = -1

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("key")
    var key: String? = null

    /**
     * The read order mirrors writeToParcel; a null name or key round-trips as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        key = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(key)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * SubTabs and Tab pass this creator to createTypedArrayList to rebuild their filter lists.
     */
    companion object CREATOR : Parcelable.Creator<SubTabFilter> {
        override fun createFromParcel(parcel: Parcel): SubTabFilter {
            return SubTabFilter(parcel)
        }

        override fun newArray(size: Int): Array<SubTabFilter?> {
            return arrayOfNulls(size)
        }
    }


}
