package co.valmera.app.ui.common.checkUser;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The legacy (v1) login screen: where a checked mobile number or email goes next.
 */
public interface CheckUserView extends MvpView {

    /** The user is signed in. */
    void navigateToHome();

    /** No account has this mobile number or email: choose student, parent or tutor, then sign up. */
    void openSignUpType(String mobileNumber, String token, ArrayList<CountryResponse> listOfCountries, long fcmSessionId);

    /** An account exists (e.g. added by a tutor) but has not signed up yet. */
    void openSignUp(String mobileOrEmail, UserBaseModel userBaseModel, String token, ArrayList<CountryResponse> listOfCountries, long fcmSessionId);
}
