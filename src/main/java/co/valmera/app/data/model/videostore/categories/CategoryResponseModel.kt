/*
 * Gson model for a category list whose entries each carry their subcategories, plus a total count.
 * Each CategoryResponse also works as a list item through Selectable, keeping a local selected
 * flag, and can pass between Android components as a Parcelable. Parceling carries only id and
 * name, while equality and hashing use id and parentId.
 */
package co.valmera.app.data.model.videostore.categories

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.Selectable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryResponseModel {
    @Expose
    @SerializedName("catGroupedWithSubcat")
    var categories: ArrayList<CategoryResponse>? = null

    @Expose
    @SerializedName("totalCount")
    var totalCount: Int? = -1

    class CategoryResponse : Selectable, Parcelable {
        @Expose
        @SerializedName("id")
        var id: Int? = -1

        @Expose
        @SerializedName("parentId")
        var parentId: Int? = -1

        @Expose
        @SerializedName("name")
        var name: String? = ""

        @Expose
        @SerializedName("subCat")
        var subCat: ArrayList<NameId>? = ArrayList()

        @Expose
        @SerializedName("courseCount")
        var courseCount: Int = 0

        @Expose
        @SerializedName("deeplink")
        var deeplink: DeeplinkModel? = null

        /**
         * Local UI state with no SerializedName or Expose; Gson only skips it when it is set to
         * require Expose.
         */
        var selected: Boolean = false

        constructor()

        /**
         * Reads in the same order writeToParcel writes. parentId, subCat, courseCount, deeplink
         * and selected keep their defaults after a round trip, so a parceled copy equals its
         * source only when the source's parentId was -1.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readValue(Int::class.java.classLoader) as? Int
            name = parcel.readString()
        }

        override fun toString(): String {
            return name ?: ""
        }

        override fun getItemId(): String {
            // A null id yields the text "null", through Kotlin's nullable toString.
            return id.toString()
        }

        override fun isSelected(): Boolean {
            return selected
        }

        override fun setIsSelected(selected: Boolean) {
            this.selected = selected
        }

        override fun getItemName(): String? {
            return name
        }

        /**
         * s must be non-null and parse as an Int, or this throws.
         */
        fun setItemId(s: String?) {
            id = s!!.toInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two categories are equal when both id and parentId match, whatever their names or
         * selection.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is CategoryResponse) return false

            if (id != other.id) return false
            if (parentId != other.parentId) return false

            return true
        }

        /**
         * Mirrors equals, with null counted as 0: id 5 and parentId 2 give 31*5+2 = 157.
         */
        override fun hashCode(): Int {
            var result = id ?: 0
            result = 31 * result + (parentId ?: 0)
            return result
        }

        /**
         * Named CREATOR so the companion is exposed as the static CREATOR field that Android's
         * Parcelable lookup expects.
         */
        companion object CREATOR : Parcelable.Creator<CategoryResponse> {
            override fun createFromParcel(parcel: Parcel): CategoryResponse {
                return CategoryResponse(parcel)
            }

            override fun newArray(size: Int): Array<CategoryResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
