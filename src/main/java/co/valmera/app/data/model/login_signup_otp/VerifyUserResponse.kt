/*
 * Gson model for the user-verification reply. Under "data" it nests the token and refresh token,
 * the user, org and student ids, the token expiry time, the institution, the course and a list of
 * parents.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VerifyUserResponse : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: VerifyUser? = null


    class VerifyUser {
        @Expose
        @SerializedName("token")
        var token: String? = null

        @Expose
        @SerializedName("refreshToken")
        var refreshToken: String? = null

        @Expose
        @SerializedName("user")
        var user: User? = null

        /**
         * Numeric ids and tokenExpiryTime default to 0 when missing, so 0 rather than null marks
         * an absent value.
         */
        @Expose
        @SerializedName("orgId")
        var orgId: Int = 0

        @Expose
        @SerializedName("tokenExpiryTime")
        var tokenExpiryTime: Long = 0

        @Expose
        @SerializedName("institution")
        var institution: String? = null

        @Expose
        @SerializedName("course")
        var course: String? = null

        @Expose
        @SerializedName("studentId")
        var studentId: Int = 0

        /**
         * Starts as an empty list, so a reply without "parents" gives no entries rather than null.
         */
        @Expose
        @SerializedName("parents")
        var parents: ArrayList<User> = ArrayList()

    }
}
