/*
 * Holds one poster entry, which Gson fills from the JSON keys named in SerializedName, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the thirteen properties
 * in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. equals and hashCode both cover all thirteen properties.
 */
package co.valmera.app.ui.tutor.grow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PosterItemModel(@SerializedName("bgImage") val bgImage: String?,
                           @SerializedName("templateImage") val templateImage: String?,
                           @SerializedName("heading") var heading: String?,
                           @SerializedName("id") val id: Int,
                           @SerializedName("title1") var title1: String?,
                           @SerializedName("title2") var title2: String?,
                           @SerializedName("title3") var title3: String?,
       @SerializedName("app_icon") var app_icon : String?,
       @SerializedName("tip_1") var tip_1: String?,
       @SerializedName("tip_2") var tip_2: String?,
       @SerializedName("tip_3") var tip_3: String?,
       @SerializedName("tip_4") var tip_4: String?,
       @SerializedName("type") var type: String?) : Parcelable {

    /**
     * Reads must match writeToParcel's order and types exactly: twelve strings, with the one Int
     * in fourth place. Any added or moved property must change both places together, or values
     * land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * A null string written here comes back as null from readString, which fits the nullable
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bgImage)
        parcel.writeString(templateImage)
        parcel.writeString(heading)
        parcel.writeInt(id)
        parcel.writeString(title1)
        parcel.writeString(title2)
        parcel.writeString(title3)
        parcel.writeString(app_icon)
        parcel.writeString(tip_1)
        parcel.writeString(tip_2)
        parcel.writeString(tip_3)
        parcel.writeString(tip_4)
        parcel.writeString(type)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every property with ==, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PosterItemModel) return false

        if (bgImage != other.bgImage) return false
        if (templateImage != other.templateImage) return false
        if (heading != other.heading) return false
        if (id != other.id) return false
        if (title1 != other.title1) return false
        if (title2 != other.title2) return false
        if (title3 != other.title3) return false
        if (app_icon != other.app_icon) return false
        if (tip_1 != other.tip_1) return false
        if (tip_2 != other.tip_2) return false
        if (tip_3 != other.tip_3) return false
        if (tip_4 != other.tip_4) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Uses the 31-multiplier scheme, counting null as 0 and letting Int overflow wrap. For
     * example, with all strings null and id 2, the result stays 0 up to id, becomes 2, and is then
     * multiplied by 31 once for each of the nine later properties. Most properties are var, so
     * changing one while the object is a hash key changes its hash.
     */
    override fun hashCode(): Int {
        var result = bgImage?.hashCode() ?: 0
        result = 31 * result + (templateImage?.hashCode() ?: 0)
        result = 31 * result + (heading?.hashCode() ?: 0)
        result = 31 * result + id
        result = 31 * result + (title1?.hashCode() ?: 0)
        result = 31 * result + (title2?.hashCode() ?: 0)
        result = 31 * result + (title3?.hashCode() ?: 0)
        result = 31 * result + (app_icon?.hashCode() ?: 0)
        result = 31 * result + (tip_1?.hashCode() ?: 0)
        result = 31 * result + (tip_2?.hashCode() ?: 0)
        result = 31 * result + (tip_3?.hashCode() ?: 0)
        result = 31 * result + (tip_4?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<PosterItemModel> {
        override fun createFromParcel(parcel: Parcel): PosterItemModel {
            return PosterItemModel(parcel)
        }

        /**
         * Returns an array of size nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<PosterItemModel?> {
            return arrayOfNulls(size)
        }
    }

}
