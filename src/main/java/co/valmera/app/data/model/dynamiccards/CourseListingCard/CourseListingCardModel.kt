/*
 * Models a course listing card with a title, a starUrl string, a view-all action, a count and its
 * items. Gson maps these from JSON, and the card is copied through a Parcel. Both parcel methods
 * handle the five fields in the same order, with the int count between the nested parcelable and
 * the typed list.
 */
package co.valmera.app.data.model.dynamiccards.CourseListingCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CourseListingItemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseListingCardModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("starUrl")
    @Expose
    var starUrl: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    /**
     * Stays -1 when the JSON lacks "count", because Gson builds the object through the no-arg
     * constructor and only overwrites the keys it finds.
     */
    @SerializedName("count")
    @Expose
    var count: Int = -1

    @SerializedName("items")
    @Expose
    var items: ArrayList<CourseListingItemModel>? = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(starUrl)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeInt(count)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        starUrl = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        count = parcel.readInt()
        // Rebuilds each item with CourseListingItemModel.CREATOR; a null list written earlier
        // comes back as null rather than empty.
        items = parcel.createTypedArrayList(CourseListingItemModel.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<CourseListingCardModel> {
        override fun createFromParcel(parcel: Parcel): CourseListingCardModel {
            return CourseListingCardModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseListingCardModel?> {
            return arrayOfNulls(size)
        }
    }


}
