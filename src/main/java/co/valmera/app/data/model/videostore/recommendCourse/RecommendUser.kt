/*
 * Holds one user that a course can be recommended to, read from JSON through Gson and usable as a
 * selectable list item. The selection flag lives only in this object and is changed through the
 * Selectable overrides. The object can also be flattened into a Parcel and rebuilt from it. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package co.valmera.app.data.model.videostore.recommendCourse

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.ui.base.Selectable

import java.io.Serializable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecommendUser(

        @Expose
        @SerializedName("id")
        var id: Int? = -1,

        @Expose
        @SerializedName("joinDate")
        var joinDate: String? = "",

        @Expose
        @SerializedName("name")
        var name: String? = "",

        @Expose
        @SerializedName("isNew")
        var isNew: Int? = -1,

        @Expose
        @SerializedName("imageUrl")
        var imageUrl: String? = "",

        @Expose
        @SerializedName("mobile")
        var mobile: String? = "",

        private var isSelected: Boolean = false
) : Selectable, Serializable {

    /**
     * Read order must mirror writeToParcel. readValue restores a null id or isNew as null, and the
     * last byte turns any non-zero value back into true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte()
    )

    override fun getItemId(): String {
        // A null id gives the text "null"; id 42 gives "42".
        return id.toString()
    }

    override fun getItemName(): String? {
        return name
    }

    override fun isSelected(): Boolean {
        return isSelected
    }


    override fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    fun setItemId(itemId: String?) {
        // Throws on a null itemId or on text that is not a whole number, so "42" sets id to 42 but
        // "abc" fails.
        id = itemId!!.toInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue is used for the nullable Ints so that null survives the round trip.
        parcel.writeValue(id)
        parcel.writeString(joinDate)
        parcel.writeString(name)
        parcel.writeValue(isNew)
        parcel.writeString(imageUrl)
        parcel.writeString(mobile)
        // Booleans travel as a single byte, 1 for selected and 0 otherwise.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendUser> {
        override fun createFromParcel(parcel: Parcel): RecommendUser {
            return RecommendUser(parcel)
        }

        override fun newArray(size: Int): Array<RecommendUser?> {
            // Array slots start as null and are filled by the caller.
            return arrayOfNulls(size)
        }
    }
}
