/*
 * A profile tab read from JSON with a name, a category, an order, an active flag, filters and
 * nested SubTabs. As a Parcelable it carries only tabName, tabCategory, order, isActive and
 * subTabs, written and read in that order. The filters list is not parcelled, so a Tab rebuilt
 * from a parcel holds an empty filters list.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Tab() : Parcelable {

    @Expose
    @SerializedName("tabName")
    var tabName: String? = null

    @Expose
    @SerializedName("tabCategory")
    var tabCategory: Int = -1

    @Expose
    @SerializedName("order")
    var order: Int = -1

    @Expose
    @SerializedName("filters")
    var filters: ArrayList<SubTabFilter> = ArrayList()

    @Expose
    @SerializedName("subTabs")
    var subTabs: ArrayList<SubTabs>? = ArrayList()

    @Expose
    @SerializedName("isActive")
    var isActive: Int = -1

    /**
     * Omits filters and subTabs to keep log output short.
     */
    override fun toString(): String {
        return "Tab(tabName=$tabName, tabCategory=$tabCategory, order=$order, isActive=$isActive)"
    }

    /**
     * The field order here must match the reading constructor; subTabs goes last and each SubTabs
     * writes itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        parcel.writeInt(tabCategory)
        parcel.writeInt(order)
        parcel.writeInt(isActive)
        parcel.writeTypedList(subTabs)
    }

    override fun describeContents(): Int = 0

    /**
     * createTypedArrayList can return null, replacing the non-null default of subTabs.
     */
    constructor(parcel: Parcel) : this() {
        tabName = parcel.readString()
        tabCategory = parcel.readInt()
        order = parcel.readInt()
        isActive = parcel.readInt()
        subTabs = parcel.createTypedArrayList(SubTabs.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<Tab> {
        override fun createFromParcel(parcel: Parcel): Tab = Tab(parcel)
        override fun newArray(size: Int): Array<Tab?> = arrayOfNulls(size)
    }
}
