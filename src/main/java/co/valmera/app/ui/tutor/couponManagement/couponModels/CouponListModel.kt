/*
 * Represents one coupon parsed from JSON: its identity, organisation and creator, validity window,
 * amounts, type settings, status flags, limits and counts, redemption and edit history, and cart
 * rules. Gson fills the fields from the @SerializedName keys. The Parcel constructor and
 * writeToParcel walk all 27 fields in one fixed sequence. Nested objects and list elements are
 * handed to the CREATORs of OrganisationModel, UsersModel, CouponRedemptionModel and
 * CouponUpdateHistoryModel.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponListModel() : Parcelable {

    @SerializedName("id")
    @Expose
    var couponId: String? = null

    @SerializedName("name")
    @Expose
    var couponName: String? = null

    @SerializedName("code")
    @Expose
    var couponCode: String? = null

    /**
     * Nested objects like this one are parcelled with writeParcelable, which records the class
     * name so that readParcelable can find the matching CREATOR through the given class loader.
     */
    @SerializedName("org")
    @Expose
    var organisation: OrganisationModel? = null

    @SerializedName("createdBy")
    @Expose
    var createdBy: UsersModel? = null

    /**
     * Start and end times are kept as the raw strings from JSON; this class does no date parsing.
     */
    @SerializedName("startDateTime")
    @Expose
    var startDateTime: String? = null

    @SerializedName("endDateTime")
    @Expose
    var endDateTime: String? = null

    /**
     * Amounts are nullable Floats, so a missing key stays null. In the parcel, writeValue tags
     * 12.5 as a Float and readValue returns 12.5, while null is written as a null tag and read
     * back as null.
     */
    @SerializedName("amount")
    @Expose
    var amount: Float? = null

    @SerializedName("maxAmount")
    @Expose
    var maxAmount: Float? = null

    @SerializedName("couponType")
    @Expose
    var couponType: String? = null

    @SerializedName("discountType")
    @Expose
    var discountType: String? = null

    @SerializedName("creditMode")
    @Expose
    var creditMode: String? = null

    /**
     * The six status flags are nullable Booleans, so null means the key was absent or null in the
     * JSON, not false.
     */
    @SerializedName("isDeleted")
    @Expose
    var deleted: Boolean? = null

    @SerializedName("isActive")
    @Expose
    var active: Boolean? = null

    @SerializedName("isLifetime")
    @Expose
    var lifetime: Boolean? = null

    @SerializedName("isExpired")
    @Expose
    var expired: Boolean? = null

    @SerializedName("isExhausted")
    @Expose
    var exhausted: Boolean? = null

    @SerializedName("isVisible")
    @Expose
    var visible: Boolean? = null

    /**
     * Limits and the redeem count are nullable Ints parcelled with writeValue, so zero and null
     * stay distinct after a round trip.
     */
    @SerializedName("totalLimit")
    @Expose
    var totalLimit: Int? = null

    @SerializedName("userLimit")
    @Expose
    var userLimit: Int? = null

    @SerializedName("redeemCount")
    @Expose
    var redeemCount: Int? = null

    @SerializedName("redeems")
    @Expose
    var redemptions: ArrayList<CouponRedemptionModel>? = null

    @SerializedName("updateHistory")
    @Expose
    var updateHistory: ArrayList<CouponUpdateHistoryModel>? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("minimumCartValueAllowed")
    @Expose
    var minimumCartValue: Float? = null

    @SerializedName("isApplicableToAllCourses")
    @Expose
    var applicableToAllCourses: Boolean? = null

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        couponId = parcel.readString()
        couponName = parcel.readString()
        couponCode = parcel.readString()
        organisation = parcel.readParcelable(OrganisationModel::class.java.classLoader)
        createdBy = parcel.readParcelable(UsersModel::class.java.classLoader)
        startDateTime = parcel.readString()
        endDateTime = parcel.readString()
        // The safe casts below yield null for a null slot. The cast type must match what
        // writeValue stored, or the field silently becomes null.
        amount = parcel.readValue(Float::class.java.classLoader) as? Float
        maxAmount = parcel.readValue(Float::class.java.classLoader) as? Float
        couponType = parcel.readString()
        discountType = parcel.readString()
        creditMode = parcel.readString()
        deleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        active = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        lifetime = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        expired = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        exhausted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        visible = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        totalLimit = parcel.readValue(Int::class.java.classLoader) as? Int
        userLimit = parcel.readValue(Int::class.java.classLoader) as? Int
        redeemCount = parcel.readValue(Int::class.java.classLoader) as? Int
        // Each list is rebuilt through its element's CREATOR. A list written as null comes back as
        // null, and an empty list comes back empty.
        redemptions = parcel.createTypedArrayList(CouponRedemptionModel.CREATOR)
        updateHistory = parcel.createTypedArrayList(CouponUpdateHistoryModel.CREATOR)
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        // The last two fields are read after updatedAt because writeToParcel appends them after
        // updatedAt. Any new field must be added at the same position on both sides.
        minimumCartValue = parcel.readValue(Float::class.java.classLoader) as? Float
        applicableToAllCourses = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Parcel data carries no field names, only positions, so this order is the contract that the
     * Parcel constructor above depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponId)
        parcel.writeString(couponName)
        parcel.writeString(couponCode)
        parcel.writeParcelable(organisation, flags)
        parcel.writeParcelable(createdBy, flags)
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
        parcel.writeValue(amount)
        parcel.writeValue(maxAmount)
        parcel.writeString(couponType)
        parcel.writeString(discountType)
        parcel.writeString(creditMode)
        parcel.writeValue(deleted)
        parcel.writeValue(active)
        parcel.writeValue(lifetime)
        parcel.writeValue(expired)
        parcel.writeValue(exhausted)
        parcel.writeValue(visible)
        parcel.writeValue(totalLimit)
        parcel.writeValue(userLimit)
        parcel.writeValue(redeemCount)
        parcel.writeTypedList(redemptions)
        parcel.writeTypedList(updateHistory)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeValue(minimumCartValue)
        parcel.writeValue(applicableToAllCourses)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponListModel> {
        override fun createFromParcel(parcel: Parcel): CouponListModel {
            return CouponListModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponListModel?> {
            return arrayOfNulls(size)
        }
    }

}
