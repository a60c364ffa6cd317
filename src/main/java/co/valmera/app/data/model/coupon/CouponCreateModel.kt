/*
 * Carries the values of a coupon being created and implements Parcelable so the object can be
 * passed between Android components. writeToParcel writes fields in a fixed sequence and the
 * Parcel constructor reads them back in that same sequence. CREATOR, the companion, is what the
 * framework calls to rebuild instances. Nullable numbers and flags go through writeValue/readValue
 * so null survives the trip.
 */
package co.valmera.app.data.model.coupon

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray

class CouponCreateModel() : Parcelable {
    var discountType: String? = null
    var amount: Float? = null
    var maxAmount: Float? = null
    var startDateTime: String? = null
    var endDateTime: String? = null
    var minimumCartValueAllowed: Float = 0f
    var name: String? = null
    var code: String? = null
    var couponType: String? = null
    var isApplicableToAllCourses: Boolean? = null
    var isApplicableToAllStudents: Boolean? = null
    var totalLimit: Int? = null
    var userLimit: Int? = null
    var isVisible: Boolean? = null
    var creditMode: String? = null
    var courses: Array<String>? = null
    var users: Array<String>? = null
    var isActive: Boolean? = null

    /**
     * Neither filter array is written to the parcel, so both come back null after a round trip.
     */
    var appliedFiltersCourses: JsonArray? = null

    var appliedFiltersUsers: JsonArray? = null

    /**
     * Reads must follow writeToParcel's order exactly; adding or reordering a field in only one of
     * the two shifts every later read onto the wrong data.
     */
    constructor(parcel: Parcel) : this() {
        discountType = parcel.readString()
        // readValue yields the boxed Float or null, and the safe cast keeps a null amount null
        // instead of throwing.
        amount = parcel.readValue(Float::class.java.classLoader) as? Float
        maxAmount = parcel.readValue(Float::class.java.classLoader) as? Float
        startDateTime = parcel.readString()
        endDateTime = parcel.readString()
        // Read raw to match writeFloat; this field has no null marker, so a default of 0f stays
        // 0f.
        minimumCartValueAllowed = parcel.readFloat()
        name = parcel.readString()
        code = parcel.readString()
        couponType = parcel.readString()
        isApplicableToAllCourses = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isApplicableToAllStudents = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        totalLimit = parcel.readValue(Int::class.java.classLoader) as? Int
        userLimit = parcel.readValue(Int::class.java.classLoader) as? Int
        isVisible = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        creditMode = parcel.readString()
        // createStringArray gives back null when writeStringArray was handed a null array, so an
        // unset list stays unset.
        courses = parcel.createStringArray()
        users = parcel.createStringArray()
        isActive = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(discountType)
        // writeValue records a type tag first, which is what lets null Float, Int and Boolean
        // values round-trip as null.
        parcel.writeValue(amount)
        parcel.writeValue(maxAmount)
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
        parcel.writeFloat(minimumCartValueAllowed)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(couponType)
        parcel.writeValue(isApplicableToAllCourses)
        parcel.writeValue(isApplicableToAllStudents)
        parcel.writeValue(totalLimit)
        parcel.writeValue(userLimit)
        parcel.writeValue(isVisible)
        parcel.writeString(creditMode)
        parcel.writeStringArray(courses)
        parcel.writeStringArray(users)
        parcel.writeValue(isActive)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this object to be named CREATOR; newArray returns a null-filled array
     * for the framework to populate.
     */
    companion object CREATOR : Parcelable.Creator<CouponCreateModel> {
        override fun createFromParcel(parcel: Parcel): CouponCreateModel {
            return CouponCreateModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponCreateModel?> {
            return arrayOfNulls(size)
        }
    }
}
