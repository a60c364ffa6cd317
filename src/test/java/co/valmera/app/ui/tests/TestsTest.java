/*
 * Robolectric UI tests that drive the tutor's and the students' test flows of a batch against a
 * backend that BatchesTest starts once for the whole class and exposes as BatchesTest.backend.
 * Helper methods seed backend rows through TutorScreens, AuthScreens and CmsScreens: batches with
 * students who can sign in, offline and online tests, and CMS content. They then sign a user in
 * and open the batch's tests tab. Each test moves from screen to screen by building the next
 * Activity from the Intent the previous screen started, and polls with waitFor until views or rows
 * reach the expected state. Tests check both what the screens show and what the backend rows hold
 * afterwards. The backend is static and shared, while the batches helper and the tutor handle are
 * reset before each test.
 */
package co.valmera.app.ui.tests;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.question.SingleQuesFragment;
import co.valmera.app.ui.student.cms.taketest.TestTakingActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;

import backend.AuthScreens;
import backend.CmsScreens;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Tests and marks, from a batch's tests tab. */
@RunWith(RobolectricTestRunner.class)
public class TestsTest {

    /**
     * A JUnit rule from Waits.settled, applied around every test method in the class.
     */
    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Kept as an instance so its setUp, batchesTab and student helpers can be reused here, with
     * the same backend as BatchesTest's own tests.
     */
    final BatchesTest batches = new BatchesTest();
    /**
     * Reassigned in setUp for each test. Every helper that adds or reads rows ("students",
     * "batches", "tests", "chapters", "topics") goes through it.
     */
    TutorScreens tutor;

    /**
     * The backend is started once per class by delegating to BatchesTest's static start, so
     * BatchesTest.backend is ready before any setUp runs.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BatchesTest.startBackend();
    }

    /**
     * Stops the shared backend once, after the last test of the class.
     */
    @AfterClass
    public static void stopBackend() {
        BatchesTest.stopBackend();
    }

    /**
     * Runs BatchesTest's per-test setup first, then binds tutor to the backend that setup left in
     * place.
     */
    @Before
    public void setUp() {
        batches.setUp();
        tutor = TutorScreens.of(BatchesTest.backend);
    }

    /** A batch of the tutor's (ownerId) with students of the names, users who sign in as name.code@example.com. */
    JsonObject batch(String code, String name, int ownerId, String... students) {
        // Each student becomes both a sign-in user and a member of the batch whose status is
        // "current", so the batch lists them as present students.
        JsonArray members = new JsonArray();
        for (String student : students) {
            // The mobile number is derived from the current count of the backend's students rows.
            // With no rows it is 9700000000, and it grows as rows are added.
            String mobile = String.valueOf(9700000000L + tutor.rows("students").size());
            int user = AuthScreens.of(BatchesTest.backend).addUser(101, AuthScreens.STUDENT, student, mobile, student + "." + code + "@example.com", true).get("id").getAsInt();
            JsonObject member = new JsonObject();
            member.addProperty("studentId", batches.student(user, student, mobile));
            member.addProperty("status", "current");
            members.add(member);
        }
        // The code becomes the batch's batchCode, which testOf and the test helpers later match
        // on.
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("name", name);
        batch.add("members", members);
        batch.addProperty("ownerId", ownerId);
        batch.addProperty("ownerPremiumStatus", 1);
        // The subject id 31 is the same one that the chapter in the online-wizard test uses, so
        // that chapter belongs to the batch's subject.
        JsonObject subject = new JsonObject();
        subject.addProperty("id", 31);
        subject.addProperty("name", "Maths");
        JsonArray subjects = new JsonArray();
        subjects.add(subject);
        batch.add("subjects", subjects);
        batch.addProperty("subjectId", 0); // as the batch's form saves it with its subjects
        // Returns the row as the backend stored it, so callers such as the leaderboard test can
        // read the members' studentIds from it.
        return tutor.add("batches", batch);
    }

    /** The tutor signs in, opens their batch with the students from the batches tab, and its tests tab. */
    BatchDetailsTestsFragment tutorsTestsTab(String batchName, String... students) throws InterruptedException {
        // The batch code is the name upper-cased with spaces removed: "Physics 9" gives
        // "PHYSICS9", the code that later testOf calls use. The id passed into the lambda is the
        // owner id that batchesTab supplies for the signed-in tutor.
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Rekha", id -> batch(batchName.toUpperCase().replace(" ", ""), batchName, id, students));
        // Taps the batch's row in the batches list and takes the Intent it started. The details
        // screen is then built from that Intent, as the app would open it.
        Intent open = BatchesTest.clickRow(home, home.findViewById(R.id.rv_batches), batchName);
        return testsTab(Robolectric.buildActivity(BatchDetailsActivity.class, open).setup().get());
    }

    /** The stand-in's test of the batch. */
    JsonObject testOf(String batchCode) {
        // Scans every tests row and returns the first whose batchCode matches, or null when none
        // does. That null is what the wizard and delete tests assert on.
        return tutor.rows("tests").stream().filter(t -> batchCode.equals(t.get("batchCode").getAsString())).findFirst().orElse(null);
    }

