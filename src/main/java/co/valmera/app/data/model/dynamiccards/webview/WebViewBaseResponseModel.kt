/*
 * Wraps a WebViewModel as the data of a GraphQL response, adding it to the fields of
 * GraphQLBaseResponseModel. Gson fills data through the no-arg constructor. The parcel code writes
 * the base part first and data last.
 */
package co.valmera.app.data.model.dynamiccards.webview

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WebViewBaseResponseModel : GraphQLBaseResponseModel ,Parcelable {
    constructor() : super()

    @Expose
    @SerializedName("data")
    var data: WebViewModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Calls super(parcel) first so that the base fields are read before data, in the same order
     * writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(WebViewModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<WebViewBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): WebViewBaseResponseModel {
            return WebViewBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<WebViewBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
