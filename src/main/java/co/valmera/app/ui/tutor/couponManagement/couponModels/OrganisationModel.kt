/*
 * A Gson model for an organisation's id, name and code, made parcelable. writeToParcel and the
 * parcel constructor handle the three strings in the same order, and a null string is written and
 * read back as null.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The organisation a coupon belongs to.
 */
class OrganisationModel() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        code = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion's name, CREATOR, gives the class the static field Android uses to rebuild it
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<OrganisationModel> {
        override fun createFromParcel(parcel: Parcel): OrganisationModel {
            return OrganisationModel(parcel)
        }

        override fun newArray(size: Int): Array<OrganisationModel?> {
            return arrayOfNulls(size)
        }
    }
}
