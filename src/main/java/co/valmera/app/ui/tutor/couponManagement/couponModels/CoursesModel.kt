/*
 * A Gson model for a store course a coupon applies to. It is parcelable, with id, name, imageUrl
 * and price written and read in the same order.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A store course a coupon applies to.
 */
class CoursesModel() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("price")
    @Expose
    var price: Float? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        imageUrl = parcel.readString()
        // price is read with readValue to match writeValue. The type tag lets a null price come
        // back as null rather than as a number.
        price = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    /**
     * The order here (id, name, imageUrl, price) must match the parcel constructor exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeValue(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoursesModel> {
        override fun createFromParcel(parcel: Parcel): CoursesModel {
            return CoursesModel(parcel)
        }

        override fun newArray(size: Int): Array<CoursesModel?> {
            return arrayOfNulls(size)
        }
    }
}
