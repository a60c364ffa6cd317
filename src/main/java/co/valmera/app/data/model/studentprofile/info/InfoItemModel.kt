/*
 * One field within an info section: its ids, order, integer flags, display text such as name,
 * options, type, value, icon URL and key, and an optional parent id. Gson fills it from JSON, and
 * it travels between Android components as a Parcelable through the Parcel constructor and
 * writeToParcel. Those two must keep the same field order. CREATOR builds instances on
 * unparceling.
 */
package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoItemModel() : Parcelable {


    @SerializedName("id")
    @Expose
    var id: Int = -1

    @SerializedName("isValueEditable")
    @Expose
    var isValueEditable: Int = -1

    @SerializedName("isEditable")
    @Expose
    var isEditable: Int = -1

    /**
     * Defaults to Analytics.YesNo.NO rather than -1, so an item lacking the key reads as not
     * mandatory.
     */
    @SerializedName("isMandatory")
    @Expose
    var isMandatory: Int = Analytics.YesNo.NO.value

    @SerializedName("orgId")
    @Expose
    var orgId: Int = -1

    @SerializedName("sectionId")
    @Expose
    var sectionId: Int = -1

    @SerializedName("subSectionId")
    @Expose
    var subSectionId: Int = -1

    @SerializedName("order")
    @Expose
    var order: Int = -1

    @SerializedName("isActive")
    @Expose
    var isActive: Int = -1

    @SerializedName("isPublished")
    @Expose
    var isPublished: Int = -1

    /**
     * Local flag with no Gson annotations, carried through the parcel as a single byte.
     */
    var uploadFile: Boolean = false

    @SerializedName("subSectionName")
    @Expose
    var subSectionName: String? = null

    @SerializedName("options")
    @Expose
    var options: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("iconUrl")
    @Expose
    var iconUrl: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null

    /**
     * Nullable, unlike the ids defaulted to -1, so it is parceled with writeValue and readValue,
     * which can record null.
     */
    @SerializedName("parentId")
    @Expose
    var parentId: Int? = null

    constructor(parcel: Parcel) : this() {
        // Read first because writeToParcel writes it first; any byte other than 0 becomes true.
        uploadFile = parcel.readByte() != 0.toByte()
        id = parcel.readInt()
        isValueEditable = parcel.readInt()
        isEditable = parcel.readInt()
        isMandatory = parcel.readInt()
        orgId = parcel.readInt()
        sectionId = parcel.readInt()
        subSectionId = parcel.readInt()
        order = parcel.readInt()
        isActive = parcel.readInt()
        isPublished = parcel.readInt()
        subSectionName = parcel.readString()
        options = parcel.readString()
        type = parcel.readString()
        value = parcel.readString()
        iconUrl = parcel.readString()
        key = parcel.readString()
        // readValue yields a boxed Integer or null; the as? cast keeps null when no value was
        // written.
        parentId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of these writes is the wire format. A new field must go at the same position
        // in the Parcel constructor.
        parcel.writeByte(if (uploadFile) 1 else 0)
        parcel.writeInt(id)
        parcel.writeInt(isValueEditable)
        parcel.writeInt(isEditable)
        parcel.writeInt(isMandatory)
        parcel.writeInt(orgId)
        parcel.writeInt(sectionId)
        parcel.writeInt(subSectionId)
        parcel.writeInt(order)
        parcel.writeInt(isActive)
        parcel.writeInt(isPublished)
        parcel.writeString(subSectionName)
        parcel.writeString(options)
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(iconUrl)
        parcel.writeString(key)
        parcel.writeValue(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InfoItemModel> {
        override fun createFromParcel(parcel: Parcel): InfoItemModel {
            return InfoItemModel(parcel)
        }

        override fun newArray(size: Int): Array<InfoItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