    /**
     * Selects the "Tests" tab by its position among the screen's tab titles, then waits until a
     * BatchDetailsTestsFragment is resumed and returns it. Works for both the tutor's and the
     * student's batch details screens.
     */
    static BatchDetailsTestsFragment testsTab(FragmentActivity details) throws InterruptedException {
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        int index = BatchesTest.tabs(details).indexOf("Tests");
        tabs.getTabAt(index).select();
        // A one-element array, so the lambda can write to it. Once set it is not cleared, so later
        // passes of the wait keep the first resumed fragment they found.
        BatchDetailsTestsFragment[] found = new BatchDetailsTestsFragment[1];
        waitFor(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments())
                if (f instanceof BatchDetailsTestsFragment && f.isResumed()) found[0] = (BatchDetailsTestsFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Taps the view with the id, then calls waitFor with a condition that holds at once, so
     * whatever waitFor does before testing its condition also happens after the tap.
     */
    static void click(Activity screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
        waitFor(() -> true);
    }

    @Test
    public void aTutorAssignsAnOfflineTestThroughTheWizard() throws Exception {
        BatchDetailsTestsFragment tab = tutorsTestsTab("Physics 9", "Asha", "Ravi");
        Activity details = tab.requireActivity();
        // The add button is used as the sign that the tab finished loading its (empty) list.
        // Tapping it earlier could hit a view that is not yet shown.
        waitFor(() -> tab.requireView().findViewById(R.id.btn_add_test).isShown()); // the empty list has loaded
        tap(tab.requireView().findViewById(R.id.btn_add_test));
        // The wizard's Intent is kept, because it is later needed to hand the wizard's result back
        // to the details screen.
        Intent wizard = shadowOf(details).getNextStartedActivity();
        CreateTestActivity create = Robolectric.buildActivity(CreateTestActivity.class, wizard).setup().get();
        waitFor(() -> create.findViewById(R.id.rb_test_offline) != null);
        click(create, R.id.rb_test_offline);
        click(create, R.id.btn_test_type_next);
        waitFor(() -> create.findViewById(R.id.tv_test_date) != null);
        // Saving before any date and time is picked must only show the message. The following
        // check confirms that no tests row was written for the batch.
        click(create, R.id.btn_test_timings_save);
        waitFor(() -> says(create, "Please select the date and time"));
        assertNull(testOf("PHYSICS9"));
        // DatePickerDialog months count from zero, so 2 here is March: the test is set for 14
        // March 2026 at 10:30.
        pickDateAndTime(create, 2026, 2, 14, 10, 30);
        click(create, R.id.btn_test_timings_save);
        waitFor(create::isFinishing);
        JsonObject test = testOf("PHYSICS9");
        assertEquals("PHYSICS9", test.get("batchCode").getAsString());
        // 2 is the offline test type, the same value offlineTest writes when it seeds such a test.
        assertEquals(2, test.get("testType").getAsInt());
        assertEquals("Maths", test.get("subjectName").getAsString());
        // Passes the wizard's result code and Intent back to the details screen as its activity
        // result, which is what makes the tab reload and show the new test.
        shadowOf(details).receiveResult(wizard, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitFor(() -> ((RecyclerView) tab.requireView().findViewById(R.id.rv_tests)).getAdapter().getItemCount() == 1);
    }

    /** An offline test of the batch, as the wizard assigns it, named; it leaves out the students of leftOut. */
    JsonObject offlineTest(String batchCode, String name, int... leftOut) {
        // Mirrors the row the wizard writes for an offline test: type 2, assigned by Rekha (the
        // tutor's name used in tutorsTestsTab), with a fixed past start time.
        JsonObject test = new JsonObject();
        test.addProperty("batchCode", batchCode);
        test.addProperty("testName", name);
        test.addProperty("testType", 2);
        test.addProperty("assignedByName", "Rekha");
        test.addProperty("startTime", "2020-03-14 10:30:00");
        // Arrays.toString gives text such as "[77]", which parses as a JSON array. With no leftOut
        // the key is not written at all.
        if (leftOut.length > 0) test.add("unselectedIds", JsonParser.parseString(Arrays.toString(leftOut)));
        return tutor.add("tests", test);
    }

    /** The tutor opens the test from the batch's tests tab: its details screen. */
    TestPerformanceActivity openTest(BatchDetailsTestsFragment tab, String name) throws InterruptedException {
        // Taps the row with the test's name in the tab's list, and builds the details screen from
        // the Intent that the tap started.
        Intent open = BatchesTest.clickRow(tab.requireActivity(), tab.requireView().findViewById(R.id.rv_tests), name);
        return Robolectric.buildActivity(TestPerformanceActivity.class, open).setup().get();
    }

    /** The screen's resumed fragment of the type, once it is ready. */
    static <F extends Fragment> F shown(FragmentActivity screen, Class<F> type, Predicate<F> ready) throws InterruptedException {
        // Polls the fragment manager on every pass, so the result is a fragment that is resumed
        // and passes ready at the same moment.
        Object[] found = new Object[1];
        waitFor(() -> {
            // Cleared on each pass so that a fragment found earlier but no longer resumed is not
            // returned. Among several matches, the last in the manager's list wins.
            found[0] = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isResumed()) found[0] = f;
            return found[0] != null && ready.test(type.cast(found[0]));
        });
        return type.cast(found[0]);
    }

    /** In the edit-marks step, gives each student (name, marks, ...) their marks and uploads them. */
    static void enterMarks(TestPerformanceActivity details, Object... namesAndMarks) throws InterruptedException {
        Waits.idle(); // the screen has reloaded the test (after saving the maximum, say), with a new entry step
        // The entry step is recognised by its student list being shown and filled. The
        // maximum-marks step uses the same fragment class, so the type alone would not tell them
        // apart.
        EditTestMarksFragment edit = shown(details, EditTestMarksFragment.class, f -> f.ll_student_list.isShown() && f.studentAdapter.getItemCount() > 0);
        // Arguments come in pairs of a name and its marks, so the array must have an even length.
        // An odd count fails when index i + 1 is read. Each marks value is written with
        // String.valueOf, so 40 is entered as "40".
        for (int i = 0; i < namesAndMarks.length; i += 2) {
            CheckBox present = rowShowing(edit.rv_students_marks, (String) namesAndMarks[i]).findViewById(R.id.cb_present);
            // Tapped only when not already checked, because a second tap would mark the student
            // absent again.
            if (!present.isChecked()) tap(present);
            shadowOf(Looper.getMainLooper()).idle(); // the list redrawn after the click, as a user sees it before typing
            // The row is looked up again after the redraw, because the view found before the click
            // may no longer be bound to that student.
            View row = rowShowing(edit.rv_students_marks, (String) namesAndMarks[i]);
            ((TextView) row.findViewById(R.id.et_student_marks)).setText(String.valueOf(namesAndMarks[i + 1]));
        }
        // The upload opens a bottom sheet, and its save button is what sends the marks, taken from
        // whichever dialog opened last.
        tap(edit.b_upload_marks);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_sheet_save));
    }

