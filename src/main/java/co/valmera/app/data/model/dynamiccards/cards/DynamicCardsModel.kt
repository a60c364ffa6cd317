/*
 * Describes one dynamic card. Its type, query, cache key and order come from JSON and survive
 * parceling, while the loaded data and the status fields exist only in memory.
 */
package co.valmera.app.data.model.dynamiccards.cards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DynamicCardsModel() : Parcelable{

    @Expose
    @SerializedName("type")
    var type: CardType? = null

    @Expose
    @SerializedName("query")
    var query: String? = null

    @Expose
    @SerializedName("cacheKey")
    var cacheKey: String? = null

    @Expose
    @SerializedName("order")
    var order: String? = null


    // caching the data and loading fields
    var data: DynamicCardData<*>? = null
    /**
     * These fields are never written to the parcel. A copy rebuilt from a parcel therefore has
     * null data, isLoading true, hasError false and newPosition -1.
     */
    var isLoading = true
    var hasError = false
    var newPosition = -1


    /**
     * Writes only the four JSON fields, in the order the Parcel constructor reads them back: type,
     * query, cacheKey, order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(type, flags)
        parcel.writeString(query)
        parcel.writeString(cacheKey)
        parcel.writeString(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readParcelable(CardType::class.java.classLoader)
        query = parcel.readString()
        cacheKey = parcel.readString()
        order = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<DynamicCardsModel> {
        override fun createFromParcel(parcel: Parcel): DynamicCardsModel {
            return DynamicCardsModel(parcel)
        }

        override fun newArray(size: Int): Array<DynamicCardsModel?> {
            return arrayOfNulls(size)
        }
    }
}
