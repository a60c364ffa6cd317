/*
 * Holds one events carousel: a title, a "view all" call-to-action and a list of card models. Gson
 * fills it from JSON, and it is flattened into a Parcel for transfer. writeToParcel and the Parcel
 * constructor handle the fields in the same order (title, viewAll, cards), and that shared order
 * is what keeps them aligned.
 */
package co.valmera.app.data.model.dynamiccards.CarouselEvents

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarouselEventsModel: Parcelable {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    /**
     * Starts as an empty list, but an explicit JSON null or a null written to the Parcel can still
     * leave it null.
     */
    @Expose
    @SerializedName("cards")
    var cards: ArrayList<CardResponseModel>? = arrayListOf()

    constructor() : super()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        // writeTypedList marks a null list with -1, and createTypedArrayList turns that back into
        // null. So both null and empty lists come back exactly as they were written.
        parcel.writeTypedList(cards)
    }

    override fun describeContents(): Int = 0

    /**
     * Delegates to this() so the field initializers run first, then overwrites each field from the
     * Parcel.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        this.cards = parcel.createTypedArrayList(CardResponseModel.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<CarouselEventsModel> {
        override fun createFromParcel(parcel: Parcel): CarouselEventsModel {
            return CarouselEventsModel(parcel)
        }

        override fun newArray(size: Int): Array<CarouselEventsModel?> {
            return arrayOfNulls(size)
        }
    }
}
