/*
 * Adds a header flag and a Long sort key to HomeworksList and makes the pair Parcelable. Only
 * these two fields are written and read back, in the same order, so nothing inherited from
 * HomeworksList crosses a parcel.
 */
package co.valmera.app.data.model.homework

import android.os.Parcel
import android.os.Parcelable

class HomeworkDateItem() : HomeworksList(), Parcelable {
    private var onlyHeader: Boolean = false
    private var sortByDate: Long = 0

    constructor(parcel: Parcel) : this() {
        // The Boolean travels as one byte: it is written as 1 or 0, and any nonzero byte reads
        // back as true.
        onlyHeader = parcel.readByte() != 0.toByte()
        sortByDate = parcel.readLong()
    }

    constructor(onlyHeader: Boolean, sortByDate: Long) : this() {
        this.onlyHeader = onlyHeader
        this.sortByDate = sortByDate
    }

    fun isOnlyHeader(): Boolean {
        return onlyHeader
    }

    fun getSortByDateLong(): Long {
        return sortByDate
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (onlyHeader) 1 else 0)
        parcel.writeLong(sortByDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeworkDateItem> {
        override fun createFromParcel(parcel: Parcel): HomeworkDateItem {
            return HomeworkDateItem(parcel)
        }

        override fun newArray(size: Int): Array<HomeworkDateItem?> {
            return arrayOfNulls(size)
        }
    }

}
