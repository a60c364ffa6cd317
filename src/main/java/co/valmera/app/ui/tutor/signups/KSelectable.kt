/*
 * A parcelable selectable item with an id, an optional title and a selected flag; writeToParcel
 * and the parcel constructor must handle the three fields in the same order, and CREATOR rebuilds
 * items through that constructor.
 */
package co.valmera.app.ui.tutor.signups

import android.os.Parcel
import android.os.Parcelable

open class KSelectable() : Parcelable {

    var itemId: Int = 0
    var title: String? = null
    var selected: Boolean = false

    constructor(parcel: Parcel) : this() {
        itemId = parcel.readInt()
        title = parcel.readString()
        // The flag travels as one byte, so any nonzero byte reads back as selected.
        selected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeString(title)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KSelectable> {
            override fun createFromParcel(parcel: Parcel): KSelectable {
                return KSelectable(parcel)
            }

            override fun newArray(size: Int): Array<KSelectable?> {
                return arrayOfNulls(size)
            }
        }
    }

}
