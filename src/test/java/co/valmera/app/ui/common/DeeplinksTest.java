package co.valmera.app.ui.common;

import static org.junit.Assert.assertEquals;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.cloudmessaging.handle.FcmMessagingService;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.deeplink.DeepLinkActivity;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.home.batches.BatchesFragment;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.llp.R;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import backend.TutorScreens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Batch links, notification taps, the deeplink router and its dynamic screens, and pushes. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinksTest {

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
        backend.addOrganization(101, "valmera").details.addProperty("name", "Valmera Tutors");
    }

    void logInTutor() {
        StandInBackend.Session session = backend.signIn(7, 101);
        data.updateCredentials(session.accessToken, session.refreshToken);
        data.setLoginMode(Analytics.LoginMode.MODE_LOGGED_IN);
        data.setUserType(Analytics.UserType2.TUTOR.getValue());
        data.setUserId(7);
        data.setName("Ravi");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    Intent started(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    Intent batchLink() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://" + app.getString(R.string.deeplink_host) + "/x/batch/PHY101"));
    }

    @Test
    public void aBatchLinkOpensTheTutorsBatchOrTheLoginLanding() {
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(batchLink(), 0).activityInfo.name);
        Intent loggedOut = started(DeepLinkActivity.class, batchLink());
        assertEquals(LoginLandingActivity.class.getName(), loggedOut.getComponent().getClassName());

        logInTutor();
        Intent tutor = started(DeepLinkActivity.class, batchLink());
        assertEquals(BatchDetailsActivity.class.getName(), tutor.getComponent().getClassName());
        assertEquals("PHY101", tutor.getStringExtra("PARAM_BATCH_CODE"));
    }

    @Test
    public void aNotificationTapLandsOnTheRoutersScreen() {
        logInTutor();
        JsonObject link = new JsonObject();
        link.addProperty("screen", "SCREEN_ENQUIRY");
        JsonObject push = new JsonObject();
        push.addProperty("type", "ENQUIRY");
        push.addProperty("deeplink", link.toString());

        Intent tap = new Intent(app, NotificationLandingActivity.class).putExtra("param_json_object", push.toString());
        assertEquals(EnquiriesActivity.class.getName(), started(NotificationLandingActivity.class, tap).getComponent().getClassName());
    }

    @Test
    public void theRouterOpensHomeTabsThroughTheLandingAndBrowserLinksOutside() {
        DeeplinkModel tab = new DeeplinkModel();
        tab.setScreen("SCREEN_CHATS");
        Intent home = DeeplinkRouter.getIntent(app, tab);
        assertEquals(LoginLandingActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SCREEN_CHATS", home.getStringExtra("PARAM_TAB_NAME"));

        DeeplinkModel browser = new DeeplinkModel();
        browser.setScreen("UTIL_BROWSER");
        browser.setParamOne("https://example.com/a");
        Intent outside = DeeplinkRouter.getIntent(app, browser);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://example.com/a"), outside.getData());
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
        DeeplinkHelper.openDeeplink(app, model);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicScreenActivity.class.getName(), intent.getComponent().getClassName());

        DynamicScreenActivity screen = Robolectric.buildActivity(DynamicScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My batches", screen.getSupportActionBar().getTitle());
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("SCREEN_BATCHES");
        assertTrue(fragment instanceof BatchesFragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_batches);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    List<Notification> push(RemoteMessage message) {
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
        assertEquals("Hello Ravi", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationLandingActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("param_json_object").contains("Class at 5"));
    }

    @Test
    public void aPromotionalPushIsShownOnlyWhenTheOrganizationHasThemOn() {
        logInTutor();
        RemoteMessage offer = new RemoteMessage.Builder("app").addData("type", "NEW_PUSH").addData("isPromotional", "1")
                .addData("titleText", "Offer from {orgName}").addData("contentText", "20% off").build();
        data.setOrganizationDetailsJson("{\"name\":\"Valmera Tutors\",\"isPromotionalNotificationsOn\":0}");
        assertEquals(0, push(offer).size());

        data.setOrganizationDetailsJson("{\"name\":\"Valmera Tutors\",\"isPromotionalNotificationsOn\":1}");
        List<Notification> posted = push(offer);
        assertEquals(1, posted.size());
        assertEquals("Offer from Valmera Tutors", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPushWhileLoggedOutPostsNothingUnlessForUnregisteredUsers() {
        assertEquals(0, push(new RemoteMessage.Builder("app").addData("type", "BATCH_ANNOUNCEMENT").addData("message", "Hi").build()).size());
        assertEquals(1, push(new RemoteMessage.Builder("app").addData("isUserUnregistered", "1").addData("message", "Hi").build()).size());
    }
}
