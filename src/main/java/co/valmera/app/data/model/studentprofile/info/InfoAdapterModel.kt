/*
 * Section of the student profile info screen, filled by Gson from JSON and passed between Android
 * components as a Parcelable. A section holds its ids, order, integer flags, a name, an optional
 * footer and a list of InfoItemModel sub-sections. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. CREATOR hands that constructor to Android when
 * unparceling.
 */
package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoAdapterModel() : Parcelable {

    /**
     * Local expand state with no Gson annotations. It is not written to the parcel, so a restored
     * copy starts as false.
     */
    var isExpended: Boolean = false

    /**
     * Stays -1 when the JSON omits this key, as do the other fields defaulted to -1.
     */
    @SerializedName("id")
    @Expose
    var id: Int = -1

    @SerializedName("orgId")
    @Expose
    var orgId: Int = -1

    @SerializedName("sectionId")
    @Expose
    var sectionId: Int = -1

    @SerializedName("order")
    @Expose
    var order: Int = -1

    @SerializedName("isActive")
    @Expose
    var isActive: Int = -1

    @SerializedName("isValueEditable")
    @Expose
    var isValueEditable: Int = Analytics.YesNo.NO.value

    @SerializedName("isPublished")
    @Expose
    var isPublished: Int = -1

    @SerializedName("subSections")
    @Expose
    var subSections: ArrayList<InfoItemModel>? = ArrayList()

    @SerializedName("sectionName")
    @Expose
    var sectionName: String? = null

    @SerializedName("sectionFooter")
    @Expose
    var sectionFooter: SectionFooterData? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        orgId = parcel.readInt()
        sectionId = parcel.readInt()
        order = parcel.readInt()
        isActive = parcel.readInt()
        isValueEditable = parcel.readInt()
        isPublished = parcel.readInt()
        sectionName = parcel.readString()
        // Rebuilt through InfoItemModel.CREATOR; a list written as null comes back null.
        subSections = parcel.createTypedArrayList(InfoItemModel.CREATOR)
        sectionFooter = parcel.readParcelable(SectionFooterData::class.java.classLoader)
    }

    override fun toString(): String {
        // Prints only sectionName, under the label tabName.
        return "InfoAdapterModel(tabName=$sectionName)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(orgId)
        parcel.writeInt(sectionId)
        parcel.writeInt(order)
        parcel.writeInt(isActive)
        parcel.writeInt(isValueEditable)
        parcel.writeInt(isPublished)
        parcel.writeString(sectionName)
        // The sub-sections are written after sectionName and before the footer, matching the read
        // order.
        parcel.writeTypedList(subSections)
        parcel.writeParcelable(sectionFooter, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InfoAdapterModel> {
        override fun createFromParcel(parcel: Parcel): InfoAdapterModel {
            return InfoAdapterModel(parcel)
        }

        override fun newArray(size: Int): Array<InfoAdapterModel?> {
            return arrayOfNulls(size)
        }
    }
}
