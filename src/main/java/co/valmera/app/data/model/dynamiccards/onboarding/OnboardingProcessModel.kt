/*
 * Wraps an OnboardingModel as the data of a GraphQL response, on top of the fields shared through
 * GraphQLBaseResponseModel. Gson fills data through the no-arg constructor. In a parcel, the base
 * class writes and reads its own part first, and this class appends data after it.
 */
package co.valmera.app.data.model.dynamiccards.onboarding

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OnboardingProcessModel :GraphQLBaseResponseModel, Parcelable {
    constructor() : super()

    /**
     * Filled from the JSON key data. It stays null when the response has no data, and
     * readParcelable returns that null.
     */
    @Expose
    @SerializedName("data")
    var data: OnboardingModel? = null

    /**
     * The parcel layout is what GraphQLBaseResponseModel writes, then data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the base fields, then data, in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        data = parcel.readParcelable(OnboardingModel::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<OnboardingProcessModel> {
        override fun createFromParcel(parcel: Parcel): OnboardingProcessModel {
            return OnboardingProcessModel(parcel)
        }

        override fun newArray(size: Int): Array<OnboardingProcessModel?> {
            return arrayOfNulls(size)
        }
    }

}
