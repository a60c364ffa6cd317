/*
 * Pairs the parent's GraphQL response fields with a "data" payload of type ContentCarouselModel
 * and makes the whole response Parcelable. Reading mirrors writing: the parent's state first, then
 * data.
 */
package co.valmera.app.data.model.dynamiccards.ContentCarousel

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentCarouselBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    @Expose
    @SerializedName("data")
    var data: ContentCarouselModel? = null

    constructor() : super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order matters here: super(parcel) in the Parcel constructor consumes the parent's values
        // before data is read.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : super(parcel) {
        // Returns null when null was written. The class loader lets the framework locate
        // ContentCarouselModel's CREATOR.
        data = parcel.readParcelable(ContentCarouselModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<ContentCarouselBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): ContentCarouselBaseResponseModel {
            return ContentCarouselBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ContentCarouselBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
