/*
 * Robolectric tests that drive the tutor, student and parent homes against a local StandInBackend
 * server, started once for the class. Each test sets up organisation 101's tabs, drawer, batches
 * or surveys on that server and signs a user in through the app's real OTP and check-user flow. It
 * then builds the activity and uses Waits.waitFor until what the app fetched on its io threads has
 * reached the views. The static logIn, logInAs, offerInDrawer and fromDrawer take the backend as
 * an argument, so they work without an instance of this class.
 */
package co.valmera.app.ui;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.data.DataManager;
import co.valmera.app.events.types.LogoutEvent;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.checkUser.CheckUserPresenter;
import co.valmera.app.ui.common.checkUser.CheckUserView;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.loginV2.OtpViewModel;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;

import backend.AuthScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;
import io.reactivex.disposables.CompositeDisposable;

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

/** The homes of a tutor, a student and a parent, their tabs and drawer, sign-out and deleting users. */
@RunWith(RobolectricTestRunner.class)
public class HomesTest {

    /**
     * Before each test this resets ButterKnife's click gate, the current snackbar and
     * FileProvider's folders; after it, it waits for Rx tasks and AsyncTasks and stops the image
     * loaders.
     */
    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * One server serves every test of the class and keeps its data between tests, so each test
     * adds what it needs, and the survey test removes what it added.
     */
    static StandInBackend backend;
    static int users;
    ValmeraApplication app;
    DataManager data;
    SharedScreens shared;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The app is pointed at this server through the two system properties, for both its API
        // and its survey requests.
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
        System.setProperty("valmera.survey.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that nothing after this class reads the address of a server that has stopped.
        System.clearProperty("valmera.api.url");
        System.clearProperty("valmera.survey.url");
    }

    @Before
    public void setUp() {
        // Read in each setUp because Robolectric gives every test a new application, and with it a
        // new dataManager.
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        data = app.dataManager;
        // Organisation 101 is the one every user, tab, drawer and login of these tests belongs to.
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
    }

    int logIn(int type, String name) throws InterruptedException {
        // The instance shortcut: the class's backend and no further setup of the user.
        return logIn(backend, type, name, id -> { });
    }

    /**
     * A user of the role, set up further in the stand-in by setUp, signs in by email OTP through the app's
     * check-user presenter, which saves the login. Returns their id.
     */
    public static int logIn(StandInBackend backend, int type, String name, IntConsumer setUp) throws InterruptedException {
        AuthScreens auth = AuthScreens.of(backend);
        // The pre-increment makes the counter and the mobile number below agree for the same user.
        String email = "user" + (++users) + "@example.com";
        // The user is registered with the auth screens first, which hand out the id; the shared
        // screens then get the same id, name and mobile.
        int id = auth.addUser(101, type, name, String.valueOf(9800000000L + users), email, true).get("id").getAsInt();
        SharedScreens.of(backend).addUser(101, id, type, name, String.valueOf(9800000000L + users));
        // Runs once the user exists but before signing in, so data keyed by the id (a batch owned
        // by them) is there when the app first loads.
        setUp.accept(id);
        logInAs(backend, id);
        return id;
    }

    /** A user of the stand-in signs in (again: others may have since) as logIn does. */
    public static void logInAs(StandInBackend backend, int id) throws InterruptedException {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        AuthScreens auth = AuthScreens.of(backend);
        List<String> calls = new ArrayList<>();
        // Finds the email registered for the id; get() throws if the backend has no such user.
        String email = auth.users().stream().filter(user -> user.get("id").getAsInt() == id).findFirst().get().get("email").getAsString();
        OtpViewModel otp = new OtpViewModel(app.dataManager, app.schedulerProvider);
        // Asks for an OTP for the email under organisation 101 and waits for the response that
        // carries the session id the login needs.
        otp.generateOtp(email, "91", 101, 1, false);
        waitFor(() -> otp.generateOtpResponse().getValue() != null && otp.generateOtpResponse().getValue().getData() != null);
        long sessionId = otp.generateOtpResponse().getValue().getData().getSessionId();
        CheckUserPresenter<CheckUserView> check = new CheckUserPresenter<>(app.dataManager, app.schedulerProvider, new CompositeDisposable());
        // The view is a proxy that records each method the presenter calls on it; boolean methods
        // answer false and every other method null.
        check.onAttach((CheckUserView) Proxy.newProxyInstance(CheckUserView.class.getClassLoader(), new Class<?>[]{CheckUserView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                }));
        // lastOtp reads the code the backend issued for this email, the one the user would type
        // in.
        check.loginWithOtpToken(email, auth.lastOtp(email), 1, sessionId, 101);
        // navigateToHome is the presenter's last step, so waiting for it means the login has been
        // saved in the data manager.
        waitFor(() -> calls.contains("navigateToHome"));
    }

