/*
 * Holds one entry of a coupon listing as Gson maps it from JSON, with nested status, type and code
 * objects. It also flattens the entry into a Parcel and back. writeToParcel and the Parcel
 * constructor form a pair that must stay in step field by field, since Parcel keeps no field
 * names, only positions.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CouponListingModel : Parcelable {

    @SerializedName("status")
    @Expose
    var status: CouponStatusModel? = null
    /**
     * Gson builds the object through the no-arg constructor and overwrites only the keys it finds.
     * So when the JSON has no isEditable key, this keeps its default of -1.
     */
    @SerializedName("isEditable")
    @Expose
    var editable: Int = -1
    @SerializedName("label")
    @Expose
    var label: String? = null
    @SerializedName("couponType")
    @Expose
    var couponType: CouponTypeModel? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("used")
    @Expose
    var used: String? = null
    @SerializedName("code")
    @Expose
    var code: CouponCodeModel? = null

    constructor() {}

    /**
     * The read order must match writeToParcel exactly: status, label, couponType, name, used,
     * code, editable. Any change to one side must be made to the other.
     */
    constructor(parcel: Parcel) : this() {
        // status goes through writeValue/readValue, which tag each value with its kind. This lets
        // both a null and a Parcelable status round-trip.
        status = parcel.readValue(CouponStatusModel::class.java.classLoader) as CouponStatusModel?
        label = parcel.readString()
        couponType = parcel.readParcelable(CouponTypeModel::class.java.classLoader)
        name = parcel.readString()
        used = parcel.readString()
        code = parcel.readParcelable(CouponCodeModel::class.java.classLoader)
        // editable is a primitive, so it is written even while it is still -1. It always fills the
        // final int slot, after code.
        editable = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
        parcel.writeString(label)
        parcel.writeParcelable(couponType, flags)
        parcel.writeString(name)
        parcel.writeString(used)
        parcel.writeParcelable(code, flags)
        parcel.writeInt(editable)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that Parcel looks up to rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<CouponListingModel> {
        override fun createFromParcel(parcel: Parcel): CouponListingModel {
            return CouponListingModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponListingModel?> {
            return arrayOfNulls(size)
        }
    }

}