    @Test
    public void aTutorEntersMarksAndTheStatsLeaderboardAndTheStudentsResultFollowThem() throws Exception {
        // The test is seeded before the tutor signs in, so the first load of the tests tab already
        // lists it.
        offlineTest("CHEMISTRY9", "Unit test 1");
        BatchDetailsTestsFragment tab = tutorsTestsTab("Chemistry 9", "Asha", "Ravi");
        TestPerformanceActivity details = openTest(tab, "Unit test 1");
        EditTestMarksFragment maxMarks = shown(details, EditTestMarksFragment.class, f -> true);
        waitFor(() -> maxMarks.tv_no_sections.isShown()); // the sections block, with no sections yet
        // The maximum is set to 50 before entering marks. Asha's result later shows it as " /50".
        maxMarks.et_total_marks.setText("50");
        tap(maxMarks.b_upload_marks);
        // Waits until the backend row holds maxMarks before entering marks, because enterMarks
        // expects the screen to have reloaded with the entry step.
        waitFor(() -> testOf("CHEMISTRY9").has("maxMarks"));
        enterMarks(details, "Asha", 40, "Ravi", 30);
        TestStatsFragment stats = shown(details, TestStatsFragment.class, f -> true);
        // Average of 40 and 30: (40 + 30) / 2 = 35.0.
        waitFor(() -> "35.0".contentEquals(stats.tv_avg_marks.getText())); // once the stats have loaded
        assertEquals("40.0", ((TextView) rowShowing(stats.rv_students_marks, "Asha").findViewById(R.id.tv_score)).getText().toString());
        // Child index 0 is the top row shown, so Asha, with 40 to Ravi's 30, heads the list.
        assertEquals(0, stats.rv_students_marks.indexOfChild(rowShowing(stats.rv_students_marks, "Asha")));

        tap(stats.b_edit_marks);
        enterMarks(details, "Ravi", 45);
        // The predicate f != stats waits for a new stats fragment after the edit, instead of
        // accepting the one that showed the old marks.
        TestStatsFragment after = shown(details, TestStatsFragment.class, f -> f != stats);
        // After Ravi's marks change to 45 the average is (40 + 45) / 2 = 42.5, and Ravi moves to
        // the top row.
        waitFor(() -> "42.5".contentEquals(after.tv_avg_marks.getText()));
        assertEquals(0, after.rv_students_marks.indexOfChild(rowShowing(after.rv_students_marks, "Ravi")));

        tap(after.b_show_leaderBoard);
        // The leaderboard is built from the next Intent the details screen started after the
        // leaderboard button was tapped.
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView ranks = BatchesTest.findList(board);
        // Rows read "#rank" followed by two spaces and the name. Ravi with 45 ranks first and Asha
        // with 40 second.
        assertEquals(0, ranks.indexOfChild(rowShowing(ranks, "#1  Ravi")));
        assertEquals(1, ranks.indexOfChild(rowShowing(ranks, "#2  Asha")));

        BatchDetailsTestsFragment asha = studentsTestsTab("CHEMISTRY9", "Chemistry 9", "Asha");
        Intent open = BatchesTest.clickRow(asha.requireActivity(), asha.requireView().findViewById(R.id.rv_tests), "Unit test 1");
        StudentTestPerformanceActivity result = Robolectric.buildActivity(StudentTestPerformanceActivity.class, open).setup().get();
        // Asha's result mirrors the tutor's data: 40 obtained out of 50, rank 2, and a highest
        // score of 45 (Ravi's edited marks).
        waitFor(() -> result.tvFirstObtainedMarks.getText().toString().equals("40.0"));
        assertEquals(" /50", result.tvFirstMaxMarks.getText().toString());
        assertEquals("2", result.tvFirstRank.getText().toString());
        assertEquals("45.0", result.tvFirstHighestObtained.getText().toString());
    }

