/*
 * Models the listing card body: a title, a view-all call to action and the list of item rows. It
 * is parcelled as title, call to action, then the typed item list, and read back in that order.
 */
package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListingWithoutFilterModel() : Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("items")
    var items: ArrayList<ListingWithoutFilterItemModel>? = arrayListOf()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        // A null list is stored as a size of -1.
        parcel.writeTypedList(items)
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        // The item companion rebuilds each row, and a stored -1 gives back null, not an empty
        // list.
        items = parcel.createTypedArrayList(ListingWithoutFilterItemModel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListingWithoutFilterModel> {
        override fun createFromParcel(parcel: Parcel): ListingWithoutFilterModel {
            return ListingWithoutFilterModel(parcel)
        }

        override fun newArray(size: Int): Array<ListingWithoutFilterModel?> {
            return arrayOfNulls(size)
        }
    }
}
