/*
 * Groups a titled text list with an optional view-all action and a list of course listing items.
 * Gson maps it from JSON, and it is parceled in the order title, viewAll, items.
 */
package co.valmera.app.data.model.dynamiccards.TextList

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CourseListingItemModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TextListModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    /**
     * Defaults to an empty list, so a response without an "items" key leaves it empty rather than
     * null.
     */
    @SerializedName("items")
    @Expose
    var items: ArrayList<CourseListingItemModel>? = arrayListOf()

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        // Relies on the CREATOR of CourseListingItemModel to rebuild each entry; a null list
        // written by writeTypedList reads back as null.
        items = parcel.createTypedArrayList(CourseListingItemModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextListModel> {
        override fun createFromParcel(parcel: Parcel): TextListModel {
            return TextListModel(parcel)
        }

        override fun newArray(size: Int): Array<TextListModel?> {
            return arrayOfNulls(size)
        }
    }
}
