package co.valmera.app.ui.batches;

import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** Batches and their students, from the batches tab (BAT, STU). */
@RunWith(RobolectricTestRunner.class)
public class BatchesTest {

    @Rule
    public final TestRule settled = Waits.settled();

    static StandInBackend backend;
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
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
        tutor = TutorScreens.of(backend);
    }

    /** A user of the type signs in and opens their home, its one tab the batches tab. */
    <T extends BaseHomeActivity> T batchesTab(Class<T> homeType, int type, String userName, IntConsumer setUp) throws InterruptedException {
        shared.setHomeTabs(101, type, "Batches", "SCREEN_BATCHES");
        HomesTest.logIn(backend, type, userName, setUp);
        T home = Robolectric.buildActivity(homeType).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return home;
    }

    /** Lays a list out and clicks its row that shows text; returns the Activity that row started. */
    public static Intent clickRow(Activity screen, RecyclerView list, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 3000);
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static List<String> tabs(Activity details) throws InterruptedException {
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    JsonObject batch(String code, String name) {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("name", name);
        return tutor.add("batches", batch);
    }

    @Test
    public void aTutorOpensABatchFromTheBatchesTabWithItsTabs() throws Exception {
        batch("BIO9", "Biology 9");
        HomeActivity home = batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Rekha", id -> { });
        Intent open = clickRow(home, home.findViewById(R.id.rv_batches), "Biology 9");
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Overview", "Attendance", "Announcements", "Students", "Homework", "Tests", "Resources", "Study material", "Live"), tabs(details));
        assertEquals("Biology 9", ((TextView) details.findViewById(R.id.tv_toolbar_batch_name)).getText().toString());
    }

    @Test
    public void aStudentOpensTheirBatchFromTheBatchesTabWithItsTabs() throws Exception {
        batch("GEO8", "Geography 8");
        shared.addUser(101, 9101, AuthScreens.TUTOR, "Suresh", "9700099101");
        shared.addBatch(101, 7101, "GEO8", "Geography 8", 9101);
        StudentHomeActivity home = batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Tara", id -> shared.addToBatch(7101, id));
        Intent open = clickRow(home, findList(home), "Geography 8");
        assertEquals(StudentBatchDetailsActivity.class.getName(), open.getComponent().getClassName());
        StudentBatchDetailsActivity details = Robolectric.buildActivity(StudentBatchDetailsActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Overview", "Attendance", "Homework", "Announcements", "Tests", "Study material", "Live"), tabs(details));
    }

    static RecyclerView findList(Activity screen) throws InterruptedException {
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> (found[0] = find(screen.getWindow().getDecorView())) != null);
        return found[0];
    }

    public static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
