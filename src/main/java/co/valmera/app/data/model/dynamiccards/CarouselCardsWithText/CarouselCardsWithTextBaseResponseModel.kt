/*
 * Wraps a GraphQL response whose "data" member holds a carousel of cards with a heading and
 * description. Gson parses it, and it passes between Android components as a Parcelable.
 */
package co.valmera.app.data.model.dynamiccards.CarouselCardsWithText

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselCardsWithTextBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()
    @SerializedName("data")
    @Expose
    var data: CarouselCardsWithTextModel? = null

    /**
     * The base constructor reads the base fields first, matching writeToParcel, which writes them
     * before data. The nested model's class loader lets readParcelable rebuild it, and a data
     * written as null comes back as null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(CarouselCardsWithTextModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarouselCardsWithTextBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): CarouselCardsWithTextBaseResponseModel {
            return CarouselCardsWithTextBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CarouselCardsWithTextBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
