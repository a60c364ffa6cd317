package co.valmera.app.ui.attendance;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.clickRow;
import static co.valmera.app.ui.batches.BatchesTest.findList;
import static co.valmera.app.ui.batches.BatchesTest.shows;
import static co.valmera.app.ui.batches.BatchesTest.tabs;
import static co.valmera.app.ui.batches.BatchesTest.timing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.attendance.feedback.PostFeedbackFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.attendance.AttendanceActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.app.ui.tutors.batches.attendance.TutorAttendanceFragment;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

/** A batch's attendance: the tutor's tab and marking screen, the student's history and feedback; the timetable tab and its events. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTimetableTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static, so the single server started in startBackend serves every test in the class and is
     * stopped once in stopBackend.
     */
    static StandInBackend backend;
    /**
     * Screen helpers bound to the shared backend, built again before each test in setUp.
     */
    SharedScreens shared;
    TutorScreens tutor;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // The API base URL is read from this property, so it must be set before any activity is
        // built. stopBackend clears it so later test classes do not inherit a stopped server's
        // address.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Stops the server before the property is cleared.
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
        tutor = TutorScreens.of(backend);
    }

    /** A user of the type signs in (HomesTest.logIn, set up there by setUp) and opens their home, its one tab the screen. */
    <T extends BaseHomeActivity> T home(Class<T> homeType, int type, String userName, IntConsumer setUp, String tab, String screen) throws InterruptedException {
        // Configures the home of this user type with just the one tab, so the bottom navigation
        // holds only the screen under test.
        shared.setHomeTabs(101, type, tab, screen);
        // logIn runs setUp with the new user's id, so any rows it seeds exist before the home
        // first loads.
        HomesTest.logIn(backend, type, userName, setUp);
        T home = Robolectric.buildActivity(homeType).setup().get();
        // The menu fills in once the home has applied its tab configuration, and the tab's views
        // cannot be looked up before that.
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return home;
    }

    /** The user opens the batch's row in their batches tab. */
    <T extends BaseHomeActivity> Intent openBatch(Class<T> homeType, int type, String userName, IntConsumer setUp, String batchName) throws InterruptedException {
        T home = home(homeType, type, userName, setUp, "Batches", "SCREEN_BATCHES");
        // clickRow returns the Intent the tapped row started, and the caller builds the details
        // activity from it.
        return clickRow(home, findList(home), batchName);
    }

    static void selectTab(Activity details, String title) throws InterruptedException {
        // tabs waits until the layout has tabs. An unknown title gives index -1, getTabAt returns
        // null for it, and the test then fails on select.
        int position = tabs(details).indexOf(title);
        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    static String text(View view) {
        // Casts to TextView, so passing any other kind of view throws ClassCastException.
        return String.valueOf(((TextView) view).getText());
    }

    /** Lays a list out and returns its row that shows text. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        // A one-element array lets the lambda given to waitFor hand the found row back out,
        // because a lambda cannot assign a local variable.
        View[] row = new View[1];
        waitFor(() -> {
            // Laying the list out on each attempt makes the RecyclerView bind rows for its current
            // data. A list that never went through a layout pass has no children to search.
            layOut(list);
            // Only children attached after the 480 by 3000 layout are searched. When several rows
            // match, the last one is kept.
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }

    static String snackbar(BaseActivity screen) {
        // Reads the message from the Material snackbar's own text view inside the screen's current
        // snackbar.
        return text(screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    static void layOut(RecyclerView list) {
        // Exactly 480 by 3000 pixels, which is tall enough for the short lists these tests build
        // to bind every row in one pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
    }

    @Test
    public void aTutorMarksTwoPresentAndOneAbsentAndTheTabShowsTheDay() throws Exception {
        // A batch with three current members. Each student is stored first so that its generated
        // studentId can be put in the member entry.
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
        // The empty consumer means sign-in seeds nothing more; the tutor sees the batch added
        // above in their batches tab.
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class,
                openBatch(HomeActivity.class, AuthScreens.TUTOR, "Meena", id -> { }, "Chemistry 10")).setup().get();
        selectTab(details, "Attendance");
        // The tab's fragment is found by type among the activity's fragments after the tab switch,
        // and get() throws if the tab never created one.
        TutorAttendanceFragment tab = (TutorAttendanceFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TutorAttendanceFragment).findFirst().get();
        // Waits until the tab has bound its views and shows both the mark button and the
        // no-attendance state, so no attendance exists yet for the batch.
        waitFor(() -> tab.tv_mark_attendance != null && tab.tv_mark_attendance.getVisibility() == View.VISIBLE && tab.tv_no_attendance.isShown());
        tap(tab.tv_mark_attendance);
        // getNextStartedActivity takes the recorded Intent off the queue. The same Intent object
        // is later handed to receiveResult so the result matches this request.
        Intent mark = shadowOf(details).getNextStartedActivity();
        AttendanceActivity marking = Robolectric.buildActivity(AttendanceActivity.class, mark).setup().get();
        // Rows can only be tapped once the marking fragment has loaded the members.
        waitFor(() -> marking.attendanceFragment.isAttendanceLoaded());
        RecyclerView students = marking.findViewById(R.id.rv_attendance);
        tap(row(students, "Chitra").findViewById(R.id.radio_button_absent));
        tap(row(students, "Chitra").findViewById(R.id.radio_button_absent)); // tapped again: stays absent
        tap(row(students, "Asha").findViewById(R.id.radio_button_present)); // already present: stays so
        // After the taps, Chitra is still absent and Asha still present, so neither tap on an
        // already chosen button toggled it off.
        assertTrue(((CompoundButton) row(students, "Chitra").findViewById(R.id.radio_button_absent)).isChecked());
        assertTrue(((CompoundButton) row(students, "Asha").findViewById(R.id.radio_button_present)).isChecked());
        tap(marking.tv_add_topic);
        // The topic dialog is a fragment added asynchronously, so the test polls for its tag
        // before reaching into its Dialog.
        waitFor(() -> marking.getSupportFragmentManager().findFragmentByTag(BatchCodeDialog.TAG) != null);
        Dialog topic = ((BatchCodeDialog) marking.getSupportFragmentManager().findFragmentByTag(BatchCodeDialog.TAG)).getDialog();
        ((EditText) topic.findViewById(R.id.et_input)).setText("Acids and bases");
        tap(topic.findViewById(R.id.btn_positive));
        // Opens the summary sheet: Asha and Bala present by default plus Chitra absent give the
        // counts 2 and 1 asserted below.
        tap(marking.button_attendance);
        Dialog overview = ShadowDialog.getLatestDialog();
        assertEquals("2", text(overview.findViewById(R.id.tv_num_present)));
        assertEquals("1", text(overview.findViewById(R.id.tv_num_absent)));
        tap(overview.findViewById(R.id.btn_bottom_sheet_save));
        // Waits until attendanceMode holds the value the test expects after a save and the
        // attendance has been reloaded, before leaving the screen.
        waitFor(() -> marking.attendanceMode == 93 && marking.attendanceFragment.isAttendanceLoaded());
        marking.onBackPressed();
        // Delivers RESULT_OK for the marking Intent to the details screen, which makes its dates
        // list refresh with today's entry.
        shadowOf(details).receiveResult(mark, Activity.RESULT_OK, new Intent());
        // The dates list labels each day with the full weekday, two-digit day, full month name and
        // four-digit year in US English, so today's row is found by that text.
        String today = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(new Date());
        Intent day = clickRow(details, details.findViewById(R.id.rv_attendance_dates), today);
        AttendanceActivity marked = Robolectric.buildActivity(AttendanceActivity.class, day).setup().get();
        // Opening a saved day shows 2 present out of 3 members.
        waitFor(() -> "2".equals(text(marked.tv_students)) && "3".equals(text(marked.tv_students_total)));
        assertTrue(marked.tv_topic.isShown());
        assertEquals("Acids and bases", text(marked.tv_topic));
        // A day that already has attendance offers an update instead of a first save.
        assertEquals("Update attendance", text(marked.button_attendance));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        tap(marked.button_attendance); // nobody changed: the update sends nothing
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_sheet_save));
        // The screen reports the empty update through its snackbar, which is read rather than a
        // toast.
        waitFor(() -> "Update at least one attendance !!".equals(snackbar(marked)));
    }

    @Test
    public void aStudentSeesTheirTotalsAndRatesAClassAttended() throws Exception {
        // User 9301 is the tutor who owns batch 7301 below and whose name the attendance records
        // carry.
        shared.addUser(101, 9301, AuthScreens.TUTOR, "Suresh", "9700099301");
        tutor.add("batches", shared.addBatch(101, 7301, "PHY11", "Physics 11", 9301)); // the students' batches tab lists the tutors' batches
        // An ISO-style timestamp for now, so all three records fall on today and count toward this
        // month.
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(new Date());
        StudentBatchDetailsActivity details = Robolectric.buildActivity(StudentBatchDetailsActivity.class,
                openBatch(StudentHomeActivity.class, AuthScreens.STUDENT, "Kiran", id -> {
                    shared.addToBatch(7301, id);
                    shared.addAttendance(7301, id, today, true, "Optics", "Suresh");
                    shared.addAttendance(7301, id, today, true, "Waves", "Suresh");
                    shared.addAttendance(7301, id, today, false, "Heat", "Suresh");
                }, "Physics 11")).setup().get();
        selectTab(details, "Attendance");
        StudentAttendanceFragment tab = (StudentAttendanceFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentAttendanceFragment).findFirst().get();
        // Three records give three rows, and the totals below are read only after the adapter has
        // them.
        waitFor(() -> tab.adapter != null && tab.adapter.getItemCount() == 3);
        // Two of the three classes were attended, and all three fall in this month, so the monthly
        // ratio reads "2 / 3".
        assertEquals("2", text(tab.tv_num_classes_attended));
        assertEquals("3", text(tab.tv_num_total_classes));
        assertEquals("2 / 3", text(tab.tv_this_month_attendance_ratio));
        tap(row(tab.rv_attendance, "Optics"));
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(PostFeedbackFragment.TAG) != null);
        PostFeedbackFragment sheet = (PostFeedbackFragment) tab.getChildFragmentManager().findFragmentByTag(PostFeedbackFragment.TAG);
        // Submitting with no rating is rejected with a toast before anything is sent.
        tap(sheet.b_done);
        waitFor(() -> "Select Rating".equals(ShadowToast.getTextOfLatestToast())); // and nothing is sent
        sheet.rating_bar.setRating(4);
        sheet.et_feedback.setText("Clear examples");
        tap(sheet.b_done);
        // The submit reloads the tab; waiting for the refresh to stop ensures the rows are bound
        // again with the saved rating.
        waitFor(() -> !tab.swipe_refresh_layout.isRefreshing());
        // A rating of 4 appears in the row's text as " • Feedback 4/5".
        assertTrue(shows(row(tab.rv_attendance, "Optics"), " • Feedback 4/5"));
        tap(row(tab.rv_attendance, "Optics")); // a rated class shows what the stand-in keeps
        // Tapping a rated class opens a dialog that shows the stored feedback text.
        assertEquals("Clear examples", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_feedback)));
    }

    /** Sets an event's time through the screen's date and time pickers. */
    static void pickTime(CreateEventActivity screen, Calendar when) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        tap(screen.tv_select_time);
        // Tapping the time field opens the date picker first. The time picker follows only after
        // the date's positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the value
        // passes through unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // HOUR_OF_DAY is the 24-hour value, so a 10:30 target gives (10, 30).
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        // The field keeps its "Select time" placeholder until both pickers are confirmed, which
        // marks the end of the pick.
        waitFor(() -> !"Select time".equals(text(screen.tv_select_time)));
    }

    @Test
    public void aTutorCreatesAnEventSeesItOnItsDayEditsItsTimeAndDeletesIt() throws Exception {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "ENG7");
        batch.addProperty("name", "English 7");
        tutor.add("batches", batch);
        tutor.add("batches", com.google.gson.JsonParser.parseString("{batchCode: 'LAT7', name: 'Latin 7', ownerUserId: 9599}").getAsJsonObject()); // another tutor's
        // The home shows only the timetable tab, whose floating button starts the event form.
        HomeActivity home = home(HomeActivity.class, AuthScreens.TUTOR, "Farida", id -> { }, "Timetable", "SCREEN_TIMETABLE");
        tap(home.findViewById(R.id.famb_home));
        Intent create = shadowOf(home).getNextStartedActivity();
        CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class, create).setup().get();
        tap(form.findViewById(R.id.b_done));
        // An empty name is checked first and blocks the save.
        waitFor(() -> "Name cannot be empty !!".equals(snackbar(form)));
        form.et_event_name.setText("Parents meeting");
        tap(form.tv_select_batch);
        // The batch picker is started asynchronously after the tap, so the test polls for the
        // Intent before taking it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent picking = shadowOf(form).getNextStartedActivity();
        SelectMultiItemActivity picker = Robolectric.buildActivity(SelectMultiItemActivity.class, picking).setup().get();
        // The tap goes to the row's ll_select_item_top view to select English 7.
        tap(row(picker.findViewById(R.id.rv_list), "English 7").findViewById(R.id.ll_select_item_top));
        assertFalse(shows(picker.findViewById(R.id.rv_list), "Latin 7")); // the picker offers only the tutor's batches
        tap(picker.findViewById(R.id.b_done));
        // Hands the picker's own result Intent to the form, as the system does when a
        // started-for-result screen finishes.
        shadowOf(form).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Waits.idle(); // the picker's click has settled, as a user's next tap comes later
        tap(form.findViewById(R.id.b_done));
        // With a name and a batch set, the missing time is the next check that blocks the save.
        waitFor(() -> "Select event time !!".equals(snackbar(form)));
        // Tomorrow at 10:30 local time, with seconds left at their current value.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        pickTime(form, tomorrow);
        tap(form.findViewById(R.id.b_done));
        // The form finishes once the event is saved; its result is then handed to the home.
        waitFor(form::isFinishing);
        shadowOf(home).receiveResult(create, Activity.RESULT_OK, new Intent());
        Waits.idle(); // today's reload ends before another day is picked, as a user would wait for it
        RecyclerView days = home.findViewById(R.id.rv_date_select);
        days.scrollToPosition(31); // the strip runs from 30 days back to 30 ahead
        layOut(days);
        // With position 0 thirty days back, index 30 is today and 31 is tomorrow. Scrolling and
        // laying out first make that view holder exist, otherwise findViewHolderForAdapterPosition
        // returns null.
        tap(days.findViewHolderForAdapterPosition(31).itemView);
        RecyclerView list = home.findViewById(R.id.rv_timetable);
        // The 10:30 picked above appears in the row in 12-hour form.
        assertTrue(shows(row(list, "Parents meeting"), "10:30 AM"));

        tap(row(list, "Parents meeting").findViewById(R.id.iv_options));
        // The first option of the row's menu opens the event in the form for editing.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1));
        Intent edit = shadowOf(home).getNextStartedActivity();
        CreateEventActivity editing = Robolectric.buildActivity(CreateEventActivity.class, edit).setup().get();
        assertEquals("English 7", text(editing.tv_select_batch));
        // The edit form is prefilled with the stored time in the "hh:mm aa MMM dd, yyyy" pattern,
        // compared through the same StringUtils.formatDate call.
        assertEquals(StringUtils.formatDate(tomorrow.getTime(), "hh:mm aa MMM dd, yyyy"), text(editing.tv_select_time));
        // Moves the same day's event to 11:45.
        tomorrow.set(Calendar.HOUR_OF_DAY, 11);
        tomorrow.set(Calendar.MINUTE, 45);
        pickTime(editing, tomorrow);
        tap(editing.findViewById(R.id.b_done));
        waitFor(editing::isFinishing);
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, new Intent());
        // After the edit's result, the list shows the event at its new time.
        assertTrue(shows(row(list, "11:45 AM"), "Parents meeting"));

        tap(row(list, "Parents meeting").findViewById(R.id.iv_options));
        // The second option deletes, and only after the ConfirmDialog's positive button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_2));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG) != null);
        tap(((ConfirmDialog) home.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG)).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> "Event delete success".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_timetable_items).getVisibility());
        assertEquals(0, tutor.rows("events").size());
    }

    @Test
    public void theTimetableShowsTodaysClassOfABatchAtItsTime() throws Exception {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "GEO10");
        batch.addProperty("name", "Geography 10");
        batch.add("timings", new com.google.gson.JsonArray());
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one gives the
        // numbering the timings use, where 1 shows as Monday, so the class falls on today.
        batch.getAsJsonArray("timings").add(timing(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, "16:00:00", "17:00:00"));
        tutor.add("batches", batch);
        HomeActivity home = home(HomeActivity.class, AuthScreens.TUTOR, "Sunil", id -> { }, "Timetable", "SCREEN_TIMETABLE");
        // The timing's 16:00:00 to 17:00:00 is shown as "04:00 PM - 05:00 PM" in today's
        // timetable.
        assertTrue(shows(row(home.findViewById(R.id.rv_timetable), "Geography 10"), "04:00 PM - 05:00 PM"));
    }
}
