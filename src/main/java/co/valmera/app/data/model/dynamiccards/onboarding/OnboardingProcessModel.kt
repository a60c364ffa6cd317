package co.valmera.app.data.model.dynamiccards.onboarding

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.GraphQLBaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * GraphQL response whose data payload is an OnboardingModel.
 */
class OnboardingProcessModel() :GraphQLBaseResponseModel(), Parcelable {

    @Expose
    @SerializedName("data")
    var data: OnboardingModel? = null

    /**
     * The parcel layout is only what GraphQLBaseResponseModel writes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is read from the parcel here, so every field keeps its initial value.
     */
    constructor(parcel: Parcel) : this()

    companion object CREATOR : Parcelable.Creator<OnboardingProcessModel> {
        override fun createFromParcel(parcel: Parcel): OnboardingProcessModel {
            return OnboardingProcessModel(parcel)
        }

        override fun newArray(size: Int): Array<OnboardingProcessModel?> {
            return arrayOfNulls(size)
        }
    }

}
