/*
 * Holds one payment carousel card: a title, two CTAModel actions and a list of
 * ListingWithoutFilterItemModel entries. Gson fills it from JSON, and it travels as a Parcelable.
 * A Parcel stores values without names, so writeToParcel and the Parcel constructor share one
 * order: title, viewAll, cta, items. Any mismatch makes every later value misread.
 */
package co.valmera.app.data.model.dynamiccards.PaymentCarousel

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentCarouselCardModel : Parcelable {

    @SerializedName("items")
    @Expose
    var items: ArrayList<ListingWithoutFilterItemModel>? = arrayListOf()

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("cta")
    @Expose
    var cta: CTAModel? = null

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeParcelable(this.viewAll, flags)
        parcel.writeParcelable(this.cta, flags)
        // A null list is written as length -1, and createTypedArrayList turns that back into null.
        // An empty list is written as length 0 and comes back empty.
        parcel.writeTypedList(this.items)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) {
        title = parcel.readString()
        viewAll = parcel.readParcelable<CTAModel>(CTAModel::class.java.classLoader)
        cta = parcel.readParcelable<CTAModel>(CTAModel::class.java.classLoader)
        items = parcel.createTypedArrayList(ListingWithoutFilterItemModel.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<PaymentCarouselCardModel> {
        override fun createFromParcel(parcel: Parcel): PaymentCarouselCardModel {
            return PaymentCarouselCardModel(parcel)
        }

        override fun newArray(size: Int): Array<PaymentCarouselCardModel?> {
            return arrayOfNulls(size)
        }
    }

}
