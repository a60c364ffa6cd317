package co.valmera.app.ui.tests;

import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.valmera.app.Waits;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.AuthScreens;
import backend.SharedScreens;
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
import org.robolectric.shadows.ShadowDialog;

/** Tests and marks, from a batch's tests tab (TST). */
@RunWith(RobolectricTestRunner.class)
public class TestsTest {

    @Rule
    public final TestRule settled = Waits.settled();

    final BatchesTest batches = new BatchesTest();
    SharedScreens shared;
    TutorScreens tutor;

    @BeforeClass
    public static void startBackend() throws Exception {
        BatchesTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        BatchesTest.stopBackend();
    }

    @Before
    public void setUp() {
        batches.setUp();
        shared = SharedScreens.of(BatchesTest.backend);
        tutor = TutorScreens.of(BatchesTest.backend);
    }

    /** A batch of the tutor's (ownerId) with students of the names. */
    JsonObject batch(String code, String name, int ownerId, String... students) {
        JsonArray members = new JsonArray();
        for (String student : students) {
            JsonObject row = new JsonObject();
            row.addProperty("name", student);
            JsonObject member = new JsonObject();
            member.addProperty("studentId", tutor.add("students", row).get("studentId").getAsInt());
            member.addProperty("status", "current");
            members.add(member);
        }
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("name", name);
        batch.add("members", members);
        batch.addProperty("ownerId", ownerId);
        batch.addProperty("ownerPremiumStatus", 1);
        return tutor.add("batches", batch);
    }

    /** The tutor signs in, opens their batch with the students from the batches tab, and its tests tab. */
    BatchDetailsTestsFragment tutorsTestsTab(String batchName, String... students) throws InterruptedException {
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Rekha", id -> batch(batchName.toUpperCase().replace(" ", ""), batchName, id, students));
        Intent open = BatchesTest.clickRow(home, home.findViewById(R.id.rv_batches), batchName);
        return testsTab(Robolectric.buildActivity(BatchDetailsActivity.class, open).setup().get());
    }

    static BatchDetailsTestsFragment testsTab(FragmentActivity details) throws InterruptedException {
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        int index = BatchesTest.tabs(details).indexOf("Tests");
        tabs.getTabAt(index).select();
        BatchDetailsTestsFragment[] found = new BatchDetailsTestsFragment[1];
        waitFor(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments())
                if (f instanceof BatchDetailsTestsFragment && f.isResumed()) found[0] = (BatchDetailsTestsFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    static void click(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void aTutorAssignsAnOfflineTestThroughTheWizard() throws Exception {
        BatchDetailsTestsFragment tab = tutorsTestsTab("Physics 9", "Asha", "Ravi");
        Activity details = tab.requireActivity();
        tab.requireView().findViewById(R.id.btn_add_test).performClick();
        Intent wizard = shadowOf(details).getNextStartedActivity();
        CreateTestActivity create = Robolectric.buildActivity(CreateTestActivity.class, wizard).setup().get();
        waitFor(() -> create.findViewById(R.id.rb_test_offline) != null);
        click(create, R.id.rb_test_offline);
        click(create, R.id.btn_test_type_next);
        waitFor(() -> create.findViewById(R.id.tv_test_date) != null);
        click(create, R.id.tv_test_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 2, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(create, R.id.tv_test_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(create, R.id.btn_test_timings_save);
        waitFor(create::isFinishing);
        JsonObject test = tutor.rows("tests").get(0);
        assertEquals("PHYSICS9", test.get("batchCode").getAsString());
        assertEquals(2, test.get("testType").getAsInt());
        shadowOf(details).receiveResult(wizard, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) tab.requireView().findViewById(R.id.rv_tests)).getAdapter().getItemCount() == 1);
    }
}
