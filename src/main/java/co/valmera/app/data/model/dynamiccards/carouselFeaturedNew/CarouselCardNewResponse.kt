/*
 * Response wrapper that adds a CarouselCardNew data field to the GraphQL base response. Parceling
 * handles whatever the base class writes first, then data.
 */
package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselCardNewResponse : GraphQLBaseResponseModel, Parcelable{
    constructor() : super()

    @Expose
    @SerializedName("data")
    var data: CarouselCardNew? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The super call has to come first because the Parcel constructor runs super(parcel)
        // before reading data; swapping the order on either side misaligns the reads.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(CarouselCardNew::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<CarouselCardNewResponse> {
        override fun createFromParcel(parcel: Parcel): CarouselCardNewResponse {
            return CarouselCardNewResponse(parcel)
        }

        override fun newArray(size: Int): Array<CarouselCardNewResponse?> {
            return arrayOfNulls(size)
        }
    }
}
