/*
 * Describes a web view card, parsed by Gson from the JSON keys in @SerializedName: a title, a url,
 * an optional view-all action and a height. It is Parcelable, and the parcel constructor reads the
 * fields in the order writeToParcel writes them.
 */
package co.valmera.app.data.model.dynamiccards.webview

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.dynamiccards.CTAModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WebViewModel() : Parcelable {

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    /**
     * Stays -1 when the JSON has no height key, since Gson starts from the no-arg constructor.
     */
    @Expose
    @SerializedName("height")
    var height = -1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeInt(height)
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        url = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        height = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<WebViewModel> {
        override fun createFromParcel(parcel: Parcel): WebViewModel {
            return WebViewModel(parcel)
        }

        override fun newArray(size: Int): Array<WebViewModel?> {
            return arrayOfNulls(size)
        }
    }

}
