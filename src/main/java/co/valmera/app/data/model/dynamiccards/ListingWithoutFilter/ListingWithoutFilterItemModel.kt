/*
 * Models one row of the listing card, with heading texts and an icon, a status, a deeplink and an
 * optional footer, filled from JSON by Gson. Its parcel form is three strings followed by three
 * nested parcelables, and the parcel constructor reads them in the same order, so an item survives
 * being passed between components.
 */
package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListingWithoutFilterItemModel() : Parcelable {
    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("subHeading")
    var subHeading: String? = null

    @Expose
    @SerializedName("subHeadingIcon")
    var subHeadingIcon: String? = null

    /**
     * The "status" key is parsed as a FeedbackOptionsModel, so the JSON under it must have that
     * model's shape for Gson to read it.
     */
    @Expose
    @SerializedName("status")
    var status: FeedbackOptionsModel? = null

    @Expose
    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null

    @Expose
    @SerializedName("footer")
    var footer: ListingWithoutFilterItemFooterModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeString(subHeadingIcon)
        // Each nested object is written by its own writeToParcel, or as a null marker when absent.
        parcel.writeParcelable(status, flags)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeParcelable(footer, flags)
    }

    constructor(parcel: Parcel) : this() {
        heading = parcel.readString()
        subHeading = parcel.readString()
        subHeadingIcon = parcel.readString()
        // Each read passes the matching class's loader, and the three reads must keep the write
        // order of status, deeplink, then footer.
        status = parcel.readParcelable(FeedbackOptionsModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        footer = parcel.readParcelable(ListingWithoutFilterItemFooterModel::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListingWithoutFilterItemModel> {
        override fun createFromParcel(parcel: Parcel): ListingWithoutFilterItemModel {
            return ListingWithoutFilterItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ListingWithoutFilterItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
