/*
 * Describes a featured-card carousel: a title, a "view all" call-to-action and a list of image
 * entries. Gson fills it from JSON, and it is copied through a Parcel. The Parcel write and the
 * Parcel constructor visit title, viewAll and images in one fixed order, so a new field must be
 * added at the same position on both sides.
 */
package co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselFeaturedCardModel : Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("images")
    var images: ArrayList<CarouselFeaturedCardContentModel>? = arrayListOf()

    constructor() : super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        // Writing a typed list stores each element through its own writeToParcel, without class
        // names. Reading it back relies on CarouselFeaturedCardContentModel.CREATOR, and a null
        // list is written as -1 and read back as null.
        parcel.writeTypedList(images)
    }

    override fun describeContents(): Int = 0

    /**
     * Chains to this() so the defaults are set before the Parcel values replace them.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        this.images = parcel.createTypedArrayList(CarouselFeaturedCardContentModel.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<CarouselFeaturedCardModel> {
        override fun createFromParcel(parcel: Parcel): CarouselFeaturedCardModel {
            return CarouselFeaturedCardModel(parcel)
        }

        override fun newArray(size: Int): Array<CarouselFeaturedCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
