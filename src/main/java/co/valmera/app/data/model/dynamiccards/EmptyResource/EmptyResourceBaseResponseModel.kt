/*
 * Carries a CardResponseModel as "data" on top of the GraphQL base response, so Gson can fill it
 * and it can pass through a Parcel. The base class's fields are written and read before data.
 */
package co.valmera.app.data.model.dynamiccards.EmptyResource

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EmptyResourceBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    @SerializedName("data")
    @Expose
    var data: CardResponseModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Reads after super(parcel) so the order matches writeToParcel. The class loader of
        // CardResponseModel is used to rebuild it, and a null data comes back as null.
        data = parcel.readParcelable(CardResponseModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<EmptyResourceBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): EmptyResourceBaseResponseModel {
            return EmptyResourceBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<EmptyResourceBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
