/*
 * Describes the Continue learning section: a title, a view-all action, a deeplink and a list of
 * content items. Gson fills these from their JSON keys, and the object is copied through a Parcel.
 * writeToParcel and the Parcel constructor handle the four fields in one fixed order, so any new
 * field must go at the same position in both.
 */
package co.valmera.app.data.model.dynamiccards.Continue

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.ContentResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContinueLearningModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title : String? = null

    @SerializedName("viewAll")
    @Expose
    var viewAll : CTAModel? = null

    @SerializedName("deeplink")
    @Expose
    var deeplink : DeeplinkModel? = null

    @SerializedName("contents")
    @Expose
    var contents : ArrayList<ContentResponseModel>? = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(viewAll, flags)
        parcel.writeParcelable(deeplink, flags)
        parcel.writeTypedList(contents)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        viewAll = parcel.readParcelable(CTAModel::class.java.classLoader)
        deeplink = parcel.readParcelable(DeeplinkModel::class.java.classLoader)
        contents = parcel.createTypedArrayList(ContentResponseModel.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<ContinueLearningModel> {
        override fun createFromParcel(parcel: Parcel): ContinueLearningModel {
            return ContinueLearningModel(parcel)
        }

        override fun newArray(size: Int): Array<ContinueLearningModel?> {
            return arrayOfNulls(size)
        }
    }
}
