/*
 * A bottom-sheet list entry holding a title, an optional image resource id and a numeric id. It
 * implements Selectable so a list can show and toggle its checked state, and Parcelable so it can
 * travel in a Bundle or Intent.
 */
package co.valmera.app.ui.common.bottomSheet

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.ui.base.Selectable

data class MyBottomSheetDTO(var title : String, var image: Int?, var id : Int) : Selectable, Parcelable{
    /**
     * Not a constructor property, so equals, hashCode, toString and copy ignore it; only the
     * parcel carries it across.
     */
    private var selected : Boolean = false

    /**
     * Reads fields in the same order writeToParcel writes them: title, nullable image, id, then
     * selected as a byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt()
        ) {
        selected = parcel.readByte() != 0.toByte()
    }

    override fun getItemId(): String {
        return id.toString()
    }

    override fun getItemName(): String {
        return title
    }

    override fun isSelected(): Boolean {
        return selected
    }

    override fun setIsSelected(isSelected: Boolean) {
        this.selected = isSelected
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // writeValue is used instead of writeInt so a null image survives the round trip.
        parcel.writeValue(image)
        parcel.writeInt(id)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyBottomSheetDTO> {
        override fun createFromParcel(parcel: Parcel): MyBottomSheetDTO {
            return MyBottomSheetDTO(parcel)
        }

        override fun newArray(size: Int): Array<MyBottomSheetDTO?> {
            return arrayOfNulls(size)
        }
    }
}
