/*
 * Guest variant of UserLoginDetails. Gson reads the guest id from the key held in GUEST_ID_KEY and
 * leaves it at 0 when that key is absent.
 */
package co.valmera.app.data.model.login_signup_otp

import com.google.gson.annotations.SerializedName

data class GuestLoginDetails(
    @SerializedName(GUEST_ID_KEY)
    val guestId : Int = 0
) : UserLoginDetails() {

    companion object{
        const val GUEST_ID_KEY = "guestId"
    }
}
