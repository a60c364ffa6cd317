/*
 * A titled carousel section with a view-all action and a list of CarouselCardItemNew items, read
 * from JSON and parceled with the list written as a generic list.
 */
package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselCardNew() : Parcelable {

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("content")
    var content: ArrayList<CarouselCardItemNew>? = ArrayList()

    /**
     * Reads title, viewAll and then content, matching the write order below.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        // readList appends into the existing list, so the items land in the empty list from the
        // initializer. The loader resolves each element's class from the name writeList stored.
        content?.let { parcel.readList(it, CarouselCardItemNew::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeList(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarouselCardNew> {
        override fun createFromParcel(parcel: Parcel): CarouselCardNew {
            return CarouselCardNew(parcel)
        }

        override fun newArray(size: Int): Array<CarouselCardNew?> {
            return arrayOfNulls(size)
        }
    }
}
