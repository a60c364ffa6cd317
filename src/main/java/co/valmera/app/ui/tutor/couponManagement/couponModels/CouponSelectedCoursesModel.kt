/*
 * Gives a coupon's name and type as plain strings, a course count and the list of courses the
 * coupon covers. Both parcel methods handle the four fields in the same order: name, couponType,
 * courseCount, courses.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class CouponSelectedCoursesModel : Parcelable {

    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("couponType")
    @Expose
    var couponType: String? = null
    @SerializedName("courseCount")
    @Expose
    var courseCount: Int? = null
    @SerializedName("courses")
    @Expose
    var courses: ArrayList<CoursesModel>? = null

    constructor() {}

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        couponType = parcel.readString()
        // writeValue/readValue keep a null courseCount as null. For any other type, as? Int gives
        // null instead of throwing.
        courseCount = parcel.readValue(Int::class.java.classLoader) as? Int
        // courses uses typed-list encoding: each CoursesModel is rebuilt by its CREATOR, and a
        // null list reads back as null.
        courses = parcel.createTypedArrayList(CoursesModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(couponType)
        parcel.writeValue(courseCount)
        parcel.writeTypedList(courses)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponSelectedCoursesModel> {
        override fun createFromParcel(parcel: Parcel): CouponSelectedCoursesModel {
            return CouponSelectedCoursesModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponSelectedCoursesModel?> {
            return arrayOfNulls(size)
        }
    }

}
