package co.valmera.app.ui.tutor.enquiry;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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

/** A tutor's enquiries, opened from the home's drawer: adding, the list, filters, details, history, editing, assigning. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static because the BeforeClass and AfterClass hooks that own it are static, so every test in
     * the class talks to this one server.
     */
    static StandInBackend backend;
    TutorScreens tutor;
    /**
     * The id logIn returns. enquiry stamps it as tutorId and assigned lead, mine filters by it,
     * and the caretaker test swaps it for a second tutor's id.
     */
    int me;
    /**
     * Maps each screen next built to the intent it was built from, so back can hand the result
     * over with that intent. JUnit makes a fresh instance per test, so the map starts empty each
     * time.
     */
    final Map<Activity, Intent> started = new HashMap<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // Set once for the whole class and cleared in stopBackend, so no test here reaches any
        // other server.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing keeps the address from leaking into test classes that run later in the same
        // JVM.
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() throws Exception {
        // One drawer option that deep-links to SCREEN_ENQUIRY. openEnquiries waits for exactly one
        // drawer row, so a second option here would stall that wait.
        JsonObject option = new JsonObject();
        option.addProperty("name", "Enquiries");
        option.add("deeplink", new JsonObject());
        option.getAsJsonObject("deeplink").addProperty("screen", "SCREEN_ENQUIRY");
        JsonArray drawer = new JsonArray();
        drawer.add(option);
        backend.addOrganization(101, "valmera").details.add("drawer", drawer);
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        tutor = TutorScreens.of(backend);
        // The callback gets the new tutor's id; only the caretaker test gives it work to do.
        me = HomesTest.logIn(backend, AuthScreens.TUTOR, "Lata", id -> { });
    }

    /** The home's drawer option opens the enquiries, which list the rows the stand-in holds. */
    EnquiriesActivity openEnquiries(int rows) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer's adapter fills asynchronously. The count of 1 matches the single option
        // seeded in setUp.
        waitFor(() -> home.rv_drawer_options.getAdapter() != null && home.rv_drawer_options.getAdapter().getItemCount() == 1);
        // Opened without animation so the row is shown at once and row can lay it out.
        home.drawer_layout.openDrawer(androidx.core.view.GravityCompat.START, false);
        tap(row(home.rv_drawer_options, 0));
        EnquiriesActivity list = next(home, EnquiriesActivity.class);
        // Waiting for refreshing to end, not just for the count, means later assertions see a
        // settled list. For example, openEnquiries(0) still waits until the first load has
        // finished.
        waitFor(() -> list.enquiries != null && list.enquiries.size() == rows && !list.swipe_refresh_layout.isRefreshing());
        return list;
    }

    /** The screen that from started last, made from the intent it started it with. */
    <A extends Activity> A next(Activity from, Class<A> type) throws InterruptedException {
        // Running queued main-thread work first lets a click's startActivity happen before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the oldest intent not yet read off the shadow's queue. If
        // nothing was started it is null, and the next line fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so its views and
        // fragments exist before a test touches them.
        A screen = Robolectric.buildActivity(type, intent).setup().get();
        started.put(screen, intent);
        return screen;
    }

    /** Once screen has finished, hands its result to the screen that started it. */
    void back(Activity from, Activity screen) throws InterruptedException {
        // Results only exist once the screen has called finish.
        waitFor(screen::isFinishing);
        // Robolectric does not deliver results between separately built activities. receiveResult
        // calls from's onActivityResult, matching the request by the intent recorded in started.
        shadowOf(from).receiveResult(started.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        // Measuring at exactly 480 by 2000 pixels and laying out makes the RecyclerView bind
        // holders for the rows that fit. findViewHolderForAdapterPosition gives null for a row
        // outside that area, and this line then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view a user can see. */
    static void click(View view) {
        // isShown also checks every ancestor, so tapping a view hidden anywhere up its tree fails
        // here instead of passing silently.
        assertTrue(view.isShown());
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String snackbar(BaseActivity screen) {
        // screen.snackbar must already exist, which is why callers wait for it before reading.
        return ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Tomorrow at 10:30 in the date picker a click opened and the time picker it leads to. */
    static void pickTomorrow() {
        // Idling first lets the date picker that the preceding tap opened become the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        // Adding a day rolls over month and year, for example 31 January becomes 1 February.
        day.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as updateDate expects, so they pass straight through.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker's positive button opens this time picker, which replaces it as the
        // latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10 and 30 on the 24-hour clock, which the tests later read back as 10:30 AM.
        time.updateTime(10, 30);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An enquiry of the signed-in tutor in the stand-in. */
    JsonObject enquiry(String name, String mobile, String status, String createdAt) {
        JsonObject row = new JsonObject();
        row.addProperty("tutorId", me);
        row.addProperty("name", name);
        row.addProperty("mobile", mobile);
        row.addProperty("status", status);
        row.addProperty("createdAt", createdAt);
        row.addProperty("modifiedAt", createdAt);
        row.addProperty("assignedLead", String.valueOf(me));
        row.addProperty("assignedLeadName", "Lata");
        return tutor.add("enquiries", row);
    }

    List<JsonObject> mine() {
        // Counts only the signed-in tutor's enquiries, so rows held for any other tutor id don't
        // enter the totals.
        return tutor.rows("enquiries").stream().filter(e -> e.get("tutorId").getAsInt() == me).collect(Collectors.toList());
    }

    @Test
    public void aTutorAddsEnquiriesAndOneWithoutANameIsRefused() throws Exception {
        EnquiriesActivity list = openEnquiries(0);
        // The empty name goes first and must be refused; the other two must be saved.
        for (String name : new String[]{"", "Asha Rao", "Vikram"}) {
            shadowOf(list).clickMenuItem(R.id.item_add);
            AddEnquiryActivity add = next(list, AddEnquiryActivity.class);
            EnquiryDetailsFragment form = (EnquiryDetailsFragment) add.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG);
            // A lead is picked before every save; the first selector row proves to be Lata.
            tap(form.iv_add_lead);
            AssignLeadActivity lead = next(add, AssignLeadActivity.class);
            waitFor(() -> lead.selectorFragment.adapter != null && lead.selectorFragment.adapter.getItemCount() > 0);
            click(row(lead.selectorFragment.rv_list, 0));
            click(lead.selectorFragment.getView().findViewById(R.id.b_done));
            back(add, lead);
            assertEquals("To : Lata", form.tv_lead.getText().toString());
            form.et_name.setText(name);
            // A distinct mobile per name from its length: "" gives 9811111110, "Asha Rao" gives
            // 9811111118 and "Vikram" gives 9811111116.
            form.et_phone.setText("981111111" + name.length());
            form.spinner_followup_type.setSelection(1);
            // Follow-up index 1 is later read back as "call". Status index 4 is read back as
            // "lost" for Vikram, and index 0 as "high" for Asha Rao.
            form.spinner_enquiry_status.setSelection(name.equals("Vikram") ? 4 : 0);
            tap(form.tv_select_date);
            pickTomorrow();
            tap(form.b_done);
            if (name.isEmpty()) {
                waitFor(() -> add.snackbar != null);
                assertEquals("Enter name !!", snackbar(add));
                assertEquals(0, mine().size());
                add.onBackPressed();
                continue;
            }
            back(list, add);
        }
        waitFor(() -> list.enquiries.size() == 2);
        // Vikram, added last, heads the list, matching the newest-first order seen in the search
        // test.
        assertEquals("Vikram", list.enquiries.get(0).getName());
        assertEquals("lost", list.enquiries.get(0).getStatus());
        assertEquals("high", list.enquiries.get(1).getStatus());
        assertEquals("call", list.enquiries.get(1).getRecentFollowUpType());
        assertEquals(2, mine().size());
        assertEquals("Call", text(row(list.rv_enquiries, 1), R.id.tv_followup_type));
        assertTrue(text(row(list.rv_enquiries, 1), R.id.tv_date_time).endsWith("10:30 AM"));
        assertTrue(row(list.rv_enquiries, 1).findViewById(R.id.tv_view_batches).isShown());
        // Exactly one follow-up activity for Asha Rao: the one scheduled while adding her.
        assertEquals(1, tutor.rows("enquiryActivities").stream().filter(a -> a.get("enquiryId").getAsInt() == list.enquiries.get(1).getId()).count());
    }

    @Test
    public void theListSearchesSortsAndTextsTheEnquiriesPicked() throws Exception {
        // Asha Rao is the older enquiry, so by default she lists second. She alone gets a
        // follow-up, set far in the future.
        int asha = enquiry("Asha Rao", "9822222221", "high", "2024-01-10T10:00:00.000Z").get("id").getAsInt();
        enquiry("Vikram", "9822222222", "open", "2024-02-10T10:00:00.000Z");
        JsonObject call = new JsonObject();
        call.addProperty("enquiryId", asha);
        call.addProperty("type", "call");
        call.addProperty("status", "created");
        call.addProperty("time", "2099-01-01T10:00:00.000Z");
        tutor.add("enquiryActivities", call);
        EnquiriesActivity list = openEnquiries(2);
        assertEquals("Vikram", list.enquiries.get(0).getName());
        // The lowercase query still finds "Asha Rao", and clearing it brings both rows back.
        list.search_view.setQuery("asha", false);
        waitFor(() -> list.enquiries.size() == 1 && list.enquiries.get(0).getName().equals("Asha Rao"));
        list.search_view.setQuery("", false);
        waitFor(() -> list.enquiries.size() == 2);

        click(list.ll_sort_type);
        // The tv_fdt sort puts Asha Rao, the only enquiry with a follow-up, first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_fdt));
        waitFor(() -> list.enquiries.size() == 2 && list.enquiries.get(0).getName().equals("Asha Rao"));

        click(list.findViewById(R.id.fab_enquiry));
        // With nothing picked, option 2 only shows a snackbar and starts no screen.
        click(list.chatOptionsDialog.findViewById(R.id.tv_option_2));
        assertEquals("Please select some enquiries first", snackbar(list));
        // After ll_select, one text goes out per enquiry, two in all, so both are picked.
        click(list.ll_select);
        click(list.findViewById(R.id.fab_enquiry));
        click(list.chatOptionsDialog.findViewById(R.id.tv_option_2));
        CreateMessageActivity sms = next(list, CreateMessageActivity.class);
        sms.et_message.setText("Open day on Sunday");
        shadowOf(sms).clickMenuItem(R.id.menu_send_message);
        waitFor(sms::isFinishing);
        List<JsonObject> sent = tutor.rows("enquirySms").stream().filter(m -> m.get("sentBy").getAsInt() == me).collect(Collectors.toList());
        assertEquals(2, sent.size());
        assertTrue(sent.stream().allMatch(m -> m.get("message").getAsString().equals("Open day on Sunday")));
    }

    @Test
    public void anEnquiryCaretakerViewsTheEnquiriesOfATutorTheyLookAfter() throws Exception {
        // Added under Lata before the second tutor logs in.
        enquiry("Asha Rao", "9822222221", "high", "2024-01-10T10:00:00.000Z");
        int owner = me;
        // The callback files a staff row with role enquiry for the new tutor Ravi before the list
        // is opened. Ravi owns no enquiries, so his own list is empty.
        me = HomesTest.logIn(backend, AuthScreens.TUTOR, "Ravi", id -> {
            JsonObject staff = new JsonObject();
            staff.addProperty("role", "enquiry");
            staff.addProperty("tutorId", id);
            tutor.add("staff", staff);
        });
        EnquiriesActivity list = openEnquiries(0);
        assertEquals(View.VISIBLE, list.cv_tutors.getVisibility());
        click(list.cv_tutors);
        // The owner's position is looked up rather than assumed, since the order of tutors in the
        // dialog isn't fixed here.
        List<Integer> tutors = list.tutorsAdapter.getTutors().stream().map(t -> t.getTutorId()).collect(Collectors.toList());
        click(row(list.caretakerDialog.findViewById(R.id.rv_users), tutors.indexOf(owner)));
        // Picking a tutor opens a second enquiries screen scoped to that tutor.
        EnquiriesActivity theirs = next(list, EnquiriesActivity.class);
        waitFor(() -> theirs.enquiries != null && theirs.enquiries.size() == 1 && theirs.enquiries.get(0).getName().equals("Asha Rao"));
        assertEquals(owner, theirs.currentTutor.getTutorId());
    }

    @Test
    public void theFiltersPickTheEnquiriesOfAStatus() throws Exception {
        enquiry("Asha Rao", "9822222221", "high", "2024-01-10T10:00:00.000Z");
        enquiry("Vikram", "9822222222", "lost", "2024-02-10T10:00:00.000Z");
        EnquiriesActivity list = openEnquiries(2);
        click(list.ll_filter);
        EnquiryFilterActivity filter = next(list, EnquiryFilterActivity.class);
        // Status row 4 is the one that matches only Vikram's "lost".
        click(row(filter.rv_status, 4).findViewById(R.id.ll_option));
        click(filter.findViewById(R.id.b_done));
        back(list, filter);
        waitFor(() -> list.enquiries.size() == 1 && list.enquiries.get(0).getName().equals("Vikram"));
    }

    EnquiryDetailsActivity openDetails(EnquiriesActivity list, int position) throws InterruptedException {
        click(row(list.rv_enquiries, position).findViewById(R.id.ll_item));
        return next(list, EnquiryDetailsActivity.class);
    }

    @Test
    public void anEnquirysStatusAndFollowUpShowInItsHistoryAndItsSmsIsSent() throws Exception {
        int id = enquiry("Asha Rao", "9822222221", "open", "2024-01-10T10:00:00.000Z").get("id").getAsInt();
        EnquiriesActivity list = openEnquiries(1);
        EnquiryDetailsActivity details = openDetails(list, 0);
        click(details.findViewById(R.id.rl_edit_status));
        click(row(details.statusDialog.findViewById(R.id.rv_statuses), 3));
        waitFor(() -> details.tv_enquiry_status.getText().toString().equals("Converted"));
        assertEquals("converted", mine().get(0).get("status").getAsString());
        click(details.findViewById(R.id.ll_add_call_activity));
        pickTomorrow();
        waitFor(details::isFinishing); // the app closes the details once a follow-up is added
        assertEquals(1, tutor.rows("enquiryActivities").stream().filter(a -> a.get("enquiryId").getAsInt() == id).count());

        // The list is still open underneath, so the details are reopened from its first row.
        EnquiryDetailsActivity again = openDetails(list, 0);
        waitFor(() -> again.activitiesAdapter.getItemCount() == 1);
        assertEquals("Call", text(row(again.rv_activities, 0), R.id.tv_activity));
        click(row(again.rv_activities, 0).findViewById(R.id.tv_followup_status_update));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_mark_done));
        waitFor(() -> "done".equals(again.activitiesAdapter.activities.get(0).getStatus()));
        click(again.findViewById(R.id.ll_enquiry_history));
        EnquiryHistoryActivity history = next(again, EnquiryHistoryActivity.class);
        // Three history entries, newest first: follow-up done, follow-up scheduled, status
        // changed.
        waitFor(() -> history.adapter.getItemCount() == 3);
        assertEquals("Call follow-up done", text(row(history.rv_history, 0), R.id.tv_history_title));
        assertEquals("Call follow-up scheduled", text(row(history.rv_history, 1), R.id.tv_history_title));
        // A two-digit day, a three-letter month, a four-digit year, then 10:30 AM.
        assertTrue(text(row(history.rv_history, 1), R.id.tv_history_message).matches("\\d{2} [A-Z][a-z]{2} \\d{4}, 10:30 AM")); // its time, as the tutor picked it
        assertEquals("Status changed to converted", text(row(history.rv_history, 2), R.id.tv_history_title));

        click(again.findViewById(R.id.btn_sms_enquiry));
        CreateMessageActivity sms = next(again, CreateMessageActivity.class);
        sms.et_message.setText("Your demo is tomorrow");
        shadowOf(sms).clickMenuItem(R.id.menu_send_message);
        waitFor(sms::isFinishing);
        // SMS sent from the details are filed under this enquiry's id.
        assertTrue(tutor.rows("enquirySms").stream().anyMatch(m -> m.get("enquiryId").getAsInt() == id && m.get("message").getAsString().equals("Your demo is tomorrow")));
    }

    @Test
    public void anEditedEnquiryIsSavedAndItsDetailsShowIt() throws Exception {
        enquiry("Asha Rao", "9822222221", "high", "2024-01-10T10:00:00.000Z");
        EnquiriesActivity list = openEnquiries(1);
        EnquiryDetailsActivity details = openDetails(list, 0);
        click(details.findViewById(R.id.rl_edit_contact));
        EditEnquiryActivity edit = next(details, EditEnquiryActivity.class);
        EnquiryDetailsFragment form = (EnquiryDetailsFragment) edit.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG);
        // The mobile field is disabled on edit, so only the subject and notes are changed.
        assertFalse(form.et_phone.isEnabled()); // the app keeps an enquiry's mobile as it was added
        form.et_subject.setText("Class 10 Maths");
        form.et_notes.setText("Prefers evenings");
        click(form.b_done);
        back(details, edit);
        assertEquals("Prefers evenings", details.tv_notes.getText().toString());
        JsonObject saved = mine().get(0);
        assertEquals("Class 10 Maths", saved.get("subject").getAsString());
        // Saving the edit keeps the status the enquiry had.
        assertEquals("high", saved.get("status").getAsString());
    }

    @Test
    public void aPickedEnquiryIsAssignedToACounsellorAddedOnTheWay() throws Exception {
        enquiry("Asha Rao", "9822222221", "high", "2024-01-10T10:00:00.000Z");
        enquiry("Vikram", "9822222222", "open", "2024-02-10T10:00:00.000Z");
        EnquiriesActivity list = openEnquiries(2);
        // Row 1 is the older Asha Rao; only she is picked.
        click(row(list.rv_enquiries, 1).findViewById(R.id.rl_selected));
        click(list.findViewById(R.id.fab_enquiry));
        click(list.chatOptionsDialog.findViewById(R.id.tv_option_1));
        AssignLeadActivity assign = next(list, AssignLeadActivity.class);
        waitFor(() -> assign.selectorFragment.adapter != null && assign.selectorFragment.adapter.getItemCount() > 0);
        // The number of assignees before the counsellor is added, used to find the new row.
        int assignees = assign.selectorFragment.adapter.getItemCount();
        shadowOf(assign).clickMenuItem(R.id.option_1);
        CownerDetailsActivity counsellor = next(assign, CownerDetailsActivity.class);
        counsellor.et_name.setText("Kiran");
        counsellor.et_mobile.setText("9833333333");
        shadowOf(counsellor).clickMenuItem(R.id.option_1);
        back(assign, counsellor);
        // The new counsellor lands at the end of the list, at index assignees.
        waitFor(() -> assign.selectorFragment.adapter.getItemCount() == assignees + 1);
        click(row(assign.selectorFragment.rv_list, assignees));
        click(assign.selectorFragment.getView().findViewById(R.id.b_done));
        back(list, assign);
        waitFor(() -> list.enquiries.size() == 2 && "Kiran".equals(list.enquiries.get(1).getAssignedLeadName()));
        assertEquals("Assigned To Kiran", text(row(list.rv_enquiries, 1), R.id.tv_subject));
        // Vikram, who was not picked, keeps Lata as his lead.
        assertEquals("Assigned To Lata", text(row(list.rv_enquiries, 0), R.id.tv_subject));
    }
}
