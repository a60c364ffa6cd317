/*
 * Holds the texts, image link and two call-to-action models of a course feedback card as Gson
 * fills them from JSON, and copies them through a Parcel. writeToParcel and the Parcel constructor
 * handle the same seven fields in the same order, with strings and nested models mixed. A field
 * added to one must be added at the same place in the other. selectedValue is left out of both, so
 * after a Parcel round trip it is false again.
 */
package co.valmera.app.data.model.dynamiccards.coursefeedback

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseFeedbackModel() : Parcelable {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    @SerializedName("heading1")
    @Expose
    var heading1: String? = null

    @SerializedName("subHeading")
    @Expose
    var subHeading: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("cta")
    @Expose
    var cta: CTAModel? = null

    // Not written to the parcel
    var selectedValue: Boolean = false


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeString(heading)
        parcel.writeString(heading1)
        parcel.writeString(subHeading)
        parcel.writeString(imageUrl)
        parcel.writeParcelable(cta, flags)
    }

    companion object CREATOR : Parcelable.Creator<CourseFeedbackModel> {
        override fun createFromParcel(parcel: Parcel): CourseFeedbackModel {
            return CourseFeedbackModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseFeedbackModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are read strictly in the order writeToParcel wrote them. Any shift would put a string
     * into the wrong field or break a nested model read.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        heading = parcel.readString()
        heading1 = parcel.readString()
        subHeading = parcel.readString()
        imageUrl = parcel.readString()
        cta = parcel.readParcelable(CTAModel::class.java.classLoader)
    }
}
