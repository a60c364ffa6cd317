/*
 * Holds a content carousel: a title, a "view all" call-to-action, an image list and an auto-scroll
 * setting. Gson parses it, and it is passed through a Parcel. Unlike the other carousel models,
 * its list and number use the Parcel's generic value encoding, which tags each value with its
 * type. Writing and reading follow the same order: title, viewAll, images, autoScroll.
 */
package co.valmera.app.data.model.dynamiccards.ContentCarousel

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CardImageResponse

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentCarouselModel : Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("images")
    var images: ArrayList<CardImageResponse>? = arrayListOf()

    /**
     * Holds -1 whenever the object is built through the no-argument constructor and the value is
     * never set afterward.
     */
    @Expose
    @SerializedName("autoScroll")
    var autoScroll: Int? = -1

    constructor() : super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        // writeList writes each element through writeValue, so every CardImageResponse is stored
        // with a type tag. A null list is written as length -1.
        parcel.writeList(images)
        parcel.writeValue(autoScroll)
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : this() {
        title= parcel.readString()
        viewAll= parcel.readParcelable(CTAModel::class.java.classLoader)
        // readList appends into this fresh list and adds nothing for a -1 length. As a result, a
        // null images list comes back empty, not null.
        images = arrayListOf<CardImageResponse>().also { parcel.readList(it, CardImageResponse::class.java.classLoader) }
        // writeValue stored a type tag before the number, so readValue returns an Integer or null.
        // The safe cast leaves autoScroll null in every other case, including when null was
        // written.
        autoScroll = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    companion object CREATOR : Parcelable.Creator<ContentCarouselModel> {
        override fun createFromParcel(parcel: Parcel): ContentCarouselModel {
            return ContentCarouselModel(parcel)
        }

        override fun newArray(size: Int): Array<ContentCarouselModel?> {
            return arrayOfNulls(size)
        }
    }
}
