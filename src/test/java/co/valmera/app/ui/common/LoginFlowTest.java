/*
 * Drives the app's sign-in, sign-up, sign-out and app-link screens under Robolectric against a
 * backend that is started once for the whole class and whose base URL reaches the app through a
 * system property. Each test builds activities by hand and follows the intents they start:
 * started() drains an activity's queue of started activities until a wanted class appears, and
 * landsOn() chains through splash and landing hops to a home screen. waitFor() is the shared
 * polling loop, advancing the main looper's clock and sleeping so background work can land.
 * openSignInSheet() feeds enterMobileAndOtp(), which briefly routes RxJava's io scheduler to one
 * thread and restores it in a finally block.
 */
package co.valmera.app.ui.common;

import static co.valmera.app.Waits.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.data.DataManager;
import co.valmera.app.screens.common.login.VerificationFragment;
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.loginV2.OtpFragment;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import backend.AuthScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;
import backend.UploadScreens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens from the login landing against the stand-in's sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Shared by every test in the class: it is created and started once in startBackend(), and
     * each test then adds users, organisations and records to it through the screen helpers.
     */
    static StandInBackend backend;
    ValmeraApplication app;
    DataManager data;
    AuthScreens auth;
    int orgId;

    /**
     * Runs before any activity is built, so the app already sees the valmera.api.url property when
     * it first reads its API address.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    /**
     * Clears the property as well as stopping the server, so later test classes do not inherit a
     * URL that points at a stopped backend.
     */
    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        // The Robolectric application is the app's own application class, so its data manager is
        // the same one the screens under test read and write.
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        data = app.dataManager;
        // The organisation id and code come from the app's own string resources, so the backend
        // registers the very organisation the app will ask for.
        orgId = Integer.parseInt(app.getString(R.string.valmera_org_id));
        // Registers the organisation before each test with guestLoginEnabled set to 1; a test may
        // change further settings on the returned object, as the email test does with loginType.
        backend.addOrganization(orgId, app.getString(R.string.valmera_org_code)).settings.addProperty("guestLoginEnabled", 1);
        auth = AuthScreens.of(backend);
        // Gives each test a fresh random device id, so nothing the backend keyed on the device in
        // an earlier test carries over.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    /**
     * Polls done for at most 300 rounds, each advancing the main looper's clock by 100 ms and
     * sleeping 30 ms of real time so background threads can post their results. That is about 9
     * seconds of wall time and 30 seconds of looper time before the final assertTrue fails the
     * test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper.idleMainLooper(); // runs what a click posted (ButterKnife re-enables clicks so)
        // The condition is checked before each round, so a condition that already holds costs no
        // sleep at all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the activity to start one of the given class, skipping others (the hint picker). */
    static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        // One-element array because the lambda cannot assign a local variable; seen keeps every
        // component drained, so a failure can report what was started instead of the wanted class.
        Intent[] found = new Intent[1];
        List<String> seen = new ArrayList<>();
        try {
            waitFor(() -> {
                // Drains the queue one intent at a time and stops as soon as a match is stored;
                // intents for other classes are consumed and dropped, so a later started() on the
                // same activity will not see them again.
                for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    seen.add(String.valueOf(next.getComponent()));
                    // Compares full class names; an intent with no component, such as an implicit
                    // one, is recorded but can never match.
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // Rethrows the timeout with the started components and the visible texts of the
            // activity's window, which usually show why the flow stalled, for example an error
            // message.
            throw new AssertionError(activity.getClass().getSimpleName() + " started " + seen + " not " + type.getSimpleName()
                    + "; shows " + texts(activity.getWindow().getDecorView()));
        }
        return found[0];
    }

    <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Waits for a fragment of the type whose view has been created, because callers go on to
        // look up views inside it.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // Returns the first instance of the type in the manager's list; the wait above makes sure
        // at least one such instance exists.
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Depth-first walk that collects the non-empty text of every visible TextView, including
     * buttons and edit fields, since both extend TextView. A view that is not VISIBLE cuts off its
     * whole subtree, so text in a hidden container never shows up.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; unlike
     * texts() it does not check visibility. Returns null when nothing matches, and tapping that
     * null fails the test.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first EditText in depth-first order, which the tests treat as the screen's only
     * or first input field.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** From the landing's "enter number" to the credentials step of the sign-in sheet. */
    LoginBottomSheetActivity openSignInSheet() throws InterruptedException {
        // setup() runs the landing through create, start and resume, so its views exist before the
        // tap.
        LoginLandingActivity landing = Robolectric.buildActivity(LoginLandingActivity.class).setup().get();
        tap(landing.findViewById(R.id.ll_enter_no));
        // Uses started() rather than reading the next intent, because the tap may first start
        // another activity, such as the phone-number hint picker, which is skipped.
        Intent sheet = started(landing, LoginBottomSheetActivity.class);
        // Builds the sheet from the very intent the landing sent, so it receives the same extras
        // it would get on a device.
        return Robolectric.buildActivity(LoginBottomSheetActivity.class, sheet).setup().get();
    }

    /** Enters the mobile number, goes on, and enters the code on the OTP step. */
    LoginBottomSheetActivity enterMobileAndOtp(String mobile, boolean rightOtp) throws InterruptedException {
        LoginBottomSheetActivity sheet = openSignInSheet();
        VerificationFragment credentials = fragment(sheet, VerificationFragment.class);
        // Lets 300 ms of looper time pass so the credentials fragment finishes its own setup
        // before its input field is filled.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        editText(credentials.getView()).setText(mobile);
        // The OTP step asks for a code and at once for it again (its SMS retriever): one io thread keeps them in order.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.single());
        OtpFragment otp;
        try {
            // Tapping next sends the OTP request; the backend records the code it issues, and
            // lastOtp returns it once the request has arrived.
            tap(sheet.findViewById(R.id.next_button));
            waitFor(() -> auth.lastOtp(mobile) != null);
            otp = fragment(sheet, OtpFragment.class);
            // Queues an empty task on the single io thread and blocks until it runs, so every
            // earlier io task, including the second OTP request, has finished before the handler
            // is reset.
            Completable.complete().subscribeOn(Schedulers.io()).blockingAwait();
        } finally {
            // Resetting in finally puts the normal io scheduler back for later tests, even when a
            // wait above fails.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Lets the OTP fragment's posted results run on the main thread before the code field is
        // filled.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        String code = auth.lastOtp(mobile);
        // For a wrong code it picks one that always differs from the issued code: if the code is
        // 1234 it types 4321, otherwise it types 1234.
        otp.getView().<EditText>findViewById(R.id.et_enter_otp).setText(rightOtp ? code : code.equals("1234") ? "4321" : "1234");
        tap(otp.getView().findViewById(R.id.ll_verify_otp));
        return sheet;
    }

    /** Follows the app from intent (splash, landing) until it starts the home of type. */
    void landsOn(Activity from, Class<?> home) throws Exception {
        // Every sign-in in these tests first goes through the splash screen; the class is loaded
        // by name, so this file names no splash type directly.
        Intent next = started(from, Class.forName("co.valmera.app.ui.common.splash.KSplashActivity"));
        // Follows at most four hops past the splash. Each hop builds the activity the last intent
        // named and takes the first intent it starts with a component, until the intent names the
        // home class.
        for (int hops = 0; hops < 4 && !next.getComponent().getClassName().equals(home.getName()); hops++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Intent[] found = new Intent[1];
            try {
                waitFor(() -> {
                    for (Intent n; found[0] == null && (n = shadowOf(activity).getNextStartedActivity()) != null; ) {
                        if (n.getComponent() != null) found[0] = n;
                    }
                    return found[0] != null;
                });
            } catch (AssertionError e) {
                // Keeps the timeout as the cause and adds the visible texts of the hop that
                // started nothing.
                throw new AssertionError(activity.getClass().getSimpleName() + " started nothing; shows " + texts(activity.getWindow().getDecorView()), e);
            }
            next = found[0];
        }
        // Fails if four hops were not enough or if the chain ended at another screen.
        assertEquals(home.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anExistingStudentLogsInWithMobileAndOtp() throws Exception {
        data.clearUserData();
        // Puts the settings screen into the drawer, because sign-out below is reached through that
        // drawer entry.
        co.valmera.app.ui.HomesTest.offerInDrawer(backend, "SCREEN_SETTINGS");
        // addUser returns the created user as JSON; its id is later compared with the id the app
        // stores after signing in.
        int id = auth.addUser(orgId, AuthScreens.STUDENT, "Asha", "9876543210", null, true).get("id").getAsInt();
        LoginBottomSheetActivity sheet = enterMobileAndOtp("9876543210", true);
        landsOn(sheet, co.valmera.app.ui.student.home.StudentHomeActivity.class);
        assertTrue(data.isLoggedIn());
        assertNotNull(data.getAccessToken());
        assertEquals(id, data.getUserId());

        // She signs out; the landing offers her number, and continuing with it asks for her OTP.
        SettingsActivity settings = co.valmera.app.ui.HomesTest.fromDrawer(co.valmera.app.ui.student.home.StudentHomeActivity.class, "SCREEN_SETTINGS", SettingsActivity.class);
        // The tap below goes to a dialog field on the settings screen, so the test waits until
        // that field has been set.
        waitFor(() -> settings.signOutDialog != null);
        tap(settings.tv_sign_out);
        // Runs the work the sign-out tap posted, so the dialog's view exists before its positive
        // button is looked up.
        ShadowLooper.idleMainLooper();
        tap(settings.signOutDialog.getView().findViewById(R.id.btn_positive));
        LoginLandingActivity landing = Robolectric.buildActivity(LoginLandingActivity.class, started(settings, LoginLandingActivity.class)).setup().get();
        TextView next = landing.findViewById(R.id.btn_continue);
        assertEquals("Continue with 9876543210", next.getText().toString());
        tap(next);
        LoginBottomSheetActivity again = Robolectric.buildActivity(LoginBottomSheetActivity.class, started(landing, LoginBottomSheetActivity.class)).setup().get();
        // Continuing with a remembered number goes straight to the OTP page, with no credentials
        // step first.
        OtpFragment otp = fragment(again, OtpFragment.class); // its pages come with the organisation's settings, fetched again
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The number shows with its country prefix once the organisation's settings arrive, so
        // this waits on the text instead of reading it at once.
        waitFor(() -> otp.getView().<TextView>findViewById(R.id.tv_enter_number_email).getText().toString().contains("+91-9876543210"));
        // sendBroadcastSync delivers to the receivers on this thread before it returns, so the
        // field can be checked right after it without idling the looper.
        LocalBroadcastManager.getInstance(again).sendBroadcastSync(new Intent("INTENT_FILTER_SMS").putExtra("PARAM_SMS", "4321")); // the SMS's code
        assertEquals("4321", otp.getView().<EditText>findViewById(R.id.et_enter_otp).getText().toString()); // fills the field
    }

    /** App links open the store tab of the signed-in user's home, or the in-app browser. */
    @Test
    public void appLinksOpenTheStoreTabOrTheBrowser() throws Exception {
        data.clearUserData();
        String host = "https://" + app.getString(co.valmera.llp.R.string.deeplink_host);
        // A store link whose last path segment is the store id; signed in, that segment becomes
        // the home's tab id.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(host + "/x/store/42"));
        // Signed out, the link opens the landing, from which one signs in.
        LoginLandingActivity signedOut = Robolectric.buildActivity(LoginLandingActivity.class, link).setup().get();
        tap(signedOut.findViewById(R.id.ll_enter_no));
        // Signed out, the landing opens the sign-in sheet for the link instead of a home.
        started(signedOut, LoginBottomSheetActivity.class);
        auth.addUser(orgId, AuthScreens.STUDENT, "Gita", "9876500016", null, true);
        landsOn(enterMobileAndOtp("9876500016", true), co.valmera.app.ui.student.home.StudentHomeActivity.class);

        // Checks the manifest: the app resolves this link to the landing, so on a device the link
        // enters there too.
        assertEquals(LoginLandingActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Now signed in, the same link makes the landing forward to the student home with the
        // store tab and id 42 as extras.
        Intent home = started(Robolectric.buildActivity(LoginLandingActivity.class, link).setup().get(),
                co.valmera.app.ui.student.home.StudentHomeActivity.class);
        assertEquals("SCREEN_STORE", home.getStringExtra("PARAM_TAB_NAME"));
        assertEquals("42", home.getStringExtra("PARAM_TAB_ID"));

        // The page address goes in the link's last path segment as Base64 with NO_WRAP, so no line
        // break ends up inside the path.
        String page = android.util.Base64.encodeToString("https://example.com/fees".getBytes(), android.util.Base64.NO_WRAP);
        Activity landing = Robolectric.buildActivity(LoginLandingActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(host + "/x/browser/" + page))).setup().get();
        // Read with no wait: the browser screen has already been started by the time setup()
        // returns.
        Intent browser = org.robolectric.Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.base.BottomSheetBaseActivity.class.getName(), browser.getComponent().getClassName());
        // The started screen carries a parcelable deep-link model whose first parameter is the
        // decoded page address.
        assertEquals("https://example.com/fees", browser.<co.valmera.app.data.model.common.deeplink.DeeplinkModel>getParcelableExtra("DEEPLINK_MODEL").getParamOne());
    }

    /** The legacy check-user screen, started by intent, signs a user in through its OTP screen. */
    @Test
    public void theLegacyCheckUserScreenSignsInThroughItsOtpScreen() throws Exception {
        data.clearUserData();
        auth.addUser(orgId, AuthScreens.STUDENT, "Hema", "9876500017", null, true);
        Activity check = Robolectric.buildActivity(co.valmera.app.ui.common.checkUser.CheckUserActivity.class).setup().get();
        check.<EditText>findViewById(R.id.mobile_no).setText("9876500017");
        tap(check.findViewById(R.id.btn_submit));
        // Submitting a known number opens the OTP screen; the test keeps that request intent to
        // hand the result back later.
        Intent request = started(check, co.valmera.app.ui.common.otp.OtpActivity.class);
        co.valmera.app.ui.common.otp.OtpActivity otp = Robolectric.buildActivity(co.valmera.app.ui.common.otp.OtpActivity.class, request).setup().get();
        // A non-zero sessionId shows that the OTP screen's request has returned, which is also
        // when the backend has issued a code to read.
        waitFor(() -> otp.sessionId != 0);
        otp.<EditText>findViewById(R.id.et_otp).setText(auth.lastOtp("9876500017"));
        tap(otp.findViewById(R.id.b_done));
        // A correct code makes the OTP screen finish with a result instead of opening the next
        // screen itself.
        assertTrue(otp.isFinishing());
        // Robolectric does not pass results between hand-built activities, so the OTP screen's
        // result code and intent are given back to the check-user screen by hand.
        shadowOf(check).receiveResult(request, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        started(check, co.valmera.app.ui.student.home.StudentHomeActivity.class);
        assertTrue(data.isLoggedIn());
    }

    /** The legacy sign-up, started by intent after the OTP screen, keeps the photo the user picks. */
    @Test
    public void theLegacySignUpUploadsTheProfilePhotoThePersonPicks() throws Exception {
        data.clearUserData();
        // Builds the OTP screen straight from an intent to get a session id and code for the
        // sign-up screen, which needs both as extras.
        co.valmera.app.ui.common.otp.OtpActivity otp = Robolectric.buildActivity(co.valmera.app.ui.common.otp.OtpActivity.class,
                new Intent().putExtra("param_mobile_number_or_email", "9876500018")).setup().get();
        waitFor(() -> otp.sessionId != 0);
        co.valmera.app.data.model.base.UserBaseModel details = new co.valmera.app.data.model.base.UserBaseModel();
        details.setType(AuthScreens.STUDENT);
        Activity signUp = Robolectric.buildActivity(co.valmera.app.ui.common.signup.SignupActivity.class, new Intent()
                .putExtra("param_mobile_number_or_email", "9876500018").putExtra("param_details", details)
                .putExtra("param_otp_token", auth.lastOtp("9876500018")).putExtra("param_country_code", "IN")
                .putExtra("param_session_id", otp.sessionId)).setup().get();
        // Granting the permissions first lets the photo tap open the picker instead of a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(signUp.findViewById(R.id.iv_user_image));
        // The picker's intent is kept so the result below answers that request.
        Intent picking = shadowOf(signUp).getNextStartedActivity();
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        // 2048 bytes written to a temporary file; the last line checks that the backend stores
        // these exact bytes.
        byte[] bytes = new byte[2048];
        java.nio.file.Files.write(photo.toPath(), bytes);
        // The picker's result lists the chosen photos as file URIs under SELECTED_PHOTOS; here the
        // list has one file.
        shadowOf(signUp).receiveResult(picking, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(java.util.Collections.singletonList(android.net.Uri.fromFile(photo)))));
        ShadowLooper.idleMainLooper(); // the photo's click lets the next click through
        signUp.<EditText>findViewById(R.id.et_name).setText("Indu");
        signUp.<EditText>findViewById(R.id.et_email).setText("indu@example.com");
        tap(signUp.findViewById(R.id.b_done));
        started(signUp, co.valmera.app.ui.student.home.StudentHomeActivity.class);
        // Reads the new user's imageUrl from the backend and fetches the stored file, which must
        // match byte for byte.
        org.junit.Assert.assertArrayEquals(bytes, UploadScreens.of(backend).file(auth.user("9876500018").get("imageUrl").getAsString()));
    }

    /** Each app link the landing parses is routed to it; a tab's link opens that tab of the home. */
    @Test
    public void everyAppLinkTheLandingParsesOpensTheLanding() throws Exception {
        data.clearUserData();
        auth.addUser(orgId, AuthScreens.STUDENT, "Mira", "9876500023", null, true);
        landsOn(enterMobileAndOtp("9876500023", true), co.valmera.app.ui.student.home.StudentHomeActivity.class);
        String host = "https://" + app.getString(R.string.deeplink_host) + "/x/";
        // Paths parsed by the landing, among them nested chat links with and without a trailing
        // message.
        for (String path : new String[]{"help", "reports", "home", "batches", "chats", "store", "posters", "timetable", "y/chat", "y/chat/Hello"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(host + path));
            // The path is the failure message, so a failing run names the link that did not
            // resolve to the landing.
            assertEquals(path, LoginLandingActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        }
        // A timetable link sent to the signed-in landing forwards to the student home with its tab
        // name set.
        Intent home = started(Robolectric.buildActivity(LoginLandingActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(host + "timetable"))).setup().get(),
                co.valmera.app.ui.student.home.StudentHomeActivity.class);
        assertEquals("SCREEN_TIMETABLE", home.getStringExtra("PARAM_TAB_NAME"));
    }

    @Test
    public void aWrongOtpShowsTheErrorAndStays() throws Exception {
        data.clearUserData();
        auth.addUser(orgId, AuthScreens.STUDENT, "Bela", "9876500001", null, true);
        // Passing false makes the helper type a code that differs from the one issued.
        LoginBottomSheetActivity sheet = enterMobileAndOtp("9876500001", false);
        try {
            waitFor(() -> texts(sheet.getWindow().getDecorView()).contains("Invalid OTP"));
        } catch (AssertionError e) {
            // Rethrows the timeout with all visible texts, so a different error message shows up
            // in the failure.
            throw new AssertionError("shows " + texts(sheet.getWindow().getDecorView()));
        }
        assertFalse(sheet.isFinishing());
        assertFalse(data.isLoggedIn());
    }

    @Test
    public void anEmptyMobileShowsTheErrorAndStays() throws Exception {
        // Runs without clearing user data, since the sheet is only opened and never signs in.
        LoginBottomSheetActivity sheet = openSignInSheet();
        VerificationFragment credentials = fragment(sheet, VerificationFragment.class);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // An empty number is rejected on this device before any request is sent, so the toast can
        // be read right after the tap.
        editText(credentials.getView()).setText("");
        tap(sheet.findViewById(R.id.next_button));
        assertEquals("Please check the entered details", ShadowToast.getTextOfLatestToast());
        // The pager stays at index 1, the credentials page, instead of moving on to the OTP page.
        assertEquals(1, sheet.<androidx.viewpager.widget.ViewPager>findViewById(R.id.login_view_pager).getCurrentItem());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void anEmailOrganisationsSheetStillTakesOnlyAnEmailOnceRecreated() throws Exception {
        // Sets loginType to 1 on the organisation, which this test expects to make the sheet ask
        // for an email instead of a number.
        backend.addOrganization(orgId, app.getString(R.string.valmera_org_code)).settings.addProperty("loginType", 1);
        LoginLandingActivity landing = Robolectric.buildActivity(LoginLandingActivity.class).setup().get();
        tap(landing.findViewById(R.id.ll_enter_no));
        ActivityController<LoginBottomSheetActivity> sheet = Robolectric.buildActivity(LoginBottomSheetActivity.class, started(landing, LoginBottomSheetActivity.class)).setup();
        fragment(sheet.get(), VerificationFragment.class);
        // Recreating the sheet as a rotation would; the fragment looked up below is the new
        // instance, which must still be in email mode.
        sheet.recreate(); // rotated
        VerificationFragment credentials = fragment(sheet.get(), VerificationFragment.class);
        assertEquals("Enter your email", editText(credentials.getView()).getHint().toString());
        // A mobile number is not a valid email in email mode, so next shows the email error toast
        // and does not advance.
        editText(credentials.getView()).setText("9876543210");
        tap(sheet.get().findViewById(R.id.next_button));
        assertEquals("Please check the entered email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestLogsInFromTheLanding() throws Exception {
        data.clearUserData();
        // Passes the landing its sign-in options as extras; only param_guest_login_enabled is 1,
        // which makes the guest-login link visible.
        Intent intent = new Intent(app, LoginLandingActivity.class)
                .putExtra("param_login_type", 0).putExtra("param_to_show_alternate_options", 0)
                .putExtra("param_is_retry_via_call_enabled", 0).putExtra("param_is_mobile_verification_required", 0)
                .putExtra("param_is_parent_login_available", 0).putExtra("param_country_code", "IN")
                .putExtra("param_guest_login_enabled", 1);
        LoginLandingActivity landing = Robolectric.buildActivity(LoginLandingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.tv_guest_login).getVisibility());
        tap(landing.findViewById(R.id.tv_guest_login));
        // A guest is neither student nor parent: the landing opens the tutor's home, which has guest views.
        Intent home = started(landing, co.valmera.app.ui.tutor.home.HomeActivity.class);
        // A guest session has a guest id and an access token, and the data manager counts it as
        // signed in.
        assertTrue(data.isLoggedIn() && data.getGuestId() > 0 && data.getAccessToken() != null);
        co.valmera.app.ui.tutor.home.HomeActivity guestHome = Robolectric.buildActivity(co.valmera.app.ui.tutor.home.HomeActivity.class, home).setup().get();
        assertFalse(guestHome.isFinishing());
        // Opens the drawer without animation, so its views count as shown at once.
        guestHome.drawer_layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        assertTrue(guestHome.ll_share_on_fb_hyperlink.isShown()); // the guest's share link, in place of the share row
        assertFalse(guestHome.rl_share_on_fb.isShown());
    }

    @Test
    public void aNewPersonSignsUpAsAStudent() throws Exception {
        data.clearUserData();
        LoginBottomSheetActivity sheet = enterMobileAndOtp("9876500002", true);
        Activity type = Robolectric.buildActivity(co.valmera.app.ui.common.signupType.SignUpTypeActivity.class,
                started(sheet, co.valmera.app.ui.common.signupType.SignUpTypeActivity.class)).setup().get();
        // The role choices are found by their visible label, so a renamed label would break this
        // tap.
        tap(withText(type.getWindow().getDecorView(), "Student"));
        Activity signUp = Robolectric.buildActivity(co.valmera.app.ui.common.signup.SignUpActivityV2.class,
                started(type, co.valmera.app.ui.common.signup.SignUpActivityV2.class)).setup().get();
        signUp.<EditText>findViewById(R.id.et_name).setText("Chitra");
        // Signing up with only a name is enough here; the mobile number came from the OTP step.
        tap(signUp.findViewById(R.id.btn_next));
        Intent open = started(signUp, co.valmera.app.ui.student.home.StudentHomeActivity.class);
        assertTrue(data.isLoggedIn() && data.getAccessToken() != null);
        // The app stores the id the backend gave the new user, and the backend records the chosen
        // role as its type.
        assertEquals(auth.user("9876500002").get("id").getAsInt(), data.getUserId());
        assertEquals(AuthScreens.STUDENT, auth.user("9876500002").get("type").getAsInt());
        // Their home has a student's tabs (a guest's lack Batches) and their name.
        co.valmera.app.ui.student.home.StudentHomeActivity home = Robolectric.buildActivity(co.valmera.app.ui.student.home.StudentHomeActivity.class, open).setup().get();
        // The tabs arrive after the home starts, so this waits for four of them before checking
        // the second tab's title.
        waitFor(() -> home.bottomNavigationView.getMenu().size() == 4);
        assertEquals("Batches", String.valueOf(home.bottomNavigationView.getMenu().getItem(1).getTitle()));
        assertEquals("Chitra", home.tv_name.getText().toString());
    }

    @Test
    public void aNewPersonSignsUpAsATutor() throws Exception {
        data.clearUserData();
        LoginBottomSheetActivity sheet = enterMobileAndOtp("9876500006", true);
        Activity type = Robolectric.buildActivity(co.valmera.app.ui.common.signupType.SignUpTypeActivity.class,
                started(sheet, co.valmera.app.ui.common.signupType.SignUpTypeActivity.class)).setup().get();
        tap(withText(type.getWindow().getDecorView(), "Tutor"));
        Activity signUp = Robolectric.buildActivity(co.valmera.app.ui.common.signup.SignUpActivityV2.class,
                started(type, co.valmera.app.ui.common.signup.SignUpActivityV2.class)).setup().get();
        signUp.<EditText>findViewById(R.id.et_name).setText("Gita");
        tap(signUp.findViewById(R.id.btn_next));
        started(signUp, co.valmera.app.ui.tutor.home.HomeActivity.class);
        assertTrue(data.isLoggedIn() && data.getAccessToken() != null);
        // A tutor sign-up stores the new user's id as the tutor id, not as the student user id.
        assertEquals(auth.user("9876500006").get("id").getAsInt(), data.getTutorId());
    }

    @Test
    public void aParentWithTwoChildrenSwitchesChild() throws Exception {
        data.clearUserData();
        // One parent and two students; the linkChild calls make both students the parent's
        // children in the order they were linked.
        int parent = auth.addUser(orgId, AuthScreens.PARENT, "Deepa", "9876500003", null, true).get("id").getAsInt();
        int first = auth.addUser(orgId, AuthScreens.STUDENT, "Esha", "9876500004", null, true).get("id").getAsInt();
        int second = auth.addUser(orgId, AuthScreens.STUDENT, "Farid", "9876500005", null, true).get("id").getAsInt();
        auth.linkChild(parent, first);
        auth.linkChild(parent, second);
        landsOn(enterMobileAndOtp("9876500003", true), co.valmera.app.ui.parent.home.ParentHomeActivity.class);
        // After sign-in the first linked child is the selected child.
        assertEquals(first, data.getSelectedChildId());

        // Built with no intent; the home reads the signed-in parent and the selected child from
        // the data manager.
        FragmentActivity home = Robolectric.buildActivity(co.valmera.app.ui.parent.home.ParentHomeActivity.class).setup().get();
        ((co.valmera.app.ui.base.BaseHomeActivity) home).drawer_layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        tap(home.findViewById(R.id.ll_change_student));
        co.valmera.app.ui.common.drawer.DrawerChildrenFragment chooser = fragment(home, co.valmera.app.ui.common.drawer.DrawerChildrenFragment.class);
        androidx.recyclerview.widget.RecyclerView list = chooser.getView().findViewById(R.id.rv_list);
        // The list is measured and laid out by hand at 1080 by 1920, because without layout the
        // RecyclerView creates no view holders and the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the second child in the chooser's list.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // Picking a child sends the home back to the landing, and the new selection is saved by
        // then.
        started(home, LoginLandingActivity.class);
        assertEquals(second, data.getSelectedChildId());
    }

    /** A parent with no child yet finds their child by name and links them; the drawer then lists the child. */
    @Test
    public void aParentFindsTheirChildByNameAndLinksThem() throws Exception {
        data.clearUserData();
        auth.addUser(orgId, AuthScreens.PARENT, "Jaya", "9876500020", null, true);
        int child = auth.addUser(orgId, AuthScreens.STUDENT, "Kabir Rao", "9876500021", null, true).get("id").getAsInt();
        auth.addUser(orgId, AuthScreens.STUDENT, "Lina", "9876500022", null, true);
        TutorScreens tutor = TutorScreens.of(backend);
        // Gson's JsonParser reads leniently, so the unquoted keys and single-quoted strings parse.
        com.google.gson.JsonObject kabir = com.google.gson.JsonParser.parseString("{name: 'Kabir Rao', id: " + child + "}").getAsJsonObject();
        // A tutor-side student record for the child's user id; the backend answers with its own
        // studentId, which the batch below lists as a current member.
        int studentId = tutor.add("students", kabir).get("studentId").getAsInt(); // a tutor's batch has Kabir
        tutor.add("batches", com.google.gson.JsonParser.parseString("{batchCode: 'GEO8K', name: 'Geography 8', ownerUserId: 9599,"
                + " members: [{studentId: " + studentId + ", status: 'current'}]}").getAsJsonObject());
        landsOn(enterMobileAndOtp("9876500020", true), co.valmera.app.ui.parent.home.ParentHomeActivity.class);
        Activity home = Robolectric.buildActivity(co.valmera.app.ui.parent.home.ParentHomeActivity.class).setup().get();
        Activity search = Robolectric.buildActivity(co.valmera.app.ui.parent.linkstudent.SearchStudentActivity.class,
                started(home, co.valmera.app.ui.parent.linkstudent.SearchStudentActivity.class)).setup().get();
        View screen = search.getWindow().getDecorView();
        editText(screen).setText("kabir");
        // The search button is found by its label, and the results arrive asynchronously.
        tap(withText(screen, "Search"));
        waitFor(() -> texts(screen).stream().anyMatch(t -> t.startsWith("Kabir Rao")));
        // Only the matching student is listed; the other student, whose name does not contain the
        // query, must not appear.
        assertTrue(texts(screen).stream().noneMatch(t -> t.startsWith("Lina")));
        // Taps the result row by its full text, which starts with the child's name and may go on
        // with more details.
        tap(withText(screen, texts(screen).stream().filter(t -> t.startsWith("Kabir Rao")).findFirst().get()));
        started(search, co.valmera.app.ui.parent.home.ParentHomeActivity.class);
        // Gives parents a Batches home tab, so the next home built shows the child's batches.
        SharedScreens.of(backend).setHomeTabs(orgId, AuthScreens.PARENT, "Batches", "SCREEN_BATCHES");
        Activity linked = Robolectric.buildActivity(co.valmera.app.ui.parent.home.ParentHomeActivity.class).setup().get();
        // The linked child's batch appears in the parent's batch list, proving the link reached
        // the tutor's data.
        co.valmera.app.ui.batches.BatchesTest.rowShowing(co.valmera.app.ui.batches.BatchesTest.findList(linked), "Geography 8"); // the child's batch

        // Signs out locally and in again, so the selected child must now come from the backend
        // rather than from stored data.
        data.clearUserData();
        landsOn(enterMobileAndOtp("9876500020", true), co.valmera.app.ui.parent.home.ParentHomeActivity.class);
        assertEquals(child, data.getSelectedChildId());
        FragmentActivity again = Robolectric.buildActivity(co.valmera.app.ui.parent.home.ParentHomeActivity.class).setup().get();
        ((co.valmera.app.ui.base.BaseHomeActivity) again).drawer_layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        tap(again.findViewById(R.id.ll_change_student));
        co.valmera.app.ui.common.drawer.DrawerChildrenFragment chooser = fragment(again, co.valmera.app.ui.common.drawer.DrawerChildrenFragment.class);
        // The chooser receives its children as a parcelable list argument; it holds just the one
        // linked child.
        java.util.ArrayList<co.valmera.app.data.model.base.StudentBaseModel> listed = chooser.requireArguments().getParcelableArrayList("param_list");
        assertEquals(1, listed.size());
        assertEquals("Kabir Rao", listed.get(0).getName());
    }
}