    /** Opens a home and waits for the tabs the stand-in sends; returns their titles. */
    <A extends BaseHomeActivity> A openHome(Class<A> type, int tabs) throws InterruptedException {
        // setup() takes the activity through create, start and resume; the tabs arrive later from
        // the server.
        A home = Robolectric.buildActivity(type).setup().get();
        // Waits for exactly the expected count; a server sending another number fails here after
        // Waits' time limit.
        waitFor(() -> home.bottomNavigationView.getMenu().size() == tabs);
        return home;
    }

    /** The organisation's drawer offers the screens (options named by the deeplink's screen), from the next sign-in on. */
    public static void offerInDrawer(StandInBackend backend, String... screens) {
        JsonArray drawer = new JsonArray();
        // Each screen becomes an option whose name and deeplink screen are the same, e.g.
        // {"name":"SCREEN_SETTINGS","deeplink":{"screen":"SCREEN_SETTINGS"}}.
        for (String screen : screens) {
            JsonObject option = new JsonObject();
            option.addProperty("name", screen);
            option.add("deeplink", new JsonObject());
            option.getAsJsonObject("deeplink").addProperty("screen", screen);
            drawer.add(option);
        }
        // Adding under "drawer" replaces any drawer the organisation had before, rather than
        // extending it.
        backend.addOrganization(101, "valmera").details.add("drawer", drawer);
    }

