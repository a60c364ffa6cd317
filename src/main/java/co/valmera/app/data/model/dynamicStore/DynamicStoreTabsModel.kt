/*
 * Holds one store tab as parsed from JSON by Gson, and carries it between Android components as a
 * Parcelable. Gson fills the mutable fields through the no-argument constructor, matching each one
 * to the key in its @SerializedName. The parcel constructor and writeToParcel copy the same ten
 * fields in one fixed order, so any field that is added, removed or moved must be changed in both
 * places together.
 */
package co.valmera.app.data.model.dynamicStore

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DynamicStoreTabsModel() : Parcelable {

    @SerializedName("name")
    @Expose
     var name: String? = null

    @SerializedName("cacheKey")
    @Expose
     var cacheKey: String? = null

    @SerializedName("query")
    @Expose
     var query: String? = null

    /**
     * The JSON key refTabCategoryId is stored under the name tabCategoryId, so the payload must
     * use the key, not the property name.
     */
    @SerializedName("refTabCategoryId")
    @Expose
     var tabCategoryId: String? = null

    /**
     * Read from the key hasSearchComponent. It stays false when the key is missing, because the
     * no-argument constructor sets it before Gson fills in the fields.
     */
    @SerializedName("hasSearchComponent")
    @Expose
     var showSearch: Boolean = false

    @SerializedName("filterQuery")
    @Expose
     var filterQuery: String? = null

    @SerializedName("tabType")
    @Expose
     var tabType: String? = null

    @SerializedName("order")
    @Expose
     var order: String? = null

    @SerializedName("slug")
    @Expose
     var slug: String? = null

    @SerializedName("deeplink")
    @Expose
     var deeplink: String? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        cacheKey = parcel.readString()
        query = parcel.readString()
        tabCategoryId = parcel.readString()
        // The flag travels as a single byte: true is written as 1, and any byte that is not zero
        // reads back as true.
        showSearch = parcel.readByte() != 0.toByte()
        filterQuery = parcel.readString()
        tabType = parcel.readString()
        order = parcel.readString()
        slug = parcel.readString()
        deeplink = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(cacheKey)
        parcel.writeString(query)
        parcel.writeString(tabCategoryId)
        parcel.writeByte(if (showSearch) 1 else 0)
        parcel.writeString(filterQuery)
        parcel.writeString(tabType)
        parcel.writeString(order)
        parcel.writeString(slug)
        parcel.writeString(deeplink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild this class. TabsWithAuth also passes it to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<DynamicStoreTabsModel> {
        override fun createFromParcel(parcel: Parcel): DynamicStoreTabsModel {
            return DynamicStoreTabsModel(parcel)
        }

        override fun newArray(size: Int): Array<DynamicStoreTabsModel?> {
            return arrayOfNulls(size)
        }
    }

}
