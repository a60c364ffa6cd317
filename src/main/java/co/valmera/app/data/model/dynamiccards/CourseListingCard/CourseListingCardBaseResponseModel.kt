/*
 * Holds a course listing card under the GraphQL base response, so Gson can fill it from the "data"
 * key and it can be carried through a Parcel. The base class writes and reads its own fields
 * first, then the nested card follows.
 */
package co.valmera.app.data.model.dynamiccards.CourseListingCard

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseListingCardBaseResponseModel : GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    @SerializedName("data")
    @Expose
    var data: CourseListingCardModel? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * super(parcel) has to run before data is read, to match the order in writeToParcel; swapping
     * them would misread the stream.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(CourseListingCardModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<CourseListingCardBaseResponseModel> {
        override fun createFromParcel(parcel: Parcel): CourseListingCardBaseResponseModel {
            return CourseListingCardBaseResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseListingCardBaseResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
