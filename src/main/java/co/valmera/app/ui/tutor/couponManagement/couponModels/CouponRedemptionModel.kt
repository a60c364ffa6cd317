/*
 * Describes one coupon redemption: the coupon, the user, the courses, when it happened and the
 * amounts involved. Gson fills the fields from JSON. writeToParcel flattens them in a fixed order,
 * and the Parcel constructor reads them back in the same order. The two lists of calls must
 * therefore be edited together.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class CouponRedemptionModel : Parcelable {

    @SerializedName("coupon")
    @Expose
    var coupon: CouponListModel? = null
    @SerializedName("user")
    @Expose
    var user: UsersModel? = null
    @SerializedName("courses")
    @Expose
    var courses: ArrayList<CourseAttributesModel>? = null
    @SerializedName("redeemedAt")
    @Expose
    var redeemedAt: String? = null
    @SerializedName("reversedAt")
    @Expose
    var reversedAt: Float? = null
    @SerializedName("settledAt")
    @Expose
    var settledAt: Int? = null
    @SerializedName("initialAmount")
    @Expose
    var initialAmount: Float? = null
    @SerializedName("discountedAmount")
    @Expose
    var discountedAmount: Float? = null
    @SerializedName("discountAmount")
    @Expose
    var discountAmount: Float? = null
    @SerializedName("state")
    @Expose
    var state: Float? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        coupon = parcel.readParcelable(CouponListModel::class.java.classLoader)
        user = parcel.readParcelable(UsersModel::class.java.classLoader)
        // Each element is rebuilt with CourseAttributesModel.CREATOR. A list written as null stays
        // null.
        courses = parcel.createTypedArrayList(CourseAttributesModel.CREATOR)
        redeemedAt = parcel.readString()
        // The six boxed numbers all use writeValue/readValue, so a null survives the round trip.
        // If the value read is not of the field's type, as? gives null instead of an exception.
        reversedAt = parcel.readValue(Int::class.java.classLoader) as? Float
        settledAt = parcel.readValue(Int::class.java.classLoader) as? Int
        initialAmount = parcel.readValue(Float::class.java.classLoader) as? Float
        discountedAmount = parcel.readValue(Float::class.java.classLoader) as? Float
        discountAmount = parcel.readValue(Float::class.java.classLoader) as? Float
        state = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    /**
     * The write order is coupon, user, courses, redeemedAt, then reversedAt, settledAt,
     * initialAmount, discountedAmount, discountAmount and state. For example, an initialAmount of
     * 100.0 fills the seventh slot and a discountAmount of 20.0 the ninth. Swapping two writes
     * without swapping the matching reads would load those numbers into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(coupon, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeTypedList(courses)
        parcel.writeString(redeemedAt)
        parcel.writeValue(reversedAt)
        parcel.writeValue(settledAt)
        parcel.writeValue(initialAmount)
        parcel.writeValue(discountedAmount)
        parcel.writeValue(discountAmount)
        parcel.writeValue(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponRedemptionModel> {
        override fun createFromParcel(parcel: Parcel): CouponRedemptionModel {
            return CouponRedemptionModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponRedemptionModel?> {
            return arrayOfNulls(size)
        }
    }

}
