/*
 * Wraps a course feedback card, which Gson reads from the "data" key, in a GraphQL response that
 * can also be passed through a Parcel.
 */
package co.valmera.app.data.model.dynamiccards.coursefeedback

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseFeedbackBaseResponseModel : GraphQLBaseResponseModel, Parcelable{
    constructor() : super()
    @SerializedName("data")
    @Expose
    var data: CourseFeedbackModel? = null

    /**
     * The parent's fields go first and data goes last, and the Parcel constructor reads them back
     * in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : super(parcel) {
        // A null data written above comes back as null here.
        data = parcel.readParcelable(CourseFeedbackModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<CourseFeedbackBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): CourseFeedbackBaseResponseModel {
            return CourseFeedbackBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseFeedbackBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
