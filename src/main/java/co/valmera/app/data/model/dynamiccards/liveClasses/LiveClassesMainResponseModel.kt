/*
 * Wraps a live classes card under the GraphQL response key data, and makes the wrapper Parcelable
 * by parcelling only that nested model.
 */
package co.valmera.app.data.model.dynamiccards.liveClasses

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import co.valmera.app.data.model.dynamiccards.LiveClassResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiveClassesMainResponseModel() : GraphQLBaseResponseModel() ,Parcelable {

    @Expose
    @SerializedName("data")
    var data: LiveClassesModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable stores the class name before the fields, so readParcelable in the
        // constructor knows which CREATOR to use. A null data is written as a null marker and
        // restored as null.
        parcel.writeParcelable(data, flags)
    }

    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(LiveClassResponse::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveClassesMainResponseModel> {
        override fun createFromParcel(parcel: Parcel): LiveClassesMainResponseModel {
            return LiveClassesMainResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveClassesMainResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
