/*
 * Wraps a GraphQL response whose "data" member holds one action carousel. Gson fills it through
 * the annotated field, and it moves between Android components as a Parcelable. Both the parcel
 * constructor and writeToParcel handle the base class first and only then data, so the base fields
 * always come before the carousel in the parcel.
 */
package co.valmera.app.data.model.dynamiccards.ActionCarousel

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActionCarouselBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()
    @SerializedName("data")
    @Expose
    var data: ActionCarouselModel? = null

    /**
     * super(parcel) must run before data is read, because writeToParcel writes the base fields
     * first; changing either order would misread both.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(ActionCarouselModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActionCarouselBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): ActionCarouselBaseResponseModel {
            return ActionCarouselBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ActionCarouselBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
