/*
 * Describes a coupon's name, type, course and user counts, minimum cart value, and the users and
 * courses it targets, as parsed by Gson, and makes the whole tree Parcelable. The two lists are
 * rebuilt element by element through the CREATORs of UsersModel and CoursesModel, so those types
 * must parcel themselves consistently too.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The parcel carries name, couponType, both counts, minimumCartValue and both lists, in that order.
 * minimumCartValue is written as a nullable value, so a null value stays null after a round trip.
 */
class CouponDataModel() : Parcelable {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("couponType")
    @Expose
    var couponType: String? = null

    @SerializedName("courseCount")
    @Expose
    var courseCount: Int? = null

    @SerializedName("userCount")
    @Expose
    var userCount: Int? = null

    @SerializedName("minimumCartValueAllowed")
    @Expose
    var minimumCartValue: Float? = null

    @SerializedName("users")
    @Expose
    var users: ArrayList<UsersModel>? = null

    @SerializedName("courses")
    @Expose
    var courses: ArrayList<CoursesModel>? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        couponType = parcel.readString()
        // The counts go through readValue and a safe cast, so an absent count stays null rather
        // than turning into 0.
        courseCount = parcel.readValue(Int::class.java.classLoader) as? Int
        userCount = parcel.readValue(Int::class.java.classLoader) as? Int
        minimumCartValue = parcel.readValue(Float::class.java.classLoader) as? Float
        // createTypedArrayList gives null when writeTypedList was handed a null list, and an empty
        // list when it was handed an empty one. Callers can therefore still tell "not sent" apart
        // from "none".
        users = parcel.createTypedArrayList(UsersModel.CREATOR)
        courses = parcel.createTypedArrayList(CoursesModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(couponType)
        parcel.writeValue(courseCount)
        parcel.writeValue(userCount)
        parcel.writeValue(minimumCartValue)
        parcel.writeTypedList(users)
        parcel.writeTypedList(courses)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponDataModel> {
        override fun createFromParcel(parcel: Parcel): CouponDataModel {
            return CouponDataModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
