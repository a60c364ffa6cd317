/*
 * Carries the payment carousel card of a GraphQL response. Gson fills data from the "data" key,
 * and Parcelable lets the whole response be passed between Android components. The base class's
 * fields go into the Parcel before the card, and the Parcel constructor reads them back in that
 * same order.
 */
package co.valmera.app.data.model.dynamiccards.PaymentCarousel

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentCarouselBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    @SerializedName("data")
    @Expose
    var data: PaymentCarouselCardModel? = null

    constructor():super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Base fields must be written first because the Parcel constructor reads them through
        // super(parcel) before it reads data.
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(this.data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the base fields, then the card with its class's loader so its nested types resolve.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable<PaymentCarouselCardModel>(PaymentCarouselCardModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<PaymentCarouselBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): PaymentCarouselBaseResponseModel {
            return PaymentCarouselBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<PaymentCarouselBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