    @Test
    public void aTutorSetsAGradingScaleAndTheShownGradesFollowIt() throws Exception {
        offlineTest("BIOLOGY9", "Unit test 2");
        // The settings entry is offered in the drawer before tutorsTestsTab signs the tutor in, so
        // that home screen can open it.
        HomesTest.offerInDrawer(BatchesTest.backend, "SCREEN_SETTINGS");
        BatchDetailsTestsFragment tab = tutorsTestsTab("Biology 9", "Asha", "Ravi");
        // The settings, from the drawer: its custom grading option opens the scale.
        SettingsActivity settings = HomesTest.fromDrawer(HomeActivity.class, "SCREEN_SETTINGS", SettingsActivity.class);
        waitFor(() -> settings.tv_custom_grading.isShown());
        tap(settings.tv_custom_grading);
        CustomGradingActivity grading = Robolectric.buildActivity(CustomGradingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Six layouts, in grade order A to F, each holding an et_min field for that grade's lowest
        // score.
        int[] layouts = {R.id.layout_grade_a, R.id.layout_grade_b, R.id.layout_grade_c, R.id.layout_grade_d, R.id.layout_grade_e, R.id.layout_grade_f};
        // Waits until the done button has a click listener, so the tap below is not lost on a
        // screen that is still loading.
        waitFor(() -> grading.findViewById(R.id.btn_done).hasOnClickListeners());
        String[] mins = {"80", "60", "40", "30", "20", "0"};
        // Minimums are written from F (index 5, "0") up to A (index 0, "80"), giving the bands A ≥
        // 80, B ≥ 60, C ≥ 40, D ≥ 30, E ≥ 20, F ≥ 0.
        for (int i = mins.length - 1; i >= 0; i--) ((TextView) grading.findViewById(layouts[i]).findViewById(R.id.et_min)).setText(mins[i]);
        tap(grading.findViewById(R.id.btn_done));
        waitFor(grading::isFinishing);

        TestPerformanceActivity details = openTest(tab, "Unit test 2");
        EditTestMarksFragment maxMarks = shown(details, EditTestMarksFragment.class, f -> true);
        tap(maxMarks.b_upload_marks); // out of 100, as the screen proposes
        waitFor(() -> testOf("BIOLOGY9").has("maxMarks"));
        enterMarks(details, "Asha", 85, "Ravi", 55);
        TestStatsFragment stats = shown(details, TestStatsFragment.class, f -> true);
        // The average of 85 and 55 is 70, which falls in B (60 up to 80) on the scale set above.
        waitFor(() -> "B".contentEquals(stats.tv_avg_grade.getText())); // once the stats have loaded
        // Asha's 85 is at least 80, so A. Ravi's 55 is at least 40 but below 60, so C.
        assertEquals("A", ((TextView) rowShowing(stats.rv_students_marks, "Asha").findViewById(R.id.tv_grade)).getText().toString());
        assertEquals("C", ((TextView) rowShowing(stats.rv_students_marks, "Ravi").findViewById(R.id.tv_grade)).getText().toString());
    }

    /** Picks a day and a time in the timings step's pickers. */
    static void pickDateAndTime(Activity screen, int year, int month, int day, int hour, int minute) throws InterruptedException {
        // Uses two separate views, tv_test_date and tv_test_time, and each opens its own picker.
        // The month is zero-based, as in DatePickerDialog.
        click(screen, R.id.tv_test_date);
        // The picker is taken as the latest dialog Robolectric saw, so this relies on the click
        // having opened it.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(screen, R.id.tv_test_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aTutorMovesATestToAnotherDayThenDeletesIt() throws Exception {
        // Student id 77 is left out, to check that moving the test keeps the list of left-out
        // students.
        offlineTest("HISTORY9", "Unit test 3", 77);
        BatchDetailsTestsFragment tab = tutorsTestsTab("History 9", "Asha");
        TestPerformanceActivity details = openTest(tab, "Unit test 3");
        // Waits for the details screen to finish loading before using its menu. The fragment
        // returned is not needed.
        shown(details, EditTestMarksFragment.class, f -> true);
        shadowOf(details).clickMenuItem(R.id.option_edit);
        Intent edit = shadowOf(details).getNextStartedActivity();
        UpdateTestActivity update = Robolectric.buildActivity(UpdateTestActivity.class, edit).setup().get();
        waitFor(() -> update.findViewById(R.id.btn_test_type_next) != null);
        // The update flow begins at the test-type step, so its next button is pressed without
        // changing the type.
        click(update, R.id.btn_test_type_next);
        waitFor(() -> update.findViewById(R.id.tv_test_date) != null);
        // Month 3 is April in the zero-based picker, so the new start reads 2026-04-02 09:15, as
        // checked below.
        pickDateAndTime(update, 2026, 3, 2, 9, 15);
        click(update, R.id.btn_test_timings_save);
        waitFor(update::isFinishing);
        assertTrue(testOf("HISTORY9").get("startTime").getAsString().startsWith("2026-04-02 09:15"));
        assertEquals("[77]", testOf("HISTORY9").get("unselectedIds").toString()); // still left out

        // Opened again from the same tab, because the earlier details screen was left behind when
        // the update screen finished.
        details = openTest(tab, "Unit test 3");
        shown(details, EditTestMarksFragment.class, f -> true);
        shadowOf(details).clickMenuItem(R.id.option_delete);
        waitFor(() -> true);
        // The confirmation is a dialog fragment found by its tag, and its positive button confirms
        // the delete.
        tap(((ConfirmDialog) details.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG)).requireView().findViewById(R.id.btn_positive));
        // Copied into a new local because details was reassigned above, and a lambda may only
        // capture a variable that is effectively final.
        TestPerformanceActivity deleted = details;
        waitFor(deleted::isFinishing);
        // The tests row is gone from the backend once the screen closes after confirming.
        assertNull(testOf("HISTORY9"));
    }

