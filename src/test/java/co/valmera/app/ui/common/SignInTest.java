/*
 * Runs the sign-in presenters and view models against a StandInBackend that is started once for
 * the class and reached through the valmera.api.url system property. Presenters report to proxy
 * views, and every call those views receive goes into the shared calls list. waitForCall polls
 * that list for a method name, and settled polls a LiveData until its Resource leaves LOADING.
 * Each step clears calls before it waits, so a call recorded earlier under the same name is not
 * read again. AuthScreens reads the OTP codes and user records the backend generated, so the
 * assertions can compare them with what the app stored.
 */
package co.valmera.app.ui.common;

import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.chatV2.Category;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResourceStatus;
import co.valmera.app.ui.common.checkUser.CheckUserPresenter;
import co.valmera.app.ui.common.checkUser.CheckUserView;
import co.valmera.app.ui.common.chatV2.options.CategoryPresenter;
import co.valmera.app.ui.common.chatV2.options.CategoryView;
import co.valmera.app.ui.common.login.LoginViewModel;
import co.valmera.app.ui.common.loginV2.OtpViewModel;
import co.valmera.app.ui.common.otp.OtpPresenter;
import co.valmera.app.ui.common.otp.OtpView;
import co.valmera.app.ui.common.signup.SignUpAction;
import co.valmera.app.ui.common.signup.SignUpViewModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.AuthScreens;
import backend.StandInBackend;
import io.reactivex.disposables.CompositeDisposable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in, sign-up and interest categories against the stand-in's sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A rule from Waits that JUnit applies around each test method.
     */
    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static, so one backend serves every test in the class: it is started before the first test
     * and stopped after the last.
     */
    static StandInBackend backend;
    ValmeraApplication app;
    DataManager data;
    AuthScreens auth;
    /**
     * Every call that any proxy view from view() receives, in arrival order. Index 0 holds the
     * method name and the arguments follow from index 1.
     */
    final List<Object[]> calls = new ArrayList<>(); // {method name, args...}

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // The app finds the backend through this property, and stopBackend clears it so that later
        // classes do not inherit it.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        // The application and its dataManager are read again for each test rather than kept in
        // statics.
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        data = app.dataManager;
        // Organisation 101 is the id the tests pass to every presenter, and its name detail is
        // what loadOrgDetails later reports as orgName.
        backend.addOrganization(101, "valmera").details.addProperty("name", "Valmera Tutors");
        auth = AuthScreens.of(backend);
    }

    /** A view that records what its presenter calls. */
    @SuppressWarnings("unchecked")
    <V> V view(Class<V> type) {
        // A dynamic proxy that implements only the given interface and records every method it is
        // called with. Methods returning boolean get false and all others get null.
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // One slot for the name plus one per argument. args is null for a method with no
            // parameters, which gives a one-element record.
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return method.getReturnType() == boolean.class ? (Object) false : null;
        });
    }

    Object[] waitForCall(String name) throws InterruptedException {
        // Polls until a call with the name has been recorded, then reduces the matches to the last
        // one, which is the most recent.
        waitFor(() -> calls.stream().anyMatch(c -> c[0].equals(name)));
        return calls.stream().filter(c -> c[0].equals(name)).reduce((a, b) -> b).get();
    }

    <T> Resource<T> settled(androidx.lifecycle.LiveData<Resource<T>> result) throws InterruptedException {
        // No value yet, or a value still LOADING, counts as unsettled, so the first success or
        // error value is what gets returned.
        waitFor(() -> result.getValue() != null && result.getValue().getStatus() != ResourceStatus.LOADING);
        return result.getValue();
    }

    long requestOtp(OtpPresenter<OtpView> otp, String mobile) throws InterruptedException {
        // Cleared so that the onOtpGenerated awaited below belongs to this request and not to an
        // earlier one.
        calls.clear();
        otp.generateOtp(mobile, "91", 101, 0);
        // The response is the first argument, and its session id links the later login and sign-up
        // calls to this OTP.
        return ((GenerateOtp.GenerateOtpResponse) waitForCall("onOtpGenerated")[1]).getSessionId();
    }

    @Test
    public void aNewUserVerifiesTheOtpSignsUpAndLogsInAgain() throws Exception {
        // Each presenter gets the app's scheduler provider, its own CompositeDisposable and its
        // own recording view.
        OtpPresenter<OtpView> otp = new OtpPresenter<>(data, app.schedulerProvider, new CompositeDisposable());
        otp.onAttach(view(OtpView.class));
        CheckUserPresenter<CheckUserView> check = new CheckUserPresenter<>(data, app.schedulerProvider, new CompositeDisposable());
        check.onAttach(view(CheckUserView.class));

        long sessionId = requestOtp(otp, "9876543210");
        String code = auth.lastOtp("9876543210");
        // Sends a code that always differs from the real one: 1111 when the real code is 0000, and
        // 0000 otherwise. This guarantees the invalid-OTP path.
        check.loginWithOtpToken("9876543210", code.equals("0000") ? "1111" : "0000", 0, sessionId, 101);
        assertEquals("Invalid OTP", waitForCall("onError")[1]);

        // With the right code, a mobile that has no account gets openSignUpType instead of home.
        // Index 3 of the record is the country list, whose first entry is expected to be India.
        check.loginWithOtpToken("9876543210", code, 0, sessionId, 101);
        Object[] signUpType = waitForCall("openSignUpType");
        assertEquals("India", ((List<CountryResponse>) signUpType[3]).get(0).getCountryname());

        SignUpViewModel signUp = new SignUpViewModel(data, app.schedulerProvider);
        // Signs up with the same code and session id that the check has just accepted.
        signUp.signUp(1, "Asha", "91", "9876543210", null, code, sessionId);
        // OPEN_HOME on the first sign-up. The data manager then holds the new user's name and the
        // id the backend assigned to that user.
        assertEquals(SignUpAction.OPEN_HOME, settled(signUp.getSignUpResult()).getData());
        assertTrue(signUp.isNewUser() && data.isLoggedIn());
        assertEquals("Asha", data.getName());
        assertEquals(auth.user("9876543210").get("id").getAsInt(), data.getUserId());

        // A second sign-up with the same mobile gives OPEN_OTP instead of home.
        signUp.signUp(1, "Asha", "91", "9876543210", null, code, sessionId);
        assertEquals(SignUpAction.OPEN_OTP, settled(signUp.getSignUpResult()).getData());

        // Clearing the stored user forces a fresh OTP round, after which the returning user goes
        // straight to navigateToHome.
        data.clearUserData();
        long again = requestOtp(otp, "9876543210");
        check.loginWithOtpToken("9876543210", auth.lastOtp("9876543210"), 0, again, 101);
        waitForCall("navigateToHome");
        assertTrue(data.isLoggedIn() && data.getStudentId() == data.getUserId());
    }

    @Test
    public void aTutorLogsInByEmailAndAGuestByTheLanding() throws Exception {
        // A tutor with an email and no mobile. The backend id is kept to check the stored tutor id
        // and the saved categories.
        int tutorId = auth.addUser(101, AuthScreens.TUTOR, "Ravi", null, "ravi@example.com", true).get("id").getAsInt();
        OtpViewModel otp = new OtpViewModel(data, app.schedulerProvider);
        // This view model reports through LiveData rather than a view, so settled reads its result
        // instead of waitForCall.
        otp.generateOtp("ravi@example.com", "91", 101, 1, false);
        long sessionId = settled(otp.generateOtpResponse()).getData().getSessionId();
        CheckUserPresenter<CheckUserView> check = new CheckUserPresenter<>(data, app.schedulerProvider, new CompositeDisposable());
        check.onAttach(view(CheckUserView.class));
        check.loginWithOtpToken("ravi@example.com", auth.lastOtp("ravi@example.com"), 1, sessionId, 101);
        waitForCall("navigateToHome");
        assertTrue(check.isTutor() && data.getTutorId() == tutorId);

        // Guitar is created under Music, so the top level lists Music with a sub-category flag of
        // 1.
        int music = auth.addCategory(101, "Music", null);
        int guitar = auth.addCategory(101, "Guitar", music);
        CategoryPresenter<CategoryView> categories = new CategoryPresenter<>(data, app.schedulerProvider, new CompositeDisposable());
        categories.onAttach(view(CategoryView.class));
        categories.fetchCategories();
        Category top = ((CategoryResponseModel.CategoryResponse) waitForCall("showCategoryResponse")[1]).getCategories().get(0);
        assertEquals(1, top.getHasSubCategory());
        // Cleared so that the next wait returns the sub-category list and not the top-level list
        // already recorded.
        calls.clear();
        // Choosing the parent makes the presenter fetch and show its children, and the first child
        // is taken.
        categories.onCategoriesChanged(Collections.singleton(top));
        Category sub = ((CategoryResponseModel.CategoryResponse) waitForCall("showCategoryResponse")[1]).getCategories().get(0);
        categories.saveCategories(Collections.singleton(sub));
        waitForCall("showThankYouDialog");
        // Only the saved sub-category's id is recorded for this tutor.
        assertEquals(Collections.singletonList(guitar), auth.savedCategories(tutorId));

        // After the user data is cleared, the landing flow loads the organisation by its slug and
        // then logs in as a guest of 101. That stores a guest id and an access token.
        data.clearUserData();
        LoginViewModel login = new LoginViewModel(data, app.schedulerProvider);
        login.loadOrgDetails("valmera");
        assertEquals("Valmera Tutors", settled(login.getState()).getData().orgName);
        login.guestLogin(101);
        assertNotNull(settled(login.getLoginResult()).getData());
        assertTrue(login.isLoggedIn() && data.getGuestId() > 0 && data.getAccessToken() != null);
    }
}
