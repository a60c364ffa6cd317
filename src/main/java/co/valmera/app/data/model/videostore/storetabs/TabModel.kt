/*
 * Describes one store tab as it arrives from the server: its name and category, sort options,
 * filters and categories. Gson fills the fields from JSON, and the Parcelable side lets a tab,
 * including its nested lists, be passed through a Parcel. Each list is written with writeTypedList
 * and rebuilt with the matching creator, so every element type must be Parcelable. The nested sort
 * options use the same pattern for their own fields.
 */
package co.valmera.app.data.model.videostore.storetabs

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.NameId

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TabModel() : Parcelable {

    @Expose
    @SerializedName("tabName")
    var tabName: String? = null

    @Expose
    @SerializedName("tabCategory")
    var tabCategory: String? = null

    @Expose
    @SerializedName("sortData")
    var sortData: ArrayList<SortData>? = null

    @Expose
    @SerializedName("filters")
    var filters: ArrayList<NameId>? = null

    @Expose
    @SerializedName("categories")
    var categories: ArrayList<NameId>? = null


    /**
     * Reads in the same order writeToParcel writes: two strings, then the sort, filter and
     * category lists. A list written as null comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        tabName = parcel.readString()
        tabCategory = parcel.readString()
        sortData = parcel.createTypedArrayList(SortData)
        filters = parcel.createTypedArrayList(NameId.CREATOR)
        categories = parcel.createTypedArrayList(NameId.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        parcel.writeString(tabCategory)
        parcel.writeTypedList(sortData)
        parcel.writeTypedList(filters)
        parcel.writeTypedList(categories)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabModel> {
        override fun createFromParcel(parcel: Parcel): TabModel {
            return TabModel(parcel)
        }

        override fun newArray(size: Int): Array<TabModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One sort choice on a tab, with an id, a value, a display name and an order text.
     */
    class SortData() : Parcelable {

        @Expose
        @SerializedName("id")
        var id: Int? = null

        @Expose
        @SerializedName("value")
        var value: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("order")
        var order: String? = null


        /**
         * Mirrors SortData.writeToParcel field by field; a null id is kept as null through
         * readValue.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readValue(Int::class.java.classLoader) as? Int
            value = parcel.readString()
            name = parcel.readString()
            order = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeString(value)
            parcel.writeString(name)
            parcel.writeString(order)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SortData> {
            override fun createFromParcel(parcel: Parcel): SortData {
                return SortData(parcel)
            }

            override fun newArray(size: Int): Array<SortData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
