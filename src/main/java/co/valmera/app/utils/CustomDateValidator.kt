/*
 * A date-picker validator that accepts only dates from start to end and can be stored in a parcel
 * along with its calendar constraints, written as two longs and read back in that same order.
 */
package co.valmera.app.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

// a class to over-ride default behaviour of library date validator while maintaining parcellized constraint
class CustomDateValidator(var start: Long = 0, var end: Long = 0) : CalendarConstraints.DateValidator {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(start)
        parcel.writeLong(end)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both ends count: with start 10 and end 20, dates 10 and 20 pass while 21 fails.
     */
    override fun isValid(date: Long): Boolean {
        return start <= date && end >= date
    }

    companion object CREATOR : Parcelable.Creator<CustomDateValidator> {
        override fun createFromParcel(parcel: Parcel): CustomDateValidator {
            return CustomDateValidator(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<CustomDateValidator?> {
            return arrayOfNulls(size)
        }
    }
}
