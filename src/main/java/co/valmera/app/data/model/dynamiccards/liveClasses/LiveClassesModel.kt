/*
 * Models a live classes card that Gson fills from the keys contents, title, viewAll and deeplink.
 * The contents list is carried across Parcel round trips along with the other fields.
 */
package co.valmera.app.data.model.dynamiccards.liveClasses

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.LiveClassResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiveClassesModel() : Parcelable{
    /**
     * The list starts empty and non-null, so a missing contents key leaves an empty list rather
     * than null.
     */
    @Expose
    @SerializedName("contents")
    var contents : ArrayList<LiveClassResponse> = ArrayList()

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null

    /**
     * Writes title, viewAll, deeplink and contents in that order, and the constructor reads them
     * back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeParcelable(deeplink, flags)
        // writeList stores the element count and then writes each element with writeValue, so
        // three classes become a count of 3 followed by three tagged entries.
        parcel.writeList(contents)
    }

    /**
     * Fields are restored in write order; contents is filled into the list from the primary
     * constructor.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        // readList appends, so the empty starting list ends up holding exactly the written
        // entries, each resolved with the LiveClassResponse class loader.
        parcel.readList(contents, LiveClassResponse::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveClassesModel> {
        override fun createFromParcel(parcel: Parcel): LiveClassesModel {
            return LiveClassesModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveClassesModel?> {
            return arrayOfNulls(size)
        }
    }

}
