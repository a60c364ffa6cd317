/*
 * A selectable recipient option that Gson builds from name, value and type. It is also Parcelable
 * so it can be passed between Android components. The isSelected flag has no JSON key annotation
 * but is still carried through the parcel alongside the three parsed fields.
 */
package co.valmera.app.data.model.notifications

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecipientModel() : Parcelable {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("value")
    var value: Int = 0

    @Expose
    @SerializedName("type")
    var type: String? = null

    var isSelected: Boolean = false

    /**
     * Builds an option from a name and a numeric value; type stays null and isSelected stays
     * false.
     */
    constructor(name: String, value: Int) : this() {
        this.name = name
        this.value = value
    }

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        // value uses plain readInt because it is a non-null Int, matching the writeInt below.
        value = parcel.readInt()
        type = parcel.readString()
        // The boolean travels as one byte, and any nonzero byte reads back as true, so the 1
        // written for a selected option restores isSelected = true.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(value)
        parcel.writeString(type)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecipientModel> {
        override fun createFromParcel(parcel: Parcel): RecipientModel {
            return RecipientModel(parcel)
        }

        /**
         * Used when a typed array of options is unparcelled; every slot starts as null.
         */
        override fun newArray(size: Int): Array<RecipientModel?> {
            return arrayOfNulls(size)
        }
    }


}
