/*
 * Holds an onboarding progress card that Gson fills from the JSON keys named in @SerializedName,
 * and carries it between Android components as a Parcelable. Gson builds it through the no-arg
 * constructor, so keys missing from the JSON leave fields at their defaults. The parcel
 * constructor rebuilds the fields in the order writeToParcel writes them, with the track list sent
 * as a JSON string.
 */
package co.valmera.app.data.model.dynamiccards.onboarding

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.EmblemModel
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class OnboardingModel() :Parcelable{

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("headingColor")
    var headingColor: String? = null

    @Expose
    @SerializedName("emblem")
    var emblem: EmblemModel? = null

    /**
     * Filled from the JSON key progress. It is nullable, so the parcel code uses writeValue and
     * readValue, which carry a null instead of forcing a number.
     */
    @Expose
    @SerializedName("progress")
    var progess: Int? = 0

    @Expose
    @SerializedName("viewAll")
    var viewAll: CTAModel? = null

    /**
     * Filled from the progressTasks JSON array. It starts empty, so a response without that key
     * leaves an empty list.
     */
    @Expose
    @SerializedName("progressTasks")
    var contents: ArrayList<OnboardingTrack> = arrayListOf()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order title, heading, headingColor, emblem, progess, viewAll, contents must match
     * the read order in the parcel constructor. The tracks aren't Parcelable: they go as JSON.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(heading)
        parcel.writeString(headingColor)
        parcel.writeParcelable(emblem, flags)
        parcel.writeValue(progess)
        parcel.writeParcelable(viewAll, flags)
        // A plain Gson() ignores @Expose, so every field of each track goes into this JSON string.
        parcel.writeString(Gson().toJson(contents))
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        heading = parcel.readString()
        headingColor = parcel.readString()
        emblem = parcel.readParcelable(EmblemModel::class.java.classLoader)
        // The as? cast yields null instead of throwing when the stored value is null or not an
        // Int.
        progess = parcel.readValue(Int::class.java.classLoader) as? Int
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        contents = Gson().fromJson(parcel.readString(), object : TypeToken<ArrayList<OnboardingTrack>>() {}.type)
    }

    /**
     * One task from the progressTasks array. In a parcel it is carried only inside the JSON
     * string, never as a Parcelable.
     */
    inner class OnboardingTrack {

        @Expose
        @SerializedName("icon")
        var icon: String? = null

        @Expose
        @SerializedName("heading")
        var heading: String? = null

        @Expose
        @SerializedName("headingColor")
        var headingColor: String? = null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("descriptionColor")
        var descriptionColor: String? = null

        @Expose
        @SerializedName("emblem")
        var emblem: EmblemModel? = null

        @Expose
        @SerializedName("deeplink")
        var deeplink: DeeplinkModel? = null
    }

    /**
     * Android finds this named companion as the static CREATOR field when readParcelable rebuilds
     * an OnboardingModel.
     */
    companion object CREATOR : Parcelable.Creator<OnboardingModel> {
        override fun createFromParcel(parcel: Parcel): OnboardingModel {
            return OnboardingModel(parcel)
        }

        override fun newArray(size: Int): Array<OnboardingModel?> {
            return arrayOfNulls(size)
        }
    }

}