    /** A student of the tutor's batch (code, name), Tara, signs in, opens the batch from the batches tab, and its tests tab. */
    BatchDetailsTestsFragment studentsTestsTab(String code, String name) throws InterruptedException {
        // Adds a batch with owner id 0 and the single student Tara, so her user's email is
        // Tara.<code>@example.com.
        batch(code, name, 0, "Tara");
        return studentsTestsTab(code, name, "Tara");
    }

    /** The batch's student of that name (a sign-in user, see batch) signs in and opens the batch's tests tab from their batches tab. */
    BatchDetailsTestsFragment studentsTestsTab(String code, String name, String student) throws InterruptedException {
        // Looks up the sign-in user by the same email that batch() built (name, code and
        // @example.com), then signs that user in before the student's home screen is opened.
        HomesTest.logInAs(BatchesTest.backend, AuthScreens.of(BatchesTest.backend).user(student + "." + code + "@example.com").get("id").getAsInt());
        StudentHomeActivity home = batches.batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT);
        // The student's batches list is found with BatchesTest.findList instead of by a view id.
        Intent open = BatchesTest.clickRow(home, BatchesTest.findList(home), name);
        return testsTab(Robolectric.buildActivity(StudentBatchDetailsActivity.class, open).setup().get());
    }

    /** Picks a day and a time in the next two pickers that the view opens. */
    static void pickDateTime(Activity screen, int id, int year, int month, int day, int hour, int minute) throws InterruptedException {
        // Unlike pickDateAndTime, one view opens both pickers in turn, so the time picker is
        // waited for as the latest dialog after the date is confirmed.
        click(screen, id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aTutorPreviewsATopicAndAssignsItAsAnOnlineTest() throws Exception {
        // A chapter of subject 31, the batch's only subject, with a topic whose preview URL and
        // online test type 1 the wizard will offer.
        JsonObject chapter = new JsonObject();
        chapter.addProperty("subjectId", 31);
        chapter.addProperty("name", "Triangles");
        JsonObject topic = new JsonObject();
        topic.addProperty("chapterId", tutor.add("chapters", chapter).get("id").getAsInt());
        topic.addProperty("name", "Triangles quiz");
        topic.addProperty("previewUrl", "https://cms.example.com/preview/triangles");
        topic.addProperty("onlineTestType", 1);
        int topicId = tutor.add("topics", topic).get("id").getAsInt();
        BatchDetailsTestsFragment tab = tutorsTestsTab("Geometry 9", "Asha");
        waitFor(() -> tab.requireView().findViewById(R.id.btn_add_test).isShown()); // the empty list has loaded
        tap(tab.requireView().findViewById(R.id.btn_add_test));
        CreateTestActivity create = Robolectric.buildActivity(CreateTestActivity.class, shadowOf(tab.requireActivity()).getNextStartedActivity()).setup().get();
        // The wizard has loaded the batch's subjects once its list holds the one subject that
        // batch() wrote.
        waitFor(() -> create.subjectList.size() == 1);
        click(create, R.id.rb_test_online);
        click(create, R.id.btn_test_type_next);

        // Waits until the chapter list's RecyclerView exists before searching it for a row.
        SelectChapterFragment chapters = shown(create, SelectChapterFragment.class, f -> f.chapterFragment.rv_list != null);
        tap(rowShowing(chapters.chapterFragment.rv_list, "Triangles"));
        tap(chapters.chapterFragment.requireView().findViewById(R.id.b_done));

        SelectTopicFragment topics = shown(create, SelectTopicFragment.class, f -> f.allTopicsFragment.rv_list != null);
        // Page 1 is the second page of the topic pager. The seeded topic has no owner set here and
        // is listed there.
        topics.view_pager.setCurrentItem(1); // the topics of others ("ALL TOPICS")
        View quiz = rowShowing(topics.allTopicsFragment.rv_list, "Triangles quiz");
        // The preview opens a web screen. The check below reads the URL that the screen's WebView
        // last loaded.
        tap(quiz.findViewById(R.id.tv_preview));
        Intent preview = shadowOf(create).getNextStartedActivity();
        CMSWebviewActivity web = Robolectric.buildActivity(CMSWebviewActivity.class, preview).setup().get();
        assertEquals("https://cms.example.com/preview/triangles", shadowOf((WebView) web.findViewById(R.id.wv_cms)).getLastLoadedUrl());
        waitFor(() -> true);
        // Tapping the quiz row selects the topic that the Done call below submits.
        tap(quiz);
        topics.onDoneClicked(); // its Done button, below the lists' own

        waitFor(() -> create.findViewById(R.id.tv_test_start_time) != null);
        // Month 4 is May, so the test runs on 4 May 2026 from 10:00 to 11:00.
        pickDateTime(create, R.id.tv_test_start_time, 2026, 4, 4, 10, 0);
        pickDateTime(create, R.id.tv_test_end_time, 2026, 4, 4, 11, 0);
        click(create, R.id.btn_test_timings_save);
        waitFor(create::isFinishing);
        JsonObject test = testOf("GEOMETRY9");
        assertEquals("Triangles quiz", test.get("testName").getAsString());
        assertEquals(topicId, test.get("topicId").getAsInt());
        // substring(0, 16) keeps "yyyy-MM-dd HH:mm", so any seconds part of the stored time does
        // not affect the comparison.
        assertEquals("2026-05-04 10:00", test.get("startTime").getAsString().substring(0, 16));
        assertEquals("2026-05-04 11:00", test.get("endTime").getAsString().substring(0, 16));
    }

    /** An online test of the batch (onlineTestType 1 CMS, 2 ProProfs), open from 2020 to 2100, with more set. */
    JsonObject onlineTest(String batchCode, String name, int onlineTestType, Consumer<JsonObject> more) {
        // Type 1 is online. The fixed start and end make the test open for any current date.
        JsonObject test = new JsonObject();
        test.addProperty("batchCode", batchCode);
        test.addProperty("testName", name);
        test.addProperty("testType", 1);
        test.addProperty("onlineTestType", onlineTestType);
        test.addProperty("startTime", "2020-03-14 10:30:00");
        test.addProperty("endTime", "2100-01-01 00:00:00");
        // Runs after the defaults are set, so the consumer can override any of them, as the
        // leaderboard test does with testType and maxMarks.
        more.accept(test);
        return tutor.add("tests", test);
    }

    /** The Activity the screen starts next, once it has. */
    static Intent started(Activity screen) throws InterruptedException {
        // Waits with peek, which leaves the Intent in place, then takes it with get, so a second
        // call returns the next Activity that is started.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Whether the screen shows the message (a snackbar's or any view's text). */
    static boolean says(Activity screen, String message) {
        // Searches the window's whole decor view, so text in a snackbar counts as well as text in
        // the screen's own layout.
        return BatchesTest.shows(screen.getWindow().getDecorView(), message);
    }

    @Test
    public void aStudentTakesAnOnlineTestNativelyAndSeesTheScoreOnTheirResult() throws Exception {
        // numberOfAttempts 2 gives the student one more attempt after this one. batchTestId is the
        // id the CMS content is filed under.
        int id = onlineTest("TRIG10", "Trig quiz", 1, test -> test.addProperty("numberOfAttempts", 2)).get("batchTestId").getAsInt();
        // Section s1, "Angles" (order 1), comes before s2, "Identities". It holds q2 and q3, and
        // q1 is in s2. Each question is worth 1 mark, so the total is 3.
        CmsScreens.of(BatchesTest.backend).addTest(id, JsonParser.parseString("{name: 'Trig quiz', duration: 10, instructions: 'Answer all three.',"
                + " sytemInstructions: 'The test is submitted when the time is over.',"
                + " sections: [{_id: 's2', name: 'Identities', order: 2}, {_id: 's1', name: 'Angles', order: 1}],"
                + " questions: [{_id: 'q1', sectionId: 's2', text: 'sin²x + cos²x = ?', options: ['0', '1'], answer: 1, marks: 1},"
                + " {_id: 'q2', sectionId: 's1', text: 'sin 90° = ?', options: ['1', '0'], answer: 0, marks: 1},"
                + " {_id: 'q3', sectionId: 's1', paragraph: 'A right triangle has legs 3 and 4.', text: 'Its hypotenuse?', options: ['7', '5'], answer: 1, marks: 1}]}").getAsJsonObject());
        BatchDetailsTestsFragment tab = studentsTestsTab("TRIG10", "Trigonometry 10");
        tap(rowShowing(tab.requireView().findViewById(R.id.rv_tests), "Trig quiz"));
        InstructionsActivity rules = Robolectric.buildActivity(InstructionsActivity.class, started(tab.requireActivity())).setup().get();
        // Duration, the mark total and the question count come from the content above, followed by
        // the instructions and sytemInstructions text.
        waitFor(() -> says(rules, "Duration: 10 minutes\nTotal marks: 3\nQuestions: 3\n\nAnswer all three.\n\nThe test is submitted when the time is over."));
        click(rules, R.id.btn_start_test);
        TestTakingActivity test = Robolectric.buildActivity(TestTakingActivity.class, started(rules)).setup().get();
        assertEquals("Angles", test.tv_section.getText().toString()); // the section of order 1 first
        // Question 0 is q2 (sin 90°), whose correct option, index 0, is labelled "A. 1".
        tap(rowShowing(shown(test, SingleQuesFragment.class, f -> f.index == 0).rv_options, "A. 1"));
        tap(test.ll_next);
        // Question 1 is q3, whose correct option, index 1, is labelled "B. 5". q1 is left
        // unanswered, so two of the three marks are scored.
        tap(rowShowing(shown(test, SingleQuesFragment.class, f -> f.index == 1).rv_options, "B. 5"));
        // 95,000 ms is 1 min 35 sec, the time taken that the result screen later shows.
        test.startedAt -= 95_000; // the student took a minute and a half (the test's clock stands still)
        click(test, R.id.tv_submit);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The unanswered question is q1, in the Identities section, which the student never
        // reached.
        assertEquals("1 question(s) are not answered. Submit anyway?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(test::isFinishing);
        assertEquals("Test submitted. You scored 2 of 3", ShadowToast.getTextOfLatestToast());

        // Back in the batch (opened again from the batches tab), the test opens the result.
        BatchDetailsTestsFragment again = testsTab(Robolectric.buildActivity(StudentBatchDetailsActivity.class, tab.requireActivity().getIntent()).setup().get());
        tap(rowShowing(again.requireView().findViewById(R.id.rv_tests), "Trig quiz"));
        StudentTestPerformanceActivity result = Robolectric.buildActivity(StudentTestPerformanceActivity.class, started(again.requireActivity())).setup().get();
        waitFor(() -> result.tvFirstOngoingMarks.getText().toString().equals("2.0"));
        ViewGroup score = (ViewGroup) result.tvFirstOngoingMarks.getParent();
        StringBuilder shown = new StringBuilder();
        // Concatenates the text of every child in the score's row. "2.0" followed by " /3" gives
        // "2.0 /3".
        for (int i = 0; i < score.getChildCount(); i++) shown.append(((TextView) score.getChildAt(i)).getText());
        assertEquals("2.0 /3", shown.toString());
        assertEquals("1 min 35 sec", result.tvFirstOngoingTime.getText().toString());
        assertTrue(result.tvFirstOngoingGrade.getText().toString().matches("[A-F]")); // the organisation's grade of 2 in 3
        // Two attempts allowed with one used leaves 1.
        assertEquals("You have 1 more attempts left before the deadline is over.", result.tvReattemptsLeft.getText().toString());
        tap(result.btnReattemptTest); // a second attempt of the two
        assertEquals(InstructionsActivity.class.getName(), started(result).getComponent().getClassName());
    }

    @Test
    public void aTestTheCmsDoesNotHaveShowsTheAppsMessage() throws Exception {
        // No CMS content is added for this test, so the instructions screen finds nothing for its
        // id.
        onlineTest("CALC10", "Limits quiz", 1, test -> { });
        BatchDetailsTestsFragment tab = studentsTestsTab("CALC10", "Calculus 10");
        tap(rowShowing(tab.requireView().findViewById(R.id.rv_tests), "Limits quiz"));
        InstructionsActivity rules = Robolectric.buildActivity(InstructionsActivity.class, started(tab.requireActivity())).setup().get();
        waitFor(() -> says(rules, "Test not found"));
        // With no content found, the start button is disabled and the test cannot be started.
        assertFalse(rules.findViewById(R.id.btn_start_test).isEnabled());
    }

    @Test
    public void aStudentTakesAProProfsTestInTheWebTestScreen() throws Exception {
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "Optics quiz");
        topic.addProperty("previewUrl", "https://www.proprofs.com/quiz-school/story.php?title=optics");
        int topicId = tutor.add("topics", topic).get("id").getAsInt();
        // Online type 2 with the topic's id. The web test screen loads the topic's preview URL, as
        // the check below shows.
        onlineTest("OPTICS10", "Optics quiz", 2, test -> test.addProperty("topicId", topicId));
        BatchDetailsTestsFragment tab = studentsTestsTab("OPTICS10", "Optics 10");
        tap(rowShowing(tab.requireView().findViewById(R.id.rv_tests), "Optics quiz"));
        WebTestActivity web = Robolectric.buildActivity(WebTestActivity.class, started(tab.requireActivity())).setup().get();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://www.proprofs.com/quiz-school/story.php?title=optics", page.getLastLoadedUrl());
        // The quiz site opens its report when the test is submitted; back then closes the screen as done.
        page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "https://www.proprofs.com/quiz-school/quizreport.php?id=1");
        // Back is pressed after the report URL has been visited. The screen then finishes with
        // RESULT_OK.
        web.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void aStudentsPeerChallengeOpensItsTestFromTheChallengePage() throws Exception {
        JsonObject deeplink = new JsonObject();
        // {hash} in paramOne is replaced with the user's hash when the challenge page is loaded.
        deeplink.addProperty("paramOne", "https://challenge.example.com/c?u={hash}");
        int id = onlineTest("WAVES10", "Waves challenge", 1, test -> test.add("attemptDeeplink", deeplink)).get("batchTestId").getAsInt();
        BatchDetailsTestsFragment tab = studentsTestsTab("WAVES10", "Waves 10");
        tap(rowShowing(tab.requireView().findViewById(R.id.rv_tests), "Waves challenge"));
        PeerChallengeWebViewActivity challenge = Robolectric.buildActivity(PeerChallengeWebViewActivity.class, started(tab.requireActivity())).setup().get();
        ShadowWebView page = shadowOf((WebView) challenge.findViewById(R.id.wvPeerChallenge));
        assertEquals("https://challenge.example.com/c?u=" + challenge.dataManager.getUserHash(), page.getLastLoadedUrl());
        // The challenge page asks the app (its "mobile" bridge) to attempt the test.
        Object bridge = page.getJavascriptInterface("mobile");
        // The bridge's method is called through reflection with the JSON the page would send. The
        // method's name and String parameter are looked up at run time.
        bridge.getClass().getMethod("attemptTestCallback", String.class).invoke(bridge, "{\"batchTestId\": " + id + "}");
        Intent rules = started(challenge);
        assertEquals(InstructionsActivity.class.getName(), rules.getComponent().getClassName());
        // The test id is passed on to the instructions screen as a string extra.
        assertEquals(String.valueOf(id), rules.getStringExtra(InstructionsActivity.PARAM_TEST_ID));
    }

    @Test
    public void aStudentsTakenTestsOpenTheirResultWithTheLeaderboard() throws Exception {
        // Tara's studentId is read from the first member of the batch row the backend returned.
        int tara = batch("ALGEBRA10", "Algebra 10", 0, "Tara").getAsJsonArray("members").get(0).getAsJsonObject().get("studentId").getAsInt();
        JsonObject marks = new JsonObject(); // Tara's, as the tutor's marks hold them
        // Marks are keyed by the studentId as a string, each entry holding the student's score and
        // present flag.
        marks.add(String.valueOf(tara), JsonParser.parseString("{studentId: " + tara + ", scoredMarks: 8, isPresent: 1}"));
        onlineTest("ALGEBRA10", "Algebra quiz", 1, test -> test.add("marks", marks));
        onlineTest("ALGEBRA10", "Unit test 5", 1, test -> { // an offline test as the wizard assigns it (no attempts)
            test.addProperty("testType", 2);
            test.addProperty("numberOfAttempts", 0);
            test.addProperty("maxMarks", 10);
            test.add("marks", marks);
            test.add("challengeFriendCTA", JsonParser.parseString("{text: 'Challenge friends', deeplink: {paramOne: 'https://challenge.example.com/f?u={hash}'}}"));
        });
        BatchDetailsTestsFragment tab = studentsTestsTab("ALGEBRA10", "Algebra 10", "Tara");
        tap(rowShowing(tab.requireView().findViewById(R.id.rv_tests), "Algebra quiz"));
        // With marks on record, tapping the quiz starts the result screen rather than the
        // instructions.
        assertEquals(StudentTestPerformanceActivity.class.getName(), started(tab.requireActivity()).getComponent().getClassName());
        tap(rowShowing(tab.requireView().findViewById(R.id.rv_tests), "Unit test 5"));
        StudentTestPerformanceActivity result = Robolectric.buildActivity(StudentTestPerformanceActivity.class, started(tab.requireActivity())).setup().get();
        // Tara's scoredMarks of 8 shows as "8.0".
        waitFor(() -> result.tvFirstObtainedMarks.getText().toString().equals("8.0"));
        assertTrue(result.btnFirstViewSolution.isShown());
        tap(result.btnFirstViewSolution);
        assertEquals(LeaderBoardActivity.class.getName(), started(result).getComponent().getClassName());
        tap(result.button); // Challenge friends: the link carries the user's hash, not the session's token
        // The Challenge friends deeplink's {hash} is filled with the user's hash in the PARAM_URL
        // extra of the started screen.
        assertEquals("https://challenge.example.com/f?u=" + result.dataManager.getUserHash(), started(result).getStringExtra("PARAM_URL"));
    }

    @Test
    public void marksAboveTheMaximumAreRefusedWithTheAppsMessage() throws Exception {
        offlineTest("GEOGRAPHY9", "Unit test 4");
        TestPerformanceActivity details = openTest(tutorsTestsTab("Geography 9", "Asha"), "Unit test 4");
        EditTestMarksFragment maxMarks = shown(details, EditTestMarksFragment.class, f -> true);
        // A maximum of 20, so the 25 entered below is over the limit.
        maxMarks.et_total_marks.setText("20");
        tap(maxMarks.b_upload_marks);
        Waits.idle();
        EditTestMarksFragment edit = shown(details, EditTestMarksFragment.class, f -> f.ll_student_list.isShown() && f.studentAdapter.getItemCount() > 0);
        // Tapped without checking its state first, unlike enterMarks, because this newly listed
        // student starts unchecked here.
        tap(rowShowing(edit.rv_students_marks, "Asha").findViewById(R.id.cb_present));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) rowShowing(edit.rv_students_marks, "Asha").findViewById(R.id.et_student_marks)).setText("25");
        // The message appears as the text is typed, before any upload is tried.
        waitFor(() -> says(details, "Marks cannot be greater than total(max) marks !!"));
        tap(edit.b_upload_marks);
        waitFor(() -> "Enter all students marks !!".equals(ShadowToast.getTextOfLatestToast()));
        // The row's marks object is empty, so the upload that was refused saved no marks.
        assertEquals(0, testOf("GEOGRAPHY9").getAsJsonObject("marks").size());
    }
}
