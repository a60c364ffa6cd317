/*
 * An OTP login step: a LoginStep that also sets up its OTP view, which may be given as null.
 */
package co.valmera.app.ui.common.loginV2

import android.view.View
import co.valmera.app.screens.common.login.LoginStep

/**
 * The bottom-sheet login's OTP page (OtpFragment): a step of the sheet that (re)builds its view
 * and requests a code for the credentials it was given.
 */
interface OtpContract : LoginStep {

    fun setupOtpView(view: View?)
}
