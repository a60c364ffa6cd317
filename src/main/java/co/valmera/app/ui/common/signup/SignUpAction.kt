package co.valmera.app.ui.common.signup

/** Where the sign-up screen goes after a sign-up call. */
enum class SignUpAction {
    /** The code no longer verifies the user: verify the mobile number or email again. */
    OPEN_OTP,

    /** Signed up. */
    OPEN_HOME
}
