/*
 * Holds a Continue card payload under the GraphQL base response, so Gson can fill it from the
 * "data" key and it can cross a Parcel. The base-class fields are written and read first, then the
 * nested model.
 */
package co.valmera.app.data.model.dynamiccards.Continue

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContinueBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    @SerializedName("data")
    @Expose
    var data: ContinueLearningModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must read in the same order writeToParcel wrote: super(parcel) takes the base fields before
     * data is read.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(ContinueLearningModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<ContinueBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): ContinueBaseResponseModel {
            return ContinueBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ContinueBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
