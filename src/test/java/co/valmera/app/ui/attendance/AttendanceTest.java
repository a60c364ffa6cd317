package co.valmera.app.ui.attendance;

import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.clickRow;
import static co.valmera.app.ui.batches.BatchesTest.findList;
import static co.valmera.app.ui.batches.BatchesTest.shows;
import static co.valmera.app.ui.batches.BatchesTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.attendance.feedback.PostFeedbackFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutors.batches.attendance.TutorAttendanceFragment;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A batch's attendance: the tutor's tab and marking screen, the student's history and feedback (ATT). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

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

    /** A user of the type signs in, opens their home (its one tab the batches tab) and there the batch's row. */
    <T extends BaseHomeActivity> Intent openBatch(Class<T> homeType, int type, String userName, IntConsumer setUp, String batchName) throws InterruptedException {
        shared.setHomeTabs(101, type, "Batches", "SCREEN_BATCHES");
        HomesTest.logIn(backend, type, userName, setUp);
        T home = Robolectric.buildActivity(homeType).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return clickRow(home, findList(home), batchName);
    }

    static void selectTab(Activity details, String title) throws InterruptedException {
        int position = tabs(details).indexOf(title);
        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    /** Lays a list out and returns its row that shows text. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 3000);
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void aTutorMarksTwoPresentAndOneAbsentAndTheTabShowsTheDay() throws Exception {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "CHEM10");
        batch.addProperty("name", "Chemistry 10");
        JsonArray members = new JsonArray();
        for (String name : new String[]{"Asha", "Bala", "Chitra"}) {
            JsonObject student = new JsonObject();
            student.addProperty("name", name);
            JsonObject member = new JsonObject();
            member.addProperty("studentId", tutor.add("students", student).get("studentId").getAsInt());
            member.addProperty("status", "current");
            members.add(member);
        }
        batch.add("members", members);
        tutor.add("batches", batch);
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class,
                openBatch(HomeActivity.class, AuthScreens.TUTOR, "Meena", id -> { }, "Chemistry 10")).setup().get();
        selectTab(details, "Attendance");
        TutorAttendanceFragment tab = (TutorAttendanceFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TutorAttendanceFragment).findFirst().get();
        waitFor(() -> tab.tv_mark_attendance != null && tab.tv_mark_attendance.getVisibility() == View.VISIBLE && tab.tv_no_attendance.isShown());
        tab.tv_mark_attendance.performClick();
        Intent mark = shadowOf(details).getNextStartedActivity();
        AttendanceActivity marking = Robolectric.buildActivity(AttendanceActivity.class, mark).setup().get();
        waitFor(() -> marking.attendanceFragment.isAttendanceLoaded());
        row(marking.findViewById(R.id.rv_attendance), "Chitra").findViewById(R.id.radio_button_absent).performClick();
        marking.button_attendance.performClick();
        Dialog overview = ShadowDialog.getLatestDialog();
        assertEquals("2", text(overview.findViewById(R.id.tv_num_present)));
        assertEquals("1", text(overview.findViewById(R.id.tv_num_absent)));
        overview.findViewById(R.id.btn_bottom_sheet_save).performClick();
        waitFor(() -> marking.attendanceMode == 93 && marking.attendanceFragment.isAttendanceLoaded());
        marking.onBackPressed();
        shadowOf(details).receiveResult(mark, Activity.RESULT_OK, new Intent());
        String today = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(new Date());
        Intent day = clickRow(details, details.findViewById(R.id.rv_attendance_dates), today);
        AttendanceActivity marked = Robolectric.buildActivity(AttendanceActivity.class, day).setup().get();
        waitFor(() -> "2".equals(text(marked.tv_students)) && "3".equals(text(marked.tv_students_total)));
        assertEquals("Update attendance", text(marked.button_attendance));
    }

    @Test
    public void aStudentSeesTheirTotalsAndRatesAClassAttended() throws Exception {
        shared.addUser(101, 9301, AuthScreens.TUTOR, "Suresh", "9700099301");
        tutor.add("batches", shared.addBatch(101, 7301, "PHY11", "Physics 11", 9301)); // the students' batches tab lists the tutors' batches
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(new Date());
        int[] attended = new int[1];
        StudentBatchDetailsActivity details = Robolectric.buildActivity(StudentBatchDetailsActivity.class,
                openBatch(StudentHomeActivity.class, AuthScreens.STUDENT, "Kiran", id -> {
                    shared.addToBatch(7301, id);
                    attended[0] = shared.addAttendance(7301, id, today, true, "Optics", "Suresh").get("attendanceId").getAsInt();
                    shared.addAttendance(7301, id, today, true, "Waves", "Suresh");
                    shared.addAttendance(7301, id, today, false, "Heat", "Suresh");
                }, "Physics 11")).setup().get();
        selectTab(details, "Attendance");
        StudentAttendanceFragment tab = (StudentAttendanceFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentAttendanceFragment).findFirst().get();
        waitFor(() -> tab.adapter != null && tab.adapter.getItemCount() == 3);
        assertEquals("2", text(tab.tv_num_classes_attended));
        assertEquals("3", text(tab.tv_num_total_classes));
        assertEquals("2 / 3", text(tab.tv_this_month_attendance_ratio));
        row(tab.rv_attendance, "Optics").performClick();
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(PostFeedbackFragment.TAG) != null);
        PostFeedbackFragment sheet = (PostFeedbackFragment) tab.getChildFragmentManager().findFragmentByTag(PostFeedbackFragment.TAG);
        sheet.b_done.performClick();
        waitFor(() -> "Select Rating".equals(ShadowToast.getTextOfLatestToast())); // and nothing is sent
        sheet.rating_bar.setRating(4);
        sheet.et_feedback.setText("Clear examples");
        sheet.b_done.performClick();
        waitFor(() -> !tab.swipe_refresh_layout.isRefreshing());
        assertTrue(shows(row(tab.rv_attendance, "Optics"), " • Feedback 4/5"));
        row(tab.rv_attendance, "Optics").performClick(); // a rated class shows what the stand-in keeps
        assertEquals("Clear examples", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_feedback)));
    }
}
