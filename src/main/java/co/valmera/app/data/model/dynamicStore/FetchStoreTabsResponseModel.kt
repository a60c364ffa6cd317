/*
 * Wraps the store-tabs response. Gson puts the payload's data object into data, and parcelling
 * writes and reads only that nested TabsWithAuth, which in turn carries the tab list.
 */
package co.valmera.app.data.model.dynamicStore

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FetchStoreTabsResponseModel() : GraphQLBaseResponseModel(), Parcelable {

    @SerializedName("data")
    @Expose
     var data: TabsWithAuth? = null

    constructor(parcel: Parcel) : this() {
        // writeParcelable records the class before the contents, so this class loader resolves it.
        // A null data is written as a marker and reads back as null.
        data = parcel.readParcelable(TabsWithAuth::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FetchStoreTabsResponseModel> {
        override fun createFromParcel(parcel: Parcel): FetchStoreTabsResponseModel {
            return FetchStoreTabsResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<FetchStoreTabsResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
