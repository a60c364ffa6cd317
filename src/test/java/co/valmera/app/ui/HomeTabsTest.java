package co.valmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.checkUser.CheckUserPresenter;
import co.valmera.app.ui.common.checkUser.CheckUserView;
import co.valmera.app.ui.common.loginV2.OtpViewModel;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.AuthScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;
import io.reactivex.disposables.CompositeDisposable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutor home's timetable, chats, reports and profile tabs show what the stand-in holds (HOME). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    static StandInBackend backend;
    static int users;
    ValmeraApplication app;
    DataManager data;
    AuthScreens auth;
    SharedScreens shared;
    TutorScreens tutor;
    final List<String> calls = new ArrayList<>();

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
        backend.addOrganization(101, "valmera");
        auth = AuthScreens.of(backend);
        shared = SharedScreens.of(backend);
        tutor = TutorScreens.of(backend);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tutor signs in by email OTP and opens the home whose only tab is the given screen. */
    HomeActivity openTab(String name, String screen, String tutorName) throws InterruptedException {
        shared.setHomeTabs(101, AuthScreens.TUTOR, name, screen);
        calls.clear();
        String email = "tab" + (++users) + "@example.com";
        int id = auth.addUser(101, AuthScreens.TUTOR, tutorName, String.valueOf(9700000000L + users), email, true).get("id").getAsInt();
        shared.addUser(101, id, AuthScreens.TUTOR, tutorName, String.valueOf(9700000000L + users));
        OtpViewModel otp = new OtpViewModel(data, app.schedulerProvider);
        otp.generateOtp(email, "91", 101, 1, false);
        waitFor(() -> otp.generateOtpResponse().getValue() != null && otp.generateOtpResponse().getValue().getData() != null);
        CheckUserPresenter<CheckUserView> check = new CheckUserPresenter<>(data, app.schedulerProvider, new CompositeDisposable());
        check.onAttach((CheckUserView) Proxy.newProxyInstance(CheckUserView.class.getClassLoader(), new Class<?>[]{CheckUserView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                }));
        check.loginWithOtpToken(email, auth.lastOtp(email), 1, otp.generateOtpResponse().getValue().getData().getSessionId(), 101);
        waitFor(() -> calls.contains("navigateToHome"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() == 1);
        return home;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static int items(HomeActivity home, int list) {
        RecyclerView view = home.findViewById(list);
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    @Test
    public void theTimetableTabShowsTodaysEvent() throws Exception {
        JsonObject event = new JsonObject();
        event.addProperty("name", "Parents meeting");
        event.addProperty("type", "event");
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        event.addProperty("startTime", "10:00");
        tutor.add("events", event);
        HomeActivity home = openTab("Timetable", "SCREEN_TIMETABLE", "Usha");
        waitFor(() -> items(home, R.id.rv_timetable) == 1);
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
}
