/*
 * Holds a staggered text card: a title, a viewAll action, a lines count and a list of
 * StaggeredTextItemModel entries. Gson fills it from JSON, and it round-trips through a Parcel in
 * the order title, viewAll, lines, items.
 */
package co.valmera.app.data.model.dynamiccards.StaggeredText

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.dynamiccards.CTAModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StaggeredTextModel : Parcelable {
    @SerializedName("items")
    @Expose
    var items: ArrayList<StaggeredTextItemModel>? = arrayListOf()

    @SerializedName("lines")
    @Expose
    var lines: Int = -1

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll: CTAModel? = null

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeParcelable(this.viewAll, flags)
        parcel.writeInt(this.lines)
        parcel.writeTypedList(this.items)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) {
        title = parcel.readString()
        viewAll = parcel.readParcelable<CTAModel>(CTAModel::class.java.classLoader)
        lines = parcel.readInt()
        // Passing the class name here hands over its companion object, which is the
        // Parcelable.Creator named CREATOR. A length of -1 in the Parcel yields null instead of a
        // list.
        items  = parcel.createTypedArrayList(StaggeredTextItemModel)
    }

    companion object CREATOR : Parcelable.Creator<StaggeredTextModel> {
        override fun createFromParcel(parcel: Parcel): StaggeredTextModel {
            return StaggeredTextModel(parcel)
        }

        override fun newArray(size: Int): Array<StaggeredTextModel?> {
            return arrayOfNulls(size)
        }
    }


}
