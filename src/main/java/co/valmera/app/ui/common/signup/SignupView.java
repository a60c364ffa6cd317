package co.valmera.app.ui.common.signup;

import co.valmera.app.ui.base.MvpView;

/**
 * The legacy (v1) sign-up screen.
 */
public interface SignupView extends MvpView {

    /** The code that verified the user no longer holds: verify again. */
    void openOtpScreen();

    /** Signed up: on to the user's home (or to login when no session came back). */
    void navigateToHome();
}
