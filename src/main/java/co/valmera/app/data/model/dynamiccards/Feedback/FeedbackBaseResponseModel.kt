/*
 * Carries a FeedbackModel as "data" on top of the GraphQL base response, for Gson parsing and for
 * passing through a Parcel. The base fields come first in both writeToParcel and the Parcel
 * constructor, then data.
 */
package co.valmera.app.data.model.dynamiccards.Feedback

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedbackBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()
    @SerializedName("data")
    @Expose
    var data: FeedbackModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must mirror writeToParcel: base fields through super(parcel), then the nested
     * feedback model.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(FeedbackModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<FeedbackBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): FeedbackBaseResponseModel {
            return FeedbackBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
