/*
 * Models a feedback card: title, view-all action, heading, subheading, deeplink, a selection limit
 * and a list of options. Gson maps these from JSON, and the card is copied through a Parcel.
 * writeToParcel and the Parcel constructor handle these seven fields in one order. Two more
 * properties hold values set in code; they have no JSON mapping and are not parcelled.
 */
package co.valmera.app.data.model.dynamiccards.Feedback

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedbackModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    /**
     * Neither this nor selectedValue is annotated or written to the Parcel, so a copy rebuilt by
     * CREATOR has both as null.
     */
    var submitted: String? = null

    var selectedValue: String? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    /**
     * Stays -1 when the JSON has no "maxSelection" key, since Gson keeps the default set by the
     * no-arg constructor.
     */
    @SerializedName("maxSelection")
    @Expose
    var maxSelection: Int = -1

    @SerializedName("options")
    @Expose
    var options: ArrayList<FeedbackOptionsModel>? = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeInt(maxSelection)
        parcel.writeTypedList(options)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        heading = parcel.readString()
        subHeading = parcel.readString()
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        maxSelection = parcel.readInt()
        options = parcel.createTypedArrayList(FeedbackOptionsModel.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<FeedbackModel> {
        override fun createFromParcel(parcel: Parcel): FeedbackModel {
            return FeedbackModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackModel?> {
            return arrayOfNulls(size)
        }
    }
}
