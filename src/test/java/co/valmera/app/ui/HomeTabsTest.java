package co.valmera.app.ui;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.DefaultFragment;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.llp.R;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.IntConsumer;

import backend.AuthScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;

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

/** The homes' tabs show what the stand-in holds, and the tutor's upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * The backend is static and shared by every test in the class, so rows added by one test are
     * still there in the next.
     */
    static StandInBackend backend;
    ValmeraApplication app;
    DataManager data;
    SharedScreens shared;
    TutorScreens tutor;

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
        // Organisation 101 is the one that every tab setting and sign-in in this class uses.
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
        tutor = TutorScreens.of(backend);
    }

    /** A tutor signs in by email OTP and opens the home whose only tab is the given screen. */
    HomeActivity openTab(String name, String screen, String tutorName) throws InterruptedException {
        return openTab(HomeActivity.class, AuthScreens.TUTOR, name, screen, tutorName, id -> { });
    }

    /** A user of the type signs in (HomesTest.logIn, set up there by setUp) and opens their home, its one tab the screen. */
    <T extends BaseHomeActivity> T openTab(Class<T> homeType, int type, String name, String screen, String userName, IntConsumer setUp) throws InterruptedException {
        // The tabs are stored before sign-in. The callback runs later and may replace them, as the
        // student reports test does to add a second tab.
        shared.setHomeTabs(101, type, name, screen);
        HomesTest.logIn(backend, type, userName, setUp);
        T home = Robolectric.buildActivity(homeType).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return home;
    }

    /**
     * Depth-first search. Only a TextView whose text equals the string exactly counts, and it must
     * also be shown. A hidden match returns false for that view alone, so the parent's loop goes
     * on to the remaining children.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static int items(Activity home, int list) {
        RecyclerView view = home.findViewById(list);
        // Returns -1 while the list is not inflated or has no adapter, so a wait for a count keeps
        // polling instead of failing on null.
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    @Test
    public void theTimetableTabShowsTodaysEvent() throws Exception {
        JsonObject event = new JsonObject();
        event.addProperty("name", "Parents meeting");
        event.addProperty("type", "event");
        // Formatting today's date in the US locale as yyyy-MM-dd places the event on the current
        // day with ASCII digits, whatever the device locale is.
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        event.addProperty("startTime", "10:00");
        tutor.add("events", event);
        HomeActivity home = openTab("Timetable", "SCREEN_TIMETABLE", "Usha");
        waitFor(() -> items(home, R.id.rv_timetable) == 1);
        // With one event listed, the empty-timetable placeholder must be gone.
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_timetable_items).getVisibility());
    }

    @Test
    public void theChatsTabListsAConversation() throws Exception {
        JsonObject chat = new JsonObject();
        chat.addProperty("conversationName", "Class 10 parents");
        chat.addProperty("conversationType", 1);
        tutor.add("conversations", chat);
        HomeActivity home = openTab("Chats", "SCREEN_CHATS", "Vikram");
        waitFor(() -> items(home, R.id.rv_Conversations) == 1);
    }

    @Test
    public void theReportsTabShowsTheDashboardNumbers() throws Exception {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "PHY12");
        batch.addProperty("name", "Physics 12");
        tutor.add("batches", batch);
        HomeActivity home = openTab("Reports", "SCREEN_REPORTS", "Nisha");
        waitFor(() -> home.findViewById(R.id.tv_num_batches) != null
                && String.valueOf(tutor.rows("batches").size()).contentEquals(((TextView) home.findViewById(R.id.tv_num_batches)).getText()));
    }

    @Test
    public void theProfileTabShowsTheUsersName() throws Exception {
        HomeActivity home = openTab("Profile", "SCREEN_PROFILE", "Farhan Ali");
        waitFor(() -> shows(home.getWindow().getDecorView(), "Farhan Ali"));
    }

    @Test
    public void theHomeTabShowsTheCardsOfItsQuery() throws Exception {
        JsonObject card = new JsonObject();
        card.addProperty("title", "Exam week timetable");
        card.addProperty("subHeading", "Tests from Monday");
        // The card is attached to the screen named "Today", the same name the tab is given on the
        // next line.
        shared.addScreenCard(101, "Today", card);
        HomeActivity home = openTab("Today", "SCREEN_HOME", "Leela");
        waitFor(() -> shows(home.getWindow().getDecorView(), "Exam week timetable"));
        assertEquals(View.GONE, home.findViewById(R.id.tv_dynamic_list_empty).getVisibility());
    }

    @Test
    public void theStoreTabListsTheOrganisationsCourses() throws Exception {
        // Turns the store on for organisation 101 through the details object that addOrganization
        // returns.
        backend.addOrganization(101, "valmera").details.addProperty("isStoreEnabled", 1);
        shared.addCourse(101, 501, "Algebra crash course", 499, new JsonObject());
        HomeActivity home = openTab("Store", "SCREEN_STORE", "Kiran");
        waitFor(() -> shows(home.getWindow().getDecorView(), "Algebra crash course"));
    }

    @Test
    public void anUnknownTabShowsTheDefaultPage() throws Exception {
        // "SCREEN_NOT_YET" is a screen code the home does not map, so it shows DefaultFragment. No
        // further wait is needed because openTab already waited for the tab.
        HomeActivity home = openTab("Later", "SCREEN_NOT_YET", "Meera");
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DefaultFragment));
    }

    @Test
    public void theStudentsReportsTabShowsTheTestsOfTheirBatch() throws Exception {
        // Tutor 9001 owns batch CHM11, and test 8001 below belongs to that batch.
        shared.addUser(101, 9001, AuthScreens.TUTOR, "Ravi", "9700099001");
        shared.addBatch(101, 7001, "CHM11", "Chemistry 11", 9001);
        JsonObject test = new JsonObject();
        test.addProperty("name", "Mole concept");
        test.addProperty("testType", 2);
        test.addProperty("maxMarks", 50);
        test.addProperty("testDate", "2026-12-01");
        shared.addTest(8001, "CHM11", test);
        // The student's id exists only once logIn has created them, so batch membership and marks
        // are added in the callback, which logIn runs before the app signs in. The tabs are also
        // reset there to give the student a second Reports tab.
        StudentHomeActivity home = openTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Home", "SCREEN_HOME", "Anu", id -> {
            shared.setHomeTabs(101, AuthScreens.STUDENT, "Home", "SCREEN_HOME", "Reports", "SCREEN_REPORTS");
            shared.addToBatch(7001, id);
            shared.addMarks(8001, id, 42, 600);
        });
        // Selects the second item of the bottom bar, which is the Reports tab set in the callback.
        home.bottomNavigationView.setSelectedItemId(home.bottomNavigationView.getMenu().getItem(1).getItemId());
        waitFor(() -> home.findViewById(R.id.tv_selected_batch) != null
                && "Chemistry 11".contentEquals(((TextView) home.findViewById(R.id.tv_selected_batch)).getText()));
        waitFor(() -> items(home, R.id.rv_tests) == 1);
    }

    @Test
    public void theUpgradeOfferShowsTheOrganisationsCardAndItsButtonOpensItsScreen() throws Exception {
        JsonObject offer = new JsonObject();
        offer.addProperty("title", "Go Pro for live classes");
        JsonObject cta = new JsonObject();
        cta.addProperty("text", "Talk to us");
        JsonObject link = new JsonObject();
        link.addProperty("screen", "USER_PROFILE");
        link.addProperty("paramOne", "7");
        cta.add("deeplink", link);
        offer.add("cta", cta);
        backend.addOrganization(101, "valmera").details.add("upgradeToPro", offer);
        HomeActivity home = openTab("Profile", "SCREEN_PROFILE", "Sanjay");
        // The upgrade offer reaches DataManager asynchronously after sign-in, so the sheet is
        // shown only once DataManager holds text containing "Go Pro".
        waitFor(() -> data.getUpgradeProData() != null && data.getUpgradeProData().contains("Go Pro"));
        new UpgradeProTutorFragment().show(home.getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
        // Running the main looper commits the show transaction, so the fragment can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        UpgradeProTutorFragment offerSheet = (UpgradeProTutorFragment) home.getSupportFragmentManager().findFragmentByTag(UpgradeProTutorFragment.TAG);
        assertEquals("Go Pro for live classes", offerSheet.title.getText().toString());
        tap(offerSheet.b_contact_sales);
        // The CTA's deeplink names USER_PROFILE, and tapping it must start UserProfileActivity.
        assertEquals(UserProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click re-enabling
    }
}
