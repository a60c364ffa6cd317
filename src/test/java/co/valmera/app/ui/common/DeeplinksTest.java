/*
 * Covers the app's entry points under Robolectric: VIEW links resolved by the package manager,
 * notification landings, DeeplinkRouter intents, the bottom-sheet host, the dynamic screen, the
 * full-screen promo, the survey screen and FCM pushes. Most tests build an activity, idle the main
 * looper and read the next intent it started. Where a login matters, logInTutor writes a session
 * straight into DataManager and skips the login screens. Pushes go through a freshly built
 * FcmMessagingService, and the notification manager's record is read afterwards.
 */
package co.valmera.app.ui.common;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.cloudmessaging.handle.FcmMessagingService;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BottomSheetBaseActivity;
import co.valmera.app.ui.common.deeplink.DeepLinkActivity;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.app.ui.common.fullscreen.FullScreenActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.feature.UtilBrowser;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.grow.PostersActivity;
import co.valmera.app.ui.tutor.home.batches.BatchesFragment;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.llp.R;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import java.util.List;

import backend.AuthScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;

import org.json.JSONObject;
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

/** Batch links, notification taps, the deeplink router and its dynamic and bottom-sheet screens, and pushes. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinksTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Started once for the class, so anything a test records on it, such as sign-up contacts or
     * survey responses, is still there in later tests.
     */
    static StandInBackend backend;
    ValmeraApplication app;
    DataManager data;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        data = app.dataManager;
        // The organisation's name set here is the one some screens and pushes show.
        backend.addOrganization(101, "valmera").details.addProperty("name", "Valmera Tutors");
    }

    void logInTutor() {
        // Signs user 7 into organisation 101 on the backend and stores the tokens, login mode,
        // type, id and name in DataManager. The app then treats tutor "Ravi" as signed in without
        // going through any screen.
        StandInBackend.Session session = backend.signIn(7, 101);
        data.updateCredentials(session.accessToken, session.refreshToken);
        data.setLoginMode(Analytics.LoginMode.MODE_LOGGED_IN);
        data.setUserType(Analytics.UserType.TUTOR.getValue());
        data.setUserId(7);
        data.setName("Ravi");
    }

    Intent started(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work the activity posted during setup, since routing may start its next
        // screen only from there. The result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    Intent batchLink() {
        // The host comes from the app's own string resource, so the link matches the app's
        // declared link filter. The last path segment is the batch code.
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://" + app.getString(R.string.deeplink_host) + "/x/batch/PHY101"));
    }

    @Test
    public void aBatchLinkOpensTheTutorsBatchOrTheLoginLanding() {
        // The package manager sends batch links to DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(batchLink(), 0).activityInfo.name);
        // With no session, the same link leads to the login landing. After logInTutor it leads to
        // the batch itself, with its code passed on.
        Intent loggedOut = started(DeepLinkActivity.class, batchLink());
        assertEquals(LoginLandingActivity.class.getName(), loggedOut.getComponent().getClassName());

        logInTutor();
        Intent tutor = started(DeepLinkActivity.class, batchLink());
        assertEquals(BatchDetailsActivity.class.getName(), tutor.getComponent().getClassName());
        assertEquals("PHY101", tutor.getStringExtra("PARAM_BATCH_CODE"));
    }

    @Test
    public void aTutorsPostersLinkOpensThePostersTheOrganisationOffers() throws Exception {
        co.valmera.app.ui.HomesTest.offerInDrawer(backend, "SCREEN_MARKETING_COLLATERAL");
        co.valmera.app.ui.HomesTest.logIn(backend, AuthScreens.TUTOR, "Lata", id -> { });
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + app.getString(R.string.deeplink_host) + "/x/posters"));
        // The posters link is handled by the login landing itself, which forwards a signed-in
        // tutor to the posters screen.
        assertEquals(LoginLandingActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(PostersActivity.class.getName(), started(LoginLandingActivity.class, link).getComponent().getClassName());
    }

    @Test
    public void aNotificationTapLandsOnTheRoutersScreen() {
        logInTutor();
        JsonObject link = new JsonObject();
        link.addProperty("screen", "SCREEN_ENQUIRY");
        JsonObject push = new JsonObject();
        push.addProperty("type", "ENQUIRY");
        // The deeplink is embedded as a JSON string inside the payload, not as a nested object.
        push.addProperty("deeplink", link.toString());

        Intent tap = new Intent(app, NotificationLandingActivity.class).putExtra("param_json_object", push.toString());
        // The landing reads the payload from param_json_object and routes to the screen named in
        // its deeplink.
        assertEquals(EnquiriesActivity.class.getName(), started(NotificationLandingActivity.class, tap).getComponent().getClassName());
    }

    @Test
    public void theRouterOpensHomeTabsThroughTheLandingAndBrowserLinksInTheSheet() {
        DeeplinkModel tab = new DeeplinkModel();
        tab.setScreen("SCREEN_CHATS");
        Intent home = DeeplinkRouter.getIntent(app, tab);
        // A home tab is not opened directly. The router sends it through the login landing and
        // names the tab in PARAM_TAB_NAME.
        assertEquals(LoginLandingActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SCREEN_CHATS", home.getStringExtra("PARAM_TAB_NAME"));

        DeeplinkModel browser = new DeeplinkModel();
        browser.setScreen("UTIL_BROWSER");
        browser.setParamOne("https://example.com/a");
        Intent sheet = DeeplinkRouter.getIntent(app, browser);
        // UTIL_BROWSER links open in the bottom-sheet host, which adds a UtilBrowser fragment
        // tagged with its class name.
        assertEquals(BottomSheetBaseActivity.class.getName(), sheet.getComponent().getClassName());
        BottomSheetBaseActivity host = Robolectric.buildActivity(BottomSheetBaseActivity.class, sheet).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag(UtilBrowser.class.getName()) instanceof UtilBrowser);
    }

    @Test
    public void aSignupLinkShowsTheSheetWhoseNumberReachesTheBackend() throws Exception {
        DeeplinkModel model = new DeeplinkModel();
        // paramOne "signup" selects the fragment by tag. The host uses paramTwo and paramThree for
        // the id and the extra sent with the number.
        model.setParamOne("signup");
        model.setParamTwo("42");
        model.paramThree = "Physics crash course";
        BottomSheetBaseActivity host = Robolectric.buildActivity(BottomSheetBaseActivity.class,
                new Intent(app, BottomSheetBaseActivity.class).putExtra("DEEPLINK_MODEL", model)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = host.getSupportFragmentManager().findFragmentByTag("signup").getView();
        ((EditText) sheet.findViewById(R.id.et_contact_no)).setText("9876500042");
        tap(sheet.findViewById(R.id.b_submit));
        // The host finishes once the number has been submitted.
        waitFor(host::isFinishing);

        List<JsonObject> contacts = SharedScreens.of(backend).signUpContacts();
        // Exactly one contact is expected, so no other test in this class may submit one.
        assertEquals(1, contacts.size());
        assertEquals("9876500042", contacts.get(0).get("contactNo").getAsString());
        assertEquals("Physics crash course", contacts.get(0).get("extra").getAsString());
        // The id arrives as the number 42, parsed from the string "42". orgId comes from the app's
        // organisation, 101.
        assertEquals(42, contacts.get(0).get("id").getAsLong());
        assertEquals(101, contacts.get(0).get("orgId").getAsInt());
    }

    @Test
    public void aDynamicScreenLinkShowsTheFragmentOfItsInnerScreen() throws Exception {
        logInTutor();
        JsonObject batch = new JsonObject();
        batch.addProperty("name", "Physics 101");
        batch.addProperty("batchCode", "PHY101");
        TutorScreens.of(backend).add("batches", batch);

        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_DYNAMIC");
        model.setParamOne("SCREEN_BATCHES");
        model.setParamTwo("My batches");
        // openDeeplink starts the screen from the application context, so the intent is read from
        // the application's shadow.
        DeeplinkHelper.openDeeplink(app, model);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicScreenActivity.class.getName(), intent.getComponent().getClassName());

        DynamicScreenActivity screen = Robolectric.buildActivity(DynamicScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // paramTwo becomes the title. paramOne names the inner screen, whose fragment is added
        // under that tag.
        assertEquals("My batches", screen.getSupportActionBar().getTitle());
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("SCREEN_BATCHES");
        assertTrue(fragment instanceof BatchesFragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_batches);
        // The one batch added on the backend shows up as the only row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFullScreenPromoOpensTheScreenItsTapCarries() {
        Intent intent = new Intent(app, FullScreenActivity.class)
                .putExtra("PARAM_DEEP_LINK", "{\"paramOne\":\"https://img.valmera.example/promo.png\",\"paramTwo\":\"USER_PROFILE,7,Batches\"}");
        FullScreenActivity promo = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        tap(promo.findViewById(R.id.iv_fs_background));
        Intent next = shadowOf(promo).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("EXTRA_USER_ID"));
    }

    @Test
    public void aFinishedSurveyIsSentWithItsHashAndScreen() throws Exception {
        logInTutor();
        // The static fragment is set before the activity is built, so the survey screen shows this
        // very instance.
        ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance("https://survey.valmera.example/r/HASH1", "<html></html>", true);
        SMSurveyActivity survey = Robolectric.buildActivity(SMSurveyActivity.class, new Intent(app, SMSurveyActivity.class)
                .putExtra("PARAM_SURVEY_MONKEY_HASH", "HASH1").putExtra("PARAM_SURVEY_MONKEY_SCREEN", "BATCH")).setup().get();
        assertTrue(survey.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG) instanceof SMFeedbackFragment);
        // The response callback is called directly with an empty JSON object. It closes the screen
        // and sends the hash and screen from the intent's extras.
        survey.onFeedbackFragmentResponseReceived(new JSONObject());
        assertTrue(survey.isFinishing());
        waitFor(() -> !SharedScreens.of(backend).surveyResponses().isEmpty());
        JsonObject response = SharedScreens.of(backend).surveyResponses().get(0);
        assertEquals("HASH1", response.get("surveyHash").getAsString());
        assertEquals("BATCH", response.get("screen").getAsString());
    }

    List<Notification> push(RemoteMessage message) {
        // A fresh service handles each push. The list returned is every notification posted so far
        // in the test, not just this push's.
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        service.onMessageReceived(message);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aDataPushForALoggedInUserPostsANotificationOpeningTheLanding() {
        logInTutor();
        List<Notification> posted = push(new RemoteMessage.Builder("app")
                .addData("type", "BATCH_ANNOUNCEMENT").addData("title", "Hello {userName}").addData("message", "Class at 5").build());

        assertEquals(1, posted.size());
        // {userName} is filled in from the name stored by logInTutor.
        assertEquals("Hello Ravi", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationLandingActivity.class.getName(), open.getComponent().getClassName());
        // The notification's tap opens the landing, which carries the push's data as JSON.
        assertTrue(open.getStringExtra("param_json_object").contains("Class at 5"));
    }

    @Test
    public void aPromotionalPushIsShownOnlyWhenTheOrganizationHasThemOn() {
        logInTutor();
        RemoteMessage offer = new RemoteMessage.Builder("app").addData("type", "NEW_PUSH").addData("isPromotional", "1")
                .addData("titleText", "Offer from {orgName}").addData("contentText", "20% off").build();
        data.setOrganizationDetailsJson("{\"name\":\"Valmera Tutors\",\"isPromotionalNotificationsOn\":0}");
        // With promotions off, nothing is posted. The count of 1 below then comes from the second
        // push alone.
        assertEquals(0, push(offer).size());

        data.setOrganizationDetailsJson("{\"name\":\"Valmera Tutors\",\"isPromotionalNotificationsOn\":1}");
        List<Notification> posted = push(offer);
        assertEquals(1, posted.size());
        // {orgName} is filled in from the organisation name in the details JSON.
        assertEquals("Offer from Valmera Tutors", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPushWhileLoggedOutPostsNothingUnlessForUnregisteredUsers() {
        // No session in this test, so a normal push is dropped. A push flagged isUserUnregistered
        // is still posted, which takes the running count from 0 to 1.
        assertEquals(0, push(new RemoteMessage.Builder("app").addData("type", "BATCH_ANNOUNCEMENT").addData("message", "Hi").build()).size());
        assertEquals(1, push(new RemoteMessage.Builder("app").addData("isUserUnregistered", "1").addData("message", "Hi").build()).size());
    }

    @Test
    public void aPushNamingAScreenIsShownAndItsTapLandsThere() {
        logInTutor();
        JsonObject link = new JsonObject();
        link.addProperty("screen", "SCREEN_ENQUIRY");
        List<Notification> posted = push(new RemoteMessage.Builder("app").addData("type", "ENQUIRY").addData("title", "New enquiry")
                .addData("message", "Asha asked about Class 9").addData("deeplink", link.toString()).build());
        assertEquals("New enquiry", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The saved tap intent is replayed through the landing, which routes to the enquiries
        // screen.
        assertEquals(EnquiriesActivity.class.getName(), started(NotificationLandingActivity.class, tap).getComponent().getClassName());
    }

    @Test
    public void anUnauthorisedPushSignsOutToTheLoginLanding() throws Exception {
        logInTutor();
        EnquiriesActivity open = Robolectric.buildActivity(EnquiriesActivity.class).setup().get();
        // A push with authenticated "0" posts no notification. It makes the screen in front start
        // the settings screen.
        assertEquals(0, push(new RemoteMessage.Builder("app").addData("authenticated", "0").build()).size());
        shadowOf(Looper.getMainLooper()).idle();
        Intent signOut = shadowOf(open).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), signOut.getComponent().getClassName());
        // Building settings with that intent signs the user out and finishes it. It then opens the
        // login landing, which is only peeked here so the intent stays queued.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, signOut).setup().get();
        waitFor(settings::isFinishing);
        assertFalse(data.isLoggedIn());
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(settings).peekNextStartedActivity().getComponent().getClassName());
    }
}
