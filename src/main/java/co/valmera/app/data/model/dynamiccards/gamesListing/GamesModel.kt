/*
 * Holds a games card as Gson maps it from JSON: a title, a view-all action, headings and a list of
 * game entries. Only title, viewAll, heading and subHeading go through the Parcel, in that order.
 * contents is skipped, so a model rebuilt from a Parcel has an empty list and none of the entries.
 */
package co.valmera.app.data.model.dynamiccards.gamesListing

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GamesModel() : Parcelable {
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

    // Not written to the parcel
    @SerializedName("lists")
    @Expose
    var contents: ArrayList<GamesData>? = ArrayList()

    /**
     * One entry of the "lists" array, where the JSON keys imageUrl and heading map to icon and
     * title. The class is not Parcelable, and contents is not written to the Parcel.
     */
    class GamesData {
        @SerializedName("imageUrl")
        @Expose
        var icon: String? = null

        @SerializedName("heading")
        @Expose
        var title: String? = null

        @SerializedName("description")
        @Expose
        var description: String? = null

        @SerializedName("cta")
        @Expose
        var cta: CTAModel? = null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeString(heading)
        parcel.writeString(subHeading)
    }

    companion object CREATOR : Parcelable.Creator<GamesModel> {
        override fun createFromParcel(parcel: Parcel): GamesModel {
            return GamesModel(parcel)
        }

        override fun newArray(size: Int): Array<GamesModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the four fields in the order writeToParcel wrote them, while contents keeps the empty
     * list set by this().
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        heading = parcel.readString()
        subHeading = parcel.readString()
    }
}
