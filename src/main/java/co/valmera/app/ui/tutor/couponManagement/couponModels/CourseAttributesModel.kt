/*
 * A Gson model for a course bought with a redeemed coupon. It is parcelable, with fields written
 * and read in the same order: id, name, then price.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A course bought with a redeemed coupon, with the price it was bought at.
 */
class CourseAttributesModel() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price")
    @Expose
    var price: Float? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        // price goes through readValue and writeValue, which carry a type tag, so a null price
        // survives the round trip; a plain float could not hold null.
        price = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR gives the class the static field Android uses to rebuild it from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CourseAttributesModel> {
        override fun createFromParcel(parcel: Parcel): CourseAttributesModel {
            return CourseAttributesModel(parcel)
        }

        override fun newArray(size: Int): Array<CourseAttributesModel?> {
            return arrayOfNulls(size)
        }
    }
}
