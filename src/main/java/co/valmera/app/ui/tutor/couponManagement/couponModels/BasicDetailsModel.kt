/*
 * Holds two nullable status flags parsed by Gson and lets them cross Android component boundaries
 * in a Parcel. The Parcel constructor must read active and then expired, the same order in which
 * writeToParcel writes them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BasicDetailsModel() : Parcelable {

    @SerializedName("isActive")
    @Expose
    var active: Boolean? = null

    @SerializedName("isExoired")
    @Expose
    var expired: Boolean? = null

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        // The safe cast turns a null entry, or one of another type, into null instead of throwing.
        // A missing flag therefore stays unknown rather than becoming false.
        active = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        expired = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(active)
        parcel.writeValue(expired)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BasicDetailsModel> {
        override fun createFromParcel(parcel: Parcel): BasicDetailsModel {
            return BasicDetailsModel(parcel)
        }

        override fun newArray(size: Int): Array<BasicDetailsModel?> {
            return arrayOfNulls(size)
        }
    }

}
