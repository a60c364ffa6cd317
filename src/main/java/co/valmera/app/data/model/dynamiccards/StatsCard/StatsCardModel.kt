/*
 * Groups a titled stats card with an optional view-all action and its list of item tiles. Gson
 * maps it from JSON, and it is parceled in the order title, viewAll, cards.
 */
package co.valmera.app.data.model.dynamiccards.StatsCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsCardModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    /**
     * Starts as an empty list, so JSON without a "cards" key leaves it empty, while an explicit
     * null sets it to null.
     */
    @SerializedName("cards")
    @Expose
    var cards: ArrayList<StatsCardItemModel>? = arrayListOf()

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        // Passes the item companion object as the creator; a null list written by writeTypedList
        // reads back as null, and an empty one reads back empty.
        cards = parcel.createTypedArrayList(StatsCardItemModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeTypedList(cards)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatsCardModel> {
        override fun createFromParcel(parcel: Parcel): StatsCardModel {
            return StatsCardModel(parcel)
        }

        override fun newArray(size: Int): Array<StatsCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
