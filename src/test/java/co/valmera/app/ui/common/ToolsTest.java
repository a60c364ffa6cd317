/*
 * Tests screens reached from the tutor and student homes: drawer entries for posters and games,
 * the single-item batch picker on a reports tab, and UTM values taken from an install-referrer
 * broadcast. Each test sets up organisation 101 on a StandInBackend shared by the class. It
 * defines home tabs and drawer entries, logs a user in through HomesTest.logIn and builds
 * activities with Robolectric. Activities and services that the app starts are read from the
 * shadows as intents, and the test builds each target from its intent itself.
 */
package co.valmera.app.ui.common;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;


import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.StoreTest;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.common.game.GameZopWebViewActivity;
import co.valmera.app.ui.common.splash.UtmReceiver;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.grow.PostersActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import backend.AuthScreens;
import backend.LiveScreens;
import backend.SharedScreens;
import backend.StandInBackend;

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
import org.robolectric.shadows.ShadowToast;

/** Posters, games, the pickers and the install referrer's UTM values. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static, so one backend is shared by every test in the class and stopped after the last one.
     */
    static StandInBackend backend;
    ValmeraApplication app;
    SharedScreens shared;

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
        // Registered again before each test, and tests add a drawer array to the details of the
        // organisation returned.
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
    }

    @Test
    public void aTutorOpensTheOrganisationsPostersFromTheDrawer() throws Exception {
        JsonObject poster = new JsonObject();
        // The heading is unique to this run, so finding the row by its text cannot match a poster
        // added by another test on the shared backend.
        poster.addProperty("heading", "Admissions open " + System.nanoTime());
        LiveScreens.of(backend).addPoster(101, poster);
        JsonObject option = new JsonObject();
        option.addProperty("name", "Posters");
        // The drawer entry deep-links to the marketing collateral screen, which the home opens as
        // PostersActivity.
        option.add("deeplink", JsonParser.parseString("{screen: 'SCREEN_MARKETING_COLLATERAL'}"));
        JsonArray drawer = new JsonArray();
        drawer.add(option);
        backend.addOrganization(101, "valmera").details.add("drawer", drawer);
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        HomesTest.logIn(backend, AuthScreens.TUTOR, "Lata", id -> { });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One bottom tab built from the backend's home tabs shows that the home has finished
        // loading.
        waitFor(() -> home.bottomNavigationView.getMenu().size() == 1);
        StoreTest.openDrawerOption(home);
        // The drawer's intent is taken from the home's shadow and used to build the posters
        // screen, as a real launch would.
        PostersActivity posters = Robolectric.buildActivity(PostersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // clickRow finds the row showing this heading and taps it, and it fails if the poster is
        // not listed.
        BatchesTest.clickRow(posters, posters.findViewById(R.id.postersRecyclerView), poster.get("heading").getAsString());
    }

    @Test
    public void aGameFromTheDrawerOpensItsLinkAndOneWithoutALinkIsRefused() throws Exception {
        // Two game entries: one carries a link in paramOne and the other has none.
        backend.addOrganization(101, "valmera").details.add("drawer", JsonParser.parseString("[{name: 'Games', deeplink: {screen: 'SCREEN_GAMES',"
                + " paramOne: 'https://www.gamezop.com/?id=valmera'}}, {name: 'More games', deeplink: {screen: 'SCREEN_GAMES'}}]"));
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        HomesTest.logIn(backend, AuthScreens.TUTOR, "Gopal", id -> { });
        GameZopWebViewActivity game = HomesTest.fromDrawer(HomeActivity.class, "Games", GameZopWebViewActivity.class);
        assertEquals("https://www.gamezop.com/?id=valmera", shadowOf((WebView) game.findViewById(R.id.webViewGameZop)).getLastLoadedUrl());

        // The entry without a link shows an "Invalid link" toast and finishes the game screen
        // straight away.
        GameZopWebViewActivity none = HomesTest.fromDrawer(HomeActivity.class, "More games", GameZopWebViewActivity.class);
        assertEquals("Invalid link", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void aStudentPicksTheBatchTheirReportsShowWithTheSinglePicker() throws Exception {
        shared.addUser(101, 9201, AuthScreens.TUTOR, "Suresh", "9700099201");
        shared.addBatch(101, 7201, "BIO7", "Biology 7", 9201);
        shared.addBatch(101, 7202, "CHE7", "Chemistry 7", 9201);
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Batches", "SCREEN_BATCHES", "Reports", "SCREEN_REPORTS");
        // The callback receives the new student's id and enrols that student in both batches
        // before the home loads.
        HomesTest.logIn(backend, AuthScreens.STUDENT, "Nila", id -> {
            shared.addToBatch(7201, id);
            shared.addToBatch(7202, id);
        });
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() == 2);
        // Selects the second tab, which is Reports.
        home.bottomNavigationView.setSelectedItemId(home.bottomNavigationView.getMenu().getItem(1).getItemId());
        // Waits until the reports screen shows a selected batch name.
        waitFor(() -> home.findViewById(R.id.tv_selected_batch) != null && ((TextView) home.findViewById(R.id.tv_selected_batch)).getText().length() > 0);
        // The batch shown at first is not Chemistry 7, so seeing that name later proves the pick
        // changed it.
        assertTrue(!"Chemistry 7".contentEquals(((TextView) home.findViewById(R.id.tv_selected_batch)).getText()));
        tap(home.findViewById(R.id.ll_select_batch));
        // The picker's intent is kept because receiveResult needs that same intent to route the
        // result back to the home.
        Intent pick = shadowOf(home).getNextStartedActivity();
        SelectSingleItemActivity picker = Robolectric.buildActivity(SelectSingleItemActivity.class, pick).setup().get();
        BatchesTest.clickRow(picker, picker.findViewById(R.id.rv_list), "Chemistry 7");
        // The confirm menu item finishes the picker with the chosen row as its result.
        shadowOf(picker).clickMenuItem(R.id.option_1);
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the home with RESULT_OK, as a finished activity would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Chemistry 7", ((TextView) home.findViewById(R.id.tv_selected_batch)).getText().toString());
    }

    @Test
    public void anInstallReferrerBroadcastsUtmValuesArePostedOnceSignedIn() throws Exception {
        // A referrer broadcast addressed to the app's own package, carrying three UTM parameters.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=newspaper&utm_medium=print&utm_campaign=admissions"));
        // Idling the main looper delivers the broadcast before the test looks for the service it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        runUtmService();
        // Before anyone signs in, the test waits only until the data manager holds the UTM data.
        waitFor(() -> app.dataManager.getUtmData() != null);
        int id = HomesTest.logIn(backend, AuthScreens.STUDENT, "Ira", user -> { });
        // Setting up the student home starts the UTM service again, this time with a user signed
        // in.
        Robolectric.buildActivity(StudentHomeActivity.class).setup();
        runUtmService();
        // Posts are matched by user id because the backend, and its list of posts, is shared
        // across tests.
        waitFor(() -> backend.utmPosts().stream().anyMatch(post -> post.userId == id));
        JsonObject utm = backend.utmPosts().stream().filter(post -> post.userId == id).findFirst().get().body;
        assertEquals("newspaper", utm.get("utm_source").getAsString());
        assertEquals("print", utm.get("utm_medium").getAsString());
        assertEquals("admissions", utm.get("utm_campaign").getAsString());
    }

    /** Runs the UTM service the receiver or the home started, as the system would, and waits for it. */
    void runUtmService() throws InterruptedException {
        Intent start;
        // Takes started services in order and skips any that are not UTM ones. Each call to
        // getNextStartedService removes the service it returns.
        do start = shadowOf(app).getNextStartedService(); while (!UtmUpdateService.class.getName().equals(start.getComponent().getClassName()));
        // Creates the service and delivers one start command with startId 1, as the system would.
        Robolectric.buildService(UtmUpdateService.class, start).create().startCommand(0, 1);
    }
}