    /** The signed-in user opens a home of the type and taps the drawer's option of the screen: the screen it starts, set up. */
    public static <A extends Activity> A fromDrawer(Class<? extends BaseHomeActivity> homeType, String screen, Class<A> type)
            throws InterruptedException {
        BaseHomeActivity home = Robolectric.buildActivity(homeType).setup().get();
        // Opened without animation, since the main looper's clock does not run in a test.
        home.drawer_layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        // clickRow taps the drawer row showing the screen's name and returns the intent it
        // started.
        Intent next = co.valmera.app.ui.batches.BatchesTest.clickRow(home, home.rv_drawer_options, screen);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from that intent, so the screen gets the extras the drawer passed it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static List<String> titles(BaseHomeActivity home) {
        List<String> out = new ArrayList<>();
        Menu menu = home.bottomNavigationView.getMenu();
        // Menu titles are CharSequences; String.valueOf makes them comparable with the expected
        // strings.
        for (int i = 0; i < menu.size(); i++) out.add(String.valueOf(menu.getItem(i).getTitle()));
        return out;
    }

    @Test
    public void aTutorSeesTheTabsTheOrganisationGivesTutors() throws Exception {
        // Titles and screens alternate: each title is followed by the screen its tab opens.
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Home", "SCREEN_HOME", "Batches", "SCREEN_BATCHES", "Reports", "SCREEN_REPORTS");
        logIn(AuthScreens.TUTOR, "Ravi");
        HomeActivity home = openHome(HomeActivity.class, 3);
        assertEquals(Arrays.asList("Home", "Batches", "Reports"), titles(home));
    }

    @Test
    public void everyTabOfTheBottomBarShowsItsIconFromTheServer() throws Exception {
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES", "Timetable", "SCREEN_TIMETABLE", "Chats", "SCREEN_CHATS", "Profile", "SCREEN_PROFILE");
        logIn(AuthScreens.TUTOR, "Ishaan");
        HomeActivity home = openHome(HomeActivity.class, 4);
        Menu menu = home.bottomNavigationView.getMenu();
        // Icons come from the server after the tabs appear, so the test waits for all four instead
        // of asserting at once.
        waitFor(() -> IntStream.range(0, 4).allMatch(i -> menu.getItem(i).getIcon() != null));
    }

    @Test
    public void theBatchesTabListsTheTutorsBatchesOrShowsItsEmptyState() throws Exception {
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES", "Profile", "SCREEN_PROFILE");
        logIn(AuthScreens.TUTOR, "Meena");
        HomeActivity empty = openHome(HomeActivity.class, 2);
        // The first home opens while the tutor has no batch, so the empty state must show.
        waitFor(() -> empty.findViewById(R.id.ll_no_batches) != null && empty.findViewById(R.id.ll_no_batches).getVisibility() == View.VISIBLE);

        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "MATH10");
        batch.addProperty("name", "Maths Class 10");
        batch.addProperty("ownerName", "Meena");
        TutorScreens.of(backend).add("batches", batch);
        // A second home is opened so that it fetches again and sees the batch added since the
        // first one loaded.
        HomeActivity home = openHome(HomeActivity.class, 2);
        waitFor(() -> home.findViewById(R.id.rv_batches) != null && ((RecyclerView) home.findViewById(R.id.rv_batches)).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_batches).getVisibility());
    }

    @Test
    public void theHomesSearchOpensAllBatches() throws Exception {
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Home", "SCREEN_HOME", "Profile", "SCREEN_PROFILE");
        logIn(backend, AuthScreens.TUTOR, "Pooja", id -> {
            JsonObject batch = new JsonObject();
            batch.addProperty("batchCode", "SAN9");
            batch.addProperty("name", "Sanskrit 9");
            batch.addProperty("ownerUserId", id);
            TutorScreens.of(backend).add("batches", batch);
        });
        HomeActivity home = openHome(HomeActivity.class, 2);
        // tap asserts that its view is shown, so the test waits until the search icon is.
        waitFor(home.iv_search_home::isShown);
        tap(home.iv_search_home);
        // getNextStartedActivity takes the intent the tap started and builds the all-batches
        // screen from it.
        AllBatchesActivity all = Robolectric.buildActivity(AllBatchesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        BatchesTest.rowShowing(all.findViewById(R.id.rv_batches), "Sanskrit 9");
    }

    @Test
    public void aTutorsHomeAsksForTheirInterestsAndTheSheetOutlivesARotation() throws Exception {
        // Setting toShowCategorySelection to 1 makes the home start the interests screen on
        // opening.
        backend.addOrganization(101, "valmera").details.addProperty("toShowCategorySelection", 1);
        AuthScreens.of(backend).addCategory(101, "Astronomy", null);
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        logIn(AuthScreens.TUTOR, "Kiran");
        HomeActivity home = openHome(HomeActivity.class, 1);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<CategoryActivity> interests = Robolectric.buildActivity(CategoryActivity.class, asked).setup();
        // recreate() acts as a rotation; the sheet is looked up by its tag in the new activity and
        // must still list the category.
        interests.recreate();
        waitFor(() -> BatchesTest.shows(interests.get().getSupportFragmentManager().findFragmentByTag("OptionsBottomSheet").requireView(), "Astronomy"));
    }

    @Test
    public void aStudentAndAParentSeeTheirHomes() throws Exception {
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Home", "SCREEN_HOME", "Profile", "SCREEN_PROFILE");
        logIn(AuthScreens.STUDENT, "Asha");
        assertEquals(Arrays.asList("Home", "Profile"), titles(openHome(StudentHomeActivity.class, 2)));

        // Clearing the saved user before the second login lets the parent start from no login at
        // all.
        data.clearUserData();
        logIn(AuthScreens.PARENT, "Kiran");
        // No tabs are set for parents in this test; the four titles are the ones the backend gives
        // them.
        assertEquals(Arrays.asList("Home", "Batches", "Chats", "Profile"), titles(openHome(ParentHomeActivity.class, 4)));
    }

    @Test
    public void aTutorWithAnEmailAndNoMobileReachesTheHome() throws Exception {
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        // The mobile is null, so the user signs in with an email alone.
        int id = AuthScreens.of(backend).addUser(101, AuthScreens.TUTOR, "Neha", null, "neha@example.com", true).get("id").getAsInt();
        shared.addUser(101, id, AuthScreens.TUTOR, "Neha", null);
        logInAs(backend, id);
        assertEquals(Arrays.asList("Batches"), titles(openHome(HomeActivity.class, 1)));
    }

    @Test
    public void aStudentsHomeOpensThePendingSurveyAndItsAnswerIsPosted() throws Exception {
        shared.addSurvey(101, "HOMESURVEY1");
        try {
            answersTheSurvey();
        } finally {
            // Removed in finally, so a failing test does not leave the survey to be asked of later
            // tests' students.
            shared.removeSurvey(101, "HOMESURVEY1"); // the homes of later tests' students ask for none
        }
    }

    void answersTheSurvey() throws Exception {
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Home", "SCREEN_HOME");
        int id = logIn(AuthScreens.STUDENT, "Uma");
        StudentHomeActivity home = openHome(StudentHomeActivity.class, 1);
        Intent[] survey = new Intent[1];
        waitFor(() -> {
            // Takes each started activity in turn, as the home may start others before the survey,
            // and stops once the survey's intent is found or none are left.
            for (Intent next; survey[0] == null && (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(SMSurveyActivity.class.getName())) survey[0] = next;
            }
            return survey[0] != null;
        });
        SMSurveyActivity screen = Robolectric.buildActivity(SMSurveyActivity.class, survey[0]).setup().get();
        SMFeedbackFragment page = (SMFeedbackFragment) screen.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG);
        assertTrue(page.isVisible() && page.requireArguments().getString("html").contains("Survey HOMESURVEY1"));
        // An empty JSONObject is enough to make the screen post the answer.
        screen.onFeedbackFragmentResponseReceived(new org.json.JSONObject()); // the survey SDK's callback once it is answered
        // Passes only once the backend has stored an answer with this student's id and the
        // survey's hash.
        waitFor(() -> shared.surveyResponses().stream().anyMatch(r -> r.get("userId").getAsInt() == id && r.get("surveyHash").getAsString().equals("HOMESURVEY1")));
    }

    void signsOutToTheLoginLanding(SettingsActivity settings) throws InterruptedException {
        // Signing out finishes the settings screen; the user is then logged out and the login
        // landing comes next.
        waitFor(settings::isFinishing);
        assertFalse(data.isLoggedIn());
        // peek leaves the intent in place for a caller that builds the landing from it.
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(settings).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutFromSettingsOrByALogoutEventReturnsToTheLoginLanding() throws Exception {
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Home", "SCREEN_HOME");
        offerInDrawer(backend, "SCREEN_SETTINGS");
        logIn(AuthScreens.STUDENT, "Nila");
        SettingsActivity settings = fromDrawer(StudentHomeActivity.class, "SCREEN_SETTINGS", SettingsActivity.class);
        waitFor(() -> settings.signOutDialog != null);
        tap(settings.tv_sign_out);
        // Runs what the tap posted so that the sign-out dialog is showing before its button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(settings.signOutDialog.getView().findViewById(R.id.btn_positive));
        signsOutToTheLoginLanding(settings);

        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        logIn(AuthScreens.TUTOR, "Sam");
        HomeActivity home = openHome(HomeActivity.class, 1);
        // A LogoutEvent on the primary bus makes the home start the settings screen, which signs
        // out once it is built.
        app.getEventBusPrimary().post(new LogoutEvent());
        Intent signOut = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), signOut.getComponent().getClassName());
        signsOutToTheLoginLanding(Robolectric.buildActivity(SettingsActivity.class, signOut).setup().get());
    }

    @Test
    public void afterSigningOutTheLandingOffersTheLastAccountOrADifferentUser() throws Exception {
        int id = logIn(AuthScreens.STUDENT, "Tara");
        String email = AuthScreens.of(backend).users().stream().filter(u -> u.get("id").getAsInt() == id).findFirst().get().get("email").getAsString();
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Home", "SCREEN_HOME");
        openHome(StudentHomeActivity.class, 1); // the home saves the details the server has of them
        // Built without a drawer, straight from its class.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> settings.signOutDialog != null);
        tap(settings.tv_sign_out);
        shadowOf(Looper.getMainLooper()).idle();
        tap(settings.signOutDialog.getView().findViewById(R.id.btn_positive));
        signsOutToTheLoginLanding(settings);
        LoginLandingActivity landing = Robolectric.buildActivity(LoginLandingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        android.widget.TextView next = landing.findViewById(R.id.btn_continue);
        assertEquals(View.VISIBLE, next.getVisibility());
        // The landing offers to continue with the last account, by its email.
        assertEquals("Continue with " + email, next.getText().toString());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.tv_login_as_different_user).getVisibility());
    }

    @Test
    public void theSmsToggleInSettingsIsSavedOnTheServer() throws Exception {
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        offerInDrawer(backend, "SCREEN_SETTINGS");
        int id = logIn(AuthScreens.TUTOR, "Hari");
        SettingsActivity settings = fromDrawer(HomeActivity.class, "SCREEN_SETTINGS", SettingsActivity.class);
        // The switch starts on only once the user's settings have loaded from the server.
        waitFor(() -> settings.sw_notification_sms.isChecked());
        tap(settings.sw_notification_sms);
        // One tap must turn SMS off both on the server and in the data manager.
        waitFor(() -> shared.userSettings(id).get("sms").getAsInt() == 0 && data.getSmsSetting() == 0);
    }

    @Test
    public void aDrawerOptionOpensItsScreenThroughTheDeeplinkRouter() throws Exception {
        JsonObject option = new JsonObject();
        // Unlike offerInDrawer's options, this one's name differs from its screen, so the row is
        // matched by position, not by name.
        option.addProperty("name", "Enquiries");
        JsonObject link = new JsonObject();
        link.addProperty("screen", "SCREEN_ENQUIRY");
        option.add("deeplink", link);
        JsonArray drawer = new JsonArray();
        drawer.add(option);
        backend.addOrganization(101, "valmera").details.add("drawer", drawer);
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        logIn(AuthScreens.TUTOR, "Lata");
        HomeActivity home = openHome(HomeActivity.class, 1);
        home.drawer_layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        // Runs what opening the drawer posted before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.drawer_layout.isDrawerOpen(androidx.core.view.GravityCompat.START));
        assertTrue(home.rl_share_on_fb.isShown()); // a signed-in tutor's share row
        RecyclerView options = home.rv_drawer_options;
        // A RecyclerView has no child rows until it is measured and laid out; 480 by 800 pixels
        // gives it room for the first row.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 800);
        tap(options.getChildAt(0));
        assertEquals(EnquiriesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTutorDeletesARegisteredUser() throws Exception {
        logIn(AuthScreens.TUTOR, "Dev");
        JsonObject student = new JsonObject();
        student.addProperty("name", "Old Student");
        student.addProperty("mobile", "9000000001");
        student.addProperty("type", 1);
        // The student is added through the tutor's users, and its id is kept to check the deletion
        // on the server.
        int id = TutorScreens.of(backend).add("users", student).get("id").getAsInt();
        DeleteUserActivity screen = Robolectric.buildActivity(DeleteUserActivity.class).setup().get();
        waitFor(() -> screen.adapter != null && screen.adapter.getItemCount() == 1);
        // Calls the screen's delete handler with the first row's user; the confirm dialog appears
        // once the main looper has run.
        screen.onDeleteClick(screen.adapter.users.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
        tap(dialog.getView().findViewById(R.id.btn_positive));
        // The list empties only after the server's answer reaches the screen.
        waitFor(() -> screen.adapter.getItemCount() == 0);
        // The backend must no longer hold the user, not just the screen's list.
        assertTrue(TutorScreens.of(backend).rows("users").stream().noneMatch(u -> u.get("id").getAsInt() == id));
    }
}
