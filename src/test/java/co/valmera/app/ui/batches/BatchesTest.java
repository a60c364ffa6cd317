package co.valmera.app.ui.batches;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.common.userprofile.InfoTabFragment;
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.valmera.app.ui.tutor.batchTimings.BatchTimingFragment;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment;
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.createclass.CreateClassActivity;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.batches.adapter.BatchesAdapter;
import co.valmera.app.ui.tutor.signups.SignUpsActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import backend.AuthScreens;
import backend.HomeworkScreens;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Batches and their students, from the batches tab. */
@RunWith(RobolectricTestRunner.class)
public class BatchesTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * One server for all tests in the class, started in startBackend and stopped in stopBackend.
     */
    public static StandInBackend backend;
    SharedScreens shared;
    TutorScreens tutor;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // The API base URL is read from this property, so it is set before any screen is built and
        // cleared after the class.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        // Organisation 101, the id used by setHomeTabs and the user helpers, is added again before
        // every test.
        backend.addOrganization(101, "valmera");
        shared = SharedScreens.of(backend);
        tutor = TutorScreens.of(backend);
    }

    /** A user of the type signs in and opens their home, its one tab the batches tab. */
    public <T extends BaseHomeActivity> T batchesTab(Class<T> homeType, int type, String userName, IntConsumer setUp) throws InterruptedException {
        // logIn runs setUp with the new user's id before the home is built, so the seeded batches
        // are there on the first load.
        HomesTest.logIn(backend, type, userName, setUp);
        return batchesTab(homeType, type);
    }

    /** The signed-in user (of the type) opens their home, its one tab the batches tab. */
    public <T extends BaseHomeActivity> T batchesTab(Class<T> homeType, int type) throws InterruptedException {
        // Restricts this user type's home to the batches tab, so the home shows only that list.
        shared.setHomeTabs(101, type, "Batches", "SCREEN_BATCHES");
        T home = Robolectric.buildActivity(homeType).setup().get();
        // The menu fills in once the tab configuration is applied, and the list cannot be found
        // before that.
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return home;
    }

    /** Lays a list out and clicks its row that shows text; returns the Activity that row started. */
    public static Intent clickRow(Activity screen, RecyclerView list, String text) throws InterruptedException {
        // rowShowing lays the list out and waits for the row. If the tap starts nothing,
        // getNextStartedActivity returns null.
        tap(rowShowing(list, text));
        return shadowOf(screen).getNextStartedActivity();
    }

    public static boolean shows(View view, String text) {
        // contentEquals compares characters, so a spanned text still matches, but only a
        // TextView's whole text matches: "2" does not match "2 / 3".
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    public static List<String> tabs(Activity details) throws InterruptedException {
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        // Tabs appear after the screen has loaded, so this waits for at least one before reading
        // the titles in their order.
        waitFor(() -> tabs.getTabCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    static void selectTab(Activity details, String title) throws InterruptedException {
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        tabs.getTabAt(tabs(details).indexOf(title)).select();
        // Idling the main looper lets the selected tab's fragment be created and attached before
        // callers look for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A batch in the stand-in, with its members ({studentId, status, isActive}). */
    public JsonObject batch(String code, String name, JsonObject... members) {
        // TutorScreens.add stores the row and returns the stored object, which the tests read ids
        // from.
        return tutor.add("batches", batchRow(code, name, members));
    }

    static JsonObject batchRow(String code, String name, JsonObject... members) {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("name", name);
        batch.add("members", new com.google.gson.JsonArray());
        // Members are added in the order given; with none the batch gets an empty members array.
        for (JsonObject member : members) batch.getAsJsonArray("members").add(member);
        return batch;
    }

    @Test
    public void aTutorOpensABatchFromTheBatchesTabWithItsTabs() throws Exception {
        batch("BIO9", "Biology 9");
        BatchDetailsActivity details = openBatch("Rekha", "Biology 9");
        // A tutor's batch shows these nine tabs in this default order.
        assertEquals(Arrays.asList("Overview", "Attendance", "Announcements", "Students", "Homework", "Tests", "Resources", "Study material", "Live"), tabs(details));
        assertEquals("Biology 9", ((TextView) details.findViewById(R.id.tv_toolbar_batch_name)).getText().toString());
    }

    /** A batch of that owner (a user's id) in the stand-in, with its members. */
    JsonObject ownedBatch(int ownerUserId, String code, String name, JsonObject... members) {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("name", name);
        // ownerUserId decides whose batch it is: the tutor tab lists only batches whose owner is
        // the signed-in tutor.
        batch.addProperty("ownerUserId", ownerUserId);
        batch.add("members", new com.google.gson.JsonArray());
        for (JsonObject member : members) batch.getAsJsonArray("members").add(member);
        return tutor.add("batches", batch);
    }

    @Test
    public void theBatchesTabListsAStudentsJoinedBatchesAndATutorsOwnOnly() throws Exception {
        StudentHomeActivity home = batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Uma", id -> {
            // Uma is a current, active member of Music 8 only. Dance 8 has no members, so her list
            // holds exactly one row.
            ownedBatch(9599, "MUS8", "Music 8", member(student(id, "Uma", "9855500101"), "current", 1));
            ownedBatch(9599, "DAN8", "Dance 8");
        });
        RecyclerView joined = findList(home);
        rowShowing(joined, "Music 8");
        assertEquals(1, joined.getAdapter().getItemCount());
        // The tutor signing in owns Art 8 through their own id, while both of the other batches
        // belong to user 9599.
        HomeActivity tutorHome = batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Nila", id -> ownedBatch(id, "ART8", "Art 8"));
        waitFor(() -> tutorHome.findViewById(R.id.rv_batches) != null);
        RecyclerView own = tutorHome.findViewById(R.id.rv_batches);
        rowShowing(own, "Art 8");
        assertEquals(false, shows(own, "Music 8") || shows(own, "Dance 8"));
    }

    @Test
    public void aStudentOpensTheirBatchFromTheBatchesTabWithItsTabs() throws Exception {
        StudentHomeActivity home = batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Tara", id -> {
            JsonObject geography = batchRow("GEO8", "Geography 8", member(student(id, "Tara", "9700099102"), "current", 1));
            geography.add("timings", new com.google.gson.JsonArray());
            // Day 1 is shown as Monday in the overview's timings list.
            geography.getAsJsonArray("timings").add(timing(1, "16:00:00", "17:00:00"));
            tutor.add("batches", geography);
        });
        Intent open = clickRow(home, findList(home), "Geography 8");
        assertEquals(StudentBatchDetailsActivity.class.getName(), open.getComponent().getClassName());
        StudentBatchDetailsActivity details = Robolectric.buildActivity(StudentBatchDetailsActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Overview", "Attendance", "Homework", "Announcements", "Tests", "Study material", "Live"), tabs(details));
        OverviewFragment overview = fragment(details, OverviewFragment.class);
        rowShowing(overview.rv_batches, "Monday");
        // A student's overview hides the students section that a tutor's overview has.
        assertEquals(View.GONE, overview.ll_students.getVisibility());
    }

    /** The Activity a screen started next, built and set up. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the component first makes a wrong screen fail here with a clear assertion
        // instead of failing later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        while (!from.getComponentName().equals(started.intent.getComponent())) started = shadowOf(to).getNextStartedActivityForResult();
        // Passes the finished screen's own result code and Intent, so the receiver sees whatever
        // that screen set.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Idling lets the receiving screen handle the result, such as reloading a list, before the
        // caller looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <F> F fragment(androidx.fragment.app.FragmentActivity screen, Class<F> type) throws InterruptedException {
        Object[] found = new Object[1];
        // Assigning inside the lambda hands the match out. orElse(null) keeps waitFor polling
        // until a fragment of the type is attached.
        waitFor(() -> (found[0] = screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null)) != null);
        return type.cast(found[0]);
    }

    @Test
    public void aTutorCreatesABatchThenAddsAStudentByHandAndOneFromContactsAndTheStudentSeesIt() throws Exception {
        // Neha is added as a user who can sign in and as an organisation user with the same id, so
        // she can log in later and the tutor's manual add by her mobile matches her.
        int neha = AuthScreens.of(backend).addUser(101, AuthScreens.STUDENT, "Neha Rao", "9811100001", "neha@example.com", true).get("id").getAsInt();
        shared.addUser(101, neha, AuthScreens.STUDENT, "Neha Rao", "9811100001");
        HomeActivity home = batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Kavya", id -> { });
        waitFor(() -> home.fab_home.isShown());
        tap(home.fab_home);
        CreateBatchActivity form = next(home, CreateBatchActivity.class);
        BatchInfoFragment info = fragment(form, BatchInfoFragment.class);
        // The batch count is read before saving so the assertion after it checks that exactly one
        // row was added.
        int batches = tutor.rows("batches").size();
        tap(info.b_done);
        // An empty name is rejected with a toast at once, without any request.
        assertEquals("Enter batch name", ShadowToast.getTextOfLatestToast());
        info.et_batch_name.setText("Chemistry 12");
        // Waits for the form's check of the batch code to succeed, which the save needs.
        waitFor(() -> info.batchCodeAvailable);
        tap(info.b_done);
        waitFor(form::isFinishing);
        assertEquals(batches + 1, tutor.rows("batches").size());
        // After saving, the form starts the new batch's details screen.
        BatchDetailsActivity details = next(form, BatchDetailsActivity.class);
        tabs(details);

        tap(fragment(details, OverviewFragment.class).tv_add_student);
        AddStudentsActivity add = next(details, AddStudentsActivity.class);
        tap(add.findViewById(R.id.tv_add_manually));
        AddContactManuallyActivity manual = next(add, AddContactManuallyActivity.class);
        manual.et_student_name.setText("Neha Rao");
        manual.et_student_mobile.setText("9811100001");
        tap(manual.button_add);
        waitFor(manual::isFinishing);
        // Results pass up the chain in the order the screens were opened: the manual form to the
        // chooser, then the chooser to the details.
        returnResult(manual, add);
        returnResult(add, details);
        // The Students tab's Active list shows each student as they are added, with no pull to refresh.
        selectTab(details, "Students");
        BatchStudentFragment students = fragment(details, BatchStudentFragment.class);
        rowShowing(students.activeStudentsFragment.rv_students, "Neha Rao");

        // READ_CONTACTS is granted and the Contacts provider below is registered under the
        // contacts authority, so the picker reads its one person from there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        tap(students.getView().findViewById(R.id.button_add_students));
        add = next(details, AddStudentsActivity.class);
        tap(add.findViewById(R.id.tv_add_from_contacts));
        AddStudentFromContactsActivity contacts = next(add, AddStudentFromContactsActivity.class);
        SelectContactsFragment picker = fragment(contacts, SelectContactsFragment.class);
        // The provider gives "98111 00002" with a space, and the picker's row shows the name and
        // the number without it, on two lines.
        clickRow(contacts, picker.rv_contacts, "Arjun Mehta\n9811100002");
        tap(picker.fab_done);
        waitFor(contacts::isFinishing);
        // The code of the new batch is matched without case, and its two members are Neha and
        // Arjun.
        assertEquals(2, ownBatch("chemistry12").getAsJsonArray("members").size());
        returnResult(contacts, add);
        returnResult(add, details);
        rowShowing(students.activeStudentsFragment.rv_students, "Arjun Mehta");
        // Returning the create form's result to the home reloads its list with the new batch.
        returnResult(form, home);
        rowShowing(home.findViewById(R.id.rv_batches), "Chemistry 12");
        // logInAs switches the session to Neha, whose batches tab is then built without another
        // sign-in.
        HomesTest.logInAs(backend, neha);
        rowShowing(findList(batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT)), "Chemistry 12");
    }

    @Test
    public void theBatchesTabSortsByNameAndSearches() throws Exception {
        batch("ZOO6", "Zoology 6");
        batch("ACC6", "Accounts 6");
        HomeActivity home = batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Bala", id -> { });
        RecyclerView list = home.findViewById(R.id.rv_batches);
        rowShowing(list, "Zoology 6");
        tap(home.findViewById(R.id.ll_sort_type));
        // The popup's sort item is chosen by calling its listener directly with the menu item.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.sort_option_batch_name));
        BatchesAdapter rows = (BatchesAdapter) list.getAdapter();
        // Zoology 6 came first before the sort, and Accounts 6 comes first after sorting by name.
        waitFor(() -> "Accounts 6".equals(rows.batches.get(0).getName()));
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("zoo", false);
        // The lowercase query "zoo" leaves one row, Zoology 6, so the search ignores case.
        waitFor(() -> rows.getItemCount() == 1 && "Zoology 6".equals(rows.batches.get(0).getName()));
    }

    @Test
    public void aTutorRenamesABatchArchivesItFindsItArchivedUnarchivesItAndReordersItsTabs() throws Exception {
        batch("ECO11", "Economics 11");
        BatchDetailsActivity details = openBatch("Vani", "Economics 11");
        tap(fragment(details, OverviewFragment.class).ctwib_edit_batch_details);
        UpdateBatchActivity update = next(details, UpdateBatchActivity.class);
        BatchInfoFragment info = fragment(update, BatchInfoFragment.class);
        // The update form's save also waits on the batch-code check.
        waitFor(() -> info.batchCodeAvailable);
        info.et_batch_name.setText("Economics XI");
        tap(info.b_done);
        waitFor(update::isFinishing);
        returnResult(update, details);
        assertEquals("Economics XI", ((TextView) details.findViewById(R.id.tv_toolbar_batch_name)).getText().toString());

        tap(details.findViewById(R.id.iv_toolbar_settings));
        BatchSettingsActivity settings = next(details, BatchSettingsActivity.class);
        tap(settings.ll_archive);
        // The unarchive option appears once archiving has succeeded.
        waitFor(() -> settings.ll_unarchive.getVisibility() == View.VISIBLE);
        // A fresh home is built so that its archived-batches link reflects the archive.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.tv_view_archived_batches) != null);
        tap(home.findViewById(R.id.tv_view_archived_batches));
        AllBatchesActivity archived = next(home, AllBatchesActivity.class);
        rowShowing(archived.findViewById(R.id.rv_batches), "Economics XI");
        tap(settings.ll_unarchive);
        waitFor(() -> "0".equals(tutor.rows("batches").stream().filter(b -> "ECO11".equalsIgnoreCase(b.get("batchCode").getAsString())).findFirst().get().get("isArchive").getAsString()));

        tap(settings.ll_reorder_tabs);
        BatchTabsSettingsActivity order = next(settings, BatchTabsSettingsActivity.class);
        RecyclerView list = order.findViewById(R.id.rv_tabs);
        rowShowing(list, "Students");
        // Moving adapter position 2 to 0 here leaves Students and Attendance swapped, as the
        // expected order below shows.
        dragCallback(list).onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        tap(order.findViewById(R.id.btn_save_tabs));
        waitFor(order::isFinishing);
        BatchDetailsActivity reopened = fromTab(Robolectric.buildActivity(HomeActivity.class).setup().get(), "Economics XI");
        assertEquals(Arrays.asList("Overview", "Students", "Announcements", "Attendance", "Homework", "Tests", "Resources", "Study material", "Live"), tabs(reopened));
    }

    /** What a drag in the list does: its ItemTouchHelper's callback. */
    static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws ReflectiveOperationException {
        // ItemTouchHelper keeps its callback in the private field mCallback. The helper is the
        // list's first item decoration, which lets the test call onMove without simulating a drag.
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    public static JsonObject timing(int day, String start, String end) {
        JsonObject timing = new JsonObject();
        // The day number, with start and end as "HH:mm:ss" strings; the subject is Physics every
        // time.
        timing.addProperty("day", day);
        timing.addProperty("start", start);
        timing.addProperty("end", end);
        timing.addProperty("subjectName", "Physics");
        return timing;
    }

    @Test
    public void theOverviewShowsTheBatchsTimingsAndTheWeekShowsEachOnItsDay() throws Exception {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "PHY9");
        batch.addProperty("name", "Physics 9");
        batch.add("timings", new com.google.gson.JsonArray());
        // Day 1 shows as Monday and day 3 as Wednesday, so the batch has two timings.
        batch.getAsJsonArray("timings").add(timing(1, "16:00:00", "17:00:00"));
        batch.getAsJsonArray("timings").add(timing(3, "09:30:00", "10:30:00"));
        tutor.add("batches", batch);
        BatchDetailsActivity details = openBatch("Ravi", "Physics 9");
        OverviewFragment overview = fragment(details, OverviewFragment.class);
        rowShowing(overview.rv_batches, "Monday");
        assertEquals(2, overview.rv_batches.getAdapter().getItemCount());

        tap(overview.tv_view_all);
        BatchTimingActivity week = next(details, BatchTimingActivity.class);
        selectTab(week, "Wednesday");
        // The Wednesday timing of 09:30:00 to 10:30:00 is shown as "09:30 AM - 10:30 AM".
        assertEquals("09:30 AM - 10:30 AM", ((TextView) rowShowing(dayTab(week, 3).findViewById(R.id.rv_day_timings), "Wednesday").findViewById(R.id.tv_timing_time)).getText().toString());
    }

    /** The week screen's tab of the day. */
    static View dayTab(BatchTimingActivity week, int dayNumber) {
        // get() throws if no fragment for that day exists, so callers select the day's tab first.
        return week.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BatchTimingFragment && ((BatchTimingFragment) f).dayNumber == dayNumber).findFirst().get().getView();
    }

    /** Picks a time in a day's row of the create-class screen (its From or To). */
    static void pickTime(CreateClassActivity editor, String day, int id, int hour) throws InterruptedException {
        // The extra idle after the tap lets the time picker dialog appear before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        tap(rowShowing(editor.findViewById(R.id.rv_days), day).findViewById(id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour in 24-hour form with minute 0, so 16 gives 4:00 PM.
        time.updateTime(hour, 0);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aTutorSetsTwoDaysTimesForASubjectAndSeesThemOnTheWeekAndTheOverview() throws Exception {
        // owning seeds the batch with the subject Organic, so the subject spinner has one entry.
        BatchDetailsActivity details = fromTab(batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Nila", owning("Nila", "CHE9", "Chemistry 9", "Organic")), "Chemistry 9");
        OverviewFragment overview = fragment(details, OverviewFragment.class);
        tap(overview.ctwib_add_batch_timings);
        BatchTimingActivity week = next(details, BatchTimingActivity.class);
        selectTab(week, "Monday");
        tap(dayTab(week, 1).findViewById(R.id.btn_edit_timings));
        CreateClassActivity editor = next(week, CreateClassActivity.class);
        // Opened from the Monday tab, the editor starts with Monday selected and the one subject
        // loaded.
        waitFor(() -> editor.sp_subjects.getCount() == 1 && editor.days.get(0).isSelected());
        tap(((ViewGroup) editor.findViewById(R.id.ll_days)).getChildAt(2)); // Wednesday
        tap(editor.findViewById(R.id.b_save));
        // Saving before any time is picked shows the start and end time check.
        waitFor(() -> shows(editor.getWindow().getDecorView(), "End time should be after start time"));

        pickTime(editor, "Monday", R.id.rl_day_from, 16); // the first time picked is every day's
        pickTime(editor, "Monday", R.id.rl_day_to, 17);
        tap(editor.findViewById(R.id.b_save));
        waitFor(editor::isFinishing);
        returnResult(editor, week);
        // Wednesday received the times picked in Monday's row, shown as "04:00 PM - 05:00 PM".
        assertEquals("04:00 PM - 05:00 PM", ((TextView) rowShowing(dayTab(week, 3).findViewById(R.id.rv_day_timings), "Wednesday").findViewById(R.id.tv_timing_time)).getText().toString());
        returnResult(week, details);
        // The overview reloads and lists two timings, one each for Monday and Wednesday.
        waitFor(() -> overview.rv_batches.getAdapter().getItemCount() == 2);
        rowShowing(overview.rv_batches, "Monday");
    }

    @Test
    public void aTutorOpensAStudentsProfileFromTheStudentsTabEditsItAndAddsAParent() throws Exception {
        batch("BIO11", "Biology 11", member(student(9301, "Priya Nair", "9833300001"), "current", 1));
        BatchDetailsActivity details = openBatch("Gita", "Biology 11");
        selectTab(details, "Students");
        tap(rowShowing(fragment(details, BatchStudentFragment.class).activeStudentsFragment.rv_students, "Priya Nair"));
        UserProfileActivity profile = next(details, UserProfileActivity.class);
        InfoTabFragment info = fragment(profile, InfoTabFragment.class);
        waitFor(() -> shows(info.getView(), "Personal details"));
        // rowOf finds the clickable row that holds the section title.
        tap(rowOf(info.getView(), "Personal details"));
        EditUserProfile edit = next(profile, EditUserProfile.class);
        RecyclerView fields = edit.findViewById(R.id.recyclerView);
        ((EditText) ((ViewGroup) rowShowing(fields, "Email")).getChildAt(1)).setText("priya@example.com");
        shadowOf(edit).clickMenuItem(R.id.option_1);
        waitFor(edit::isFinishing);
        assertEquals("priya@example.com", shared.user(9301).get("email").getAsString());
        returnResult(edit, profile);
        // After the result, the info tab shows the new email between the name and the mobile.
        waitFor(() -> shows(info.getView(), "Name: Priya Nair\nEmail: priya@example.com\nMobile: 9833300001"));

        // A photo picked for the profile is uploaded (a file picker and a signed upload URL), which ends in this call.
        profile.presenter.updateProfileImage("https://images.example/priya.png", 9301);
        waitFor(() -> shows(profile.getWindow().getDecorView(), "Profile image updated"));
        assertEquals("https://images.example/priya.png", shared.user(9301).get("imageUrl").getAsString());
        tap(profile.findViewById(R.id.profilePicture));
        // Tapping the picture starts the full-size viewer.
        assertEquals(ProfilePictureViewingActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        tap(rowOf(info.getView(), "Add parent"));
        AddEditParentActivity parent = next(profile, AddEditParentActivity.class);
        tap(parent.findViewById(R.id.btnSave));
        // An empty parent name is rejected with a toast.
        assertEquals("Name cannot be empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) parent.findViewById(R.id.etName)).setText("Suresh Nair");
        ((EditText) parent.findViewById(R.id.etNumber)).setText("9833300002");
        tap(parent.findViewById(R.id.btnSave));
        waitFor(parent::isFinishing);
        int parentId = shared.user(9301).getAsJsonArray("parents").get(0).getAsInt();
        returnResult(parent, profile);
        // The number entered as "9833300002" is shown with "91" in front.
        waitFor(() -> shows(info.getView(), "Name: Suresh Nair\nMobile: 919833300002"));

        // The parent's row edits that parent: their number stays, their name changes.
        tap(rowOf(info.getView(), "Name: Suresh Nair\nMobile: 919833300002"));
        AddEditParentActivity renamed = next(profile, AddEditParentActivity.class);
        // When editing an existing parent, the number field is disabled.
        assertEquals(false, renamed.findViewById(R.id.etNumber).isEnabled());
        ((EditText) renamed.findViewById(R.id.etName)).setText("Suresh K Nair");
        tap(renamed.findViewById(R.id.btnSave));
        waitFor(renamed::isFinishing);
        assertEquals("Suresh K Nair", shared.user(parentId).get("name").getAsString());
    }

    @Test
    public void theStudentsTabsAddStudentsOpensTheAddStudentsChooser() throws Exception {
        BatchDetailsActivity details = fromTab(batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Sara", owning("Sara", "GEO10", "Geography 10")), "Geography 10");
        selectTab(details, "Students");
        View add = fragment(details, BatchStudentFragment.class).getView().findViewById(R.id.button_add_students);
        waitFor(add::isShown);
        tap(add);
        next(details, AddStudentsActivity.class);
    }

    @Test
    public void aStudentsProfileListsTheirBatchesCoursesAndHomework() throws Exception {
        int ravi = student(9311, "Ravi Das", "9833300011");
        batch("CHE11", "Chemistry 11", member(ravi, "current", 1));
        // A batch owned by another tutor still appears in the student's profile.
        ownedBatch(9599, "PHY12", "Physics 12", member(ravi, "current", 1));
        JsonObject bought = new JsonObject();
        bought.add("buyers", new com.google.gson.JsonArray());
        bought.getAsJsonArray("buyers").add(9311);
        // User 9311 is listed as a buyer of the course, so it appears under their courses.
        shared.addCourse(101, 8311, "Olympiad Prep", 0, bought);
        // Homework due in 86400000 ms, that is one day from now.
        HomeworkScreens.of(backend).give(9599, "PHY12", "Vectors", System.currentTimeMillis() + 86400000L);
        BatchDetailsActivity details = openBatch("Tanu", "Chemistry 11");
        selectTab(details, "Students");
        tap(rowShowing(fragment(details, BatchStudentFragment.class).activeStudentsFragment.rv_students, "Ravi Das"));
        UserProfileActivity profile = next(details, UserProfileActivity.class);
        TabLayout tabs = profile.findViewById(R.id.profileTabs);
        waitFor(() -> tabs.getTabCount() > 0);
        for (String[] tab : new String[][]{{"batches", "Physics 12"}, {"courses", "Olympiad Prep"}, {"assignments", "Vectors"}}) {
            // Profile tabs are matched by title without case, and the one found is selected.
            for (int i = 0; i < tabs.getTabCount(); i++) if (tab[0].equalsIgnoreCase(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
            // The batches tab is checked through its RecyclerView, while the other tabs are
            // searched as view trees inside the pager.
            if (tab[0].equals("batches")) rowShowing(fragment(profile, BatchesFragment.class).recyclerView, tab[1]);
            else waitFor(() -> shows(profile.findViewById(R.id.viewPagerProfileTabs), tab[1]));
        }
    }

    /** The row (a direct child of a list layout) that shows text. */
    static View rowOf(View root, String text) {
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // Returns the outermost clickable descendant that shows the text; when a clickable
                // child does not match, the search goes down into it.
                if (child.hasOnClickListeners() && shows(child, text)) return child;
                View found = rowOf(child, text);
                if (found != null) return found;
            }
        // Returns null when no clickable descendant shows the text.
        return null;
    }

    @Test
    public void aNewSignUpNotificationOpensTheSignUpsListWhoseRowAddsTheStudentToAPickedBatch() throws Exception {
        shared.addUser(101, 9401, AuthScreens.STUDENT, "Kabir Khan", "9844400001");
        HomesTest.logIn(backend, AuthScreens.TUTOR, "Deepa", id -> { ownedBatch(id, "GEO9", "Geography 9"); ownedBatch(id, "HIS9", "History 9"); });
        // The "type" extra NEW_SIGN_UP makes the home start the sign-ups list at once, as a
        // notification's Intent would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "NEW_SIGN_UP")).setup().get();
        SignUpsActivity signUps = next(home, SignUpsActivity.class);
        View row = rowShowing(signUps.findViewById(R.id.rv_signups), "Kabir Khan");

        // The row's "Add to batch" adds Kabir to the batch the tutor picks, whose students then list him.
        tap(row.findViewById(R.id.iv_dots));
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup item is chosen through its listener.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_add_to_batch));
        waitFor(() -> shadowOf(signUps).peekNextStartedActivity() != null);
        SelectSingleItemActivity picker = next(signUps, SelectSingleItemActivity.class);
        clickRow(picker, picker.findViewById(R.id.rv_list), "History 9");
        // The picker's option_1 menu item confirms the batch chosen.
        shadowOf(picker).clickMenuItem(R.id.option_1);
        returnResult(picker, signUps);
        waitFor(() -> "Kabir Khan added to History 9".equals(ShadowToast.getTextOfLatestToast()));
        BatchDetailsActivity details = fromTab(batchesTab(HomeActivity.class, AuthScreens.TUTOR), "History 9");
        selectTab(details, "Students");
        rowShowing(fragment(details, BatchStudentFragment.class).activeStudentsFragment.rv_students, "Kabir Khan");
        // The batch not picked stays without members.
        assertEquals(0, ownBatch("GEO9").getAsJsonArray("members").size());
    }

    @Test
    public void editingABatchPicksItsCourseAndSubjectsInTheSelectScreens() throws Exception {
        JsonObject course = new JsonObject();
        course.addProperty("name", "CBSE Class 10");
        course.addProperty("categoryId", 1);
        JsonObject subject = new JsonObject();
        subject.addProperty("name", "Algebra");
        subject.add("courseId", tutor.add("courses", course).get("id"));
        tutor.add("subjects", subject);
        batch("MAT10", "Maths 10");
        BatchDetailsActivity details = openBatch("Arun", "Maths 10");
        tap(fragment(details, OverviewFragment.class).ctwib_edit_batch_details);
        UpdateBatchActivity update = next(details, UpdateBatchActivity.class);
        BatchInfoFragment info = fragment(update, BatchInfoFragment.class);
        waitFor(() -> info.batchCodeAvailable);
        // Choosing the category at position 1 makes the form load courses, which the test waits
        // for.
        info.spinner_categories.setSelection(1);
        waitFor(() -> info.presenter.getCourses() != null);

        tap(info.getView().findViewById(R.id.ll_select_course));
        SelectActivity courses = next(update, SelectActivity.class);
        SelectSingleItemFragment single = fragment(courses, SelectSingleItemFragment.class);
        tap(rowShowing(single.rv_list, "CBSE Class 10"));
        tap(single.getView().findViewById(R.id.b_done));
        returnResult(courses, update);
        assertEquals("CBSE Class 10", info.tv_select_course.getText().toString());
        tap(info.b_done);
        // A course without any subject is rejected with a toast.
        assertEquals("Please select subject", ShadowToast.getTextOfLatestToast());

        waitFor(() -> info.presenter.getSubjects() != null);
        tap(info.getView().findViewById(R.id.ll_select_subject));
        SelectActivity subjects = next(update, SelectActivity.class);
        SelectMultiItemFragment multi = fragment(subjects, SelectMultiItemFragment.class);
        tap(rowShowing(multi.rv_list, "Algebra"));
        for (String name : new String[]{"Geometry", "Calculus"}) {
            // Each new subject is added through the option_add_new menu item and a name dialog,
            // then appears in the list before the next one is added.
            shadowOf(subjects).clickMenuItem(R.id.option_add_new);
            BatchCodeDialog dialog = fragment(subjects, BatchCodeDialog.class);
            ((EditText) dialog.getDialog().findViewById(R.id.et_input)).setText(name);
            tap(dialog.getDialog().findViewById(R.id.btn_positive));
            rowShowing(multi.rv_list, name);
        }
        tap(multi.b_done);
        returnResult(subjects, update);
        tap(info.b_done);
        waitFor(update::isFinishing);
        JsonObject saved = tutor.rows("batches").stream().filter(b -> "MAT10".equalsIgnoreCase(b.get("batchCode").getAsString())).findFirst().get();
        assertEquals("CBSE Class 10", saved.get("courseName").getAsString());
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement e : saved.getAsJsonArray("subjects")) {
            JsonObject picked = e.getAsJsonObject();
            names.add(picked.get("name").getAsString());
            assertEquals(tutor.rows("subjects").stream().filter(st -> st.get("name").equals(picked.get("name"))).findFirst().get().get("id"), picked.get("id"));
        }
        // The names are sorted before comparing, because the saved order is not checked.
        assertEquals(Arrays.asList("Algebra", "Calculus", "Geometry"), names.stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theSettingsAddAFacultySetWhatFacultiesMayDoDuplicateAndDeleteTheBatch() throws Exception {
        HomeActivity home = batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Hema", owning("Hema", "ART5", "Art 5"));
        BatchDetailsActivity details = fromTab(home, "Art 5");
        tap(details.findViewById(R.id.iv_toolbar_settings));
        BatchSettingsActivity settings = next(details, BatchSettingsActivity.class);
        tap(settings.tv_add_co_owner);
        CownerDetailsActivity faculty = next(settings, CownerDetailsActivity.class);
        faculty.et_name.setText("Farah Khan");
        faculty.et_mobile.setText("98555");
        shadowOf(faculty).clickMenuItem(R.id.option_1);
        // The five-digit mobile is rejected, and no staff row is stored.
        waitFor(() -> shows(faculty.getWindow().getDecorView(), "Enter a valid mobile number!"));
        assertEquals(0, tutor.rows("staff").stream().filter(f -> "Farah Khan".equals(f.get("name").getAsString())).count());
        faculty.et_mobile.setText("9855500001");
        shadowOf(faculty).clickMenuItem(R.id.option_1);
        waitFor(faculty::isFinishing);
        returnResult(faculty, settings);
        rowShowing(settings.rv_co_owners, "Farah Khan");

        tap(settings.switch_attendance);
        // Turning the switch off stores attendancePermission as 0 in the batch's settings.
        waitFor(() -> ownBatch("ART5").getAsJsonObject("batchSettings").get("attendancePermission").getAsInt() == 0);

        tap(settings.ll_duplicate);
        confirm();
        // The duplicate keeps the name, so two rows are named "Art 5".
        waitFor(() -> tutor.rows("batches").stream().filter(b -> "Art 5".equals(b.get("name").getAsString())).count() == 2);
        tap(settings.ll_delete);
        confirm();
        waitFor(settings::isFinishing);
        // Once deleted, the batch is gone, so ownBatch returns null.
        assertEquals(null, ownBatch("ART5"));
        returnResult(settings, details);
        // The details screen finishes itself once it receives the settings screen's result.
        assertEquals(true, details.isFinishing());
        returnResult(details, home);
        BatchesAdapter rows = (BatchesAdapter) ((RecyclerView) home.findViewById(R.id.rv_batches)).getAdapter();
        // Requiring at least one row means the list has reloaded, and the deleted batch must be
        // absent from it.
        waitFor(() -> rows.getItemCount() > 0 && rows.batches.stream().noneMatch(b -> "ART5".equalsIgnoreCase(b.getBatchCode())));
    }

    JsonObject ownBatch(String code) {
        // Matches the batch code without case and returns null when no batch has it.
        return tutor.rows("batches").stream().filter(b -> code.equalsIgnoreCase(b.get("batchCode").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void aTutorRenamesAParent() throws Exception {
        HomesTest.logIn(backend, AuthScreens.TUTOR, "Leela", id -> { });
        JsonObject stored = new JsonObject();
        stored.addProperty("name", "Mohan Rao");
        stored.addProperty("mobile", "919866600001");
        stored.addProperty("type", 2);
        int id = tutor.add("users", stored).get("id").getAsInt();
        UserBaseModel parent = new UserBaseModel();
        parent.setId(id);
        parent.setName("Mohan Rao");
        parent.setMobile("919866600001");
        parent.setType(2);
        parent.setSignedUp(0);
        // Nothing in the code opens the tutor's parent editor (EditStudentParentActivity; see README): it is started by intent.
        EditStudentParentActivity edit = Robolectric.buildActivity(EditStudentParentActivity.class, new Intent().putExtra("param_profile", parent)).setup().get();
        // The stored "919866600001" is shown as "9866600001" in the editor's mobile field.
        assertEquals("9866600001", edit.et_mobile_no.getText().toString());
        edit.et_name.setText("Mohan K Rao");
        shadowOf(edit).clickMenuItem(R.id.option_1);
        waitFor(() -> tutor.rows("users").stream().anyMatch(u -> u.get("id").getAsInt() == id && "Mohan K Rao".equals(u.get("name").getAsString())));
    }

    @Test
    public void aBatchWhoseOwnersPremiumExpiredOffersNoActions() throws Exception {
        JsonObject expired = new JsonObject();
        expired.addProperty("batchCode", "LAT8");
        expired.addProperty("name", "Latin 8");
        expired.addProperty("ownerPremiumStatus", 0);
        tutor.add("batches", expired);
        BatchDetailsActivity details = openBatch("Omar", "Latin 8");
        tap(fragment(details, OverviewFragment.class).tv_add_student);
        // With the owner's premium expired, the add-student tap starts no screen and a premium
        // message is shown instead.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        waitFor(() -> shows(details.getWindow().getDecorView(), details.getString(R.string.premium_expired_purchase_again)));
    }

    /** A student of the organisation (a user who can be signed in and whose profile opens) in the tutor's students. */
    public int student(int userId, String name, String mobile) {
        shared.addUser(101, userId, AuthScreens.STUDENT, name, mobile);
        JsonObject student = new JsonObject();
        student.addProperty("id", userId);
        student.addProperty("name", name);
        student.addProperty("mobile", mobile);
        return tutor.add("students", student).get("studentId").getAsInt();
    }

    static JsonObject member(int studentId, String status, int isActive) {
        JsonObject member = new JsonObject();
        member.addProperty("studentId", studentId);
        member.addProperty("status", status);
        // The isActive value is 1 for active and 0 after the tutor marks the member inactive.
        member.addProperty("isActive", isActive);
        return member;
    }

    /** The tutor, signed in, opens the batch of that name from their batches tab. */
    BatchDetailsActivity openBatch(String tutorName, String batchName) throws InterruptedException {
        return fromTab(batchesTab(HomeActivity.class, AuthScreens.TUTOR, tutorName, id -> { }), batchName);
    }

    /** A new batch owned by the tutor signing in (their id), with the subjects given. */
    IntConsumer owning(String tutorName, String code, String batchName, String... subjects) {
        // The consumer runs during logIn with the new tutor's id, so the batch is owned by whoever
        // signs in.
        return id -> {
            JsonObject batch = new JsonObject();
            batch.addProperty("batchCode", code);
            batch.addProperty("name", batchName);
            batch.addProperty("ownerId", id);
            batch.addProperty("ownerUserId", id);
            batch.addProperty("ownerName", tutorName);
            batch.add("subjects", new com.google.gson.JsonArray());
            for (int i = 0; i < subjects.length; i++) {
                JsonObject subject = new JsonObject();
                // Subjects get the ids 700, 701 and so on, in the order given.
                subject.addProperty("id", 700 + i);
                subject.addProperty("name", subjects[i]);
                batch.getAsJsonArray("subjects").add(subject);
            }
            tutor.add("batches", batch);
        };
    }

    static BatchDetailsActivity fromTab(HomeActivity home, String batchName) throws InterruptedException {
        // The list exists only after the home's tab has loaded.
        waitFor(() -> home.findViewById(R.id.rv_batches) != null);
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, clickRow(home, home.findViewById(R.id.rv_batches), batchName)).setup().get();
        // Waits for the details screen's tabs so callers can find its fragments.
        tabs(details);
        return details;
    }

    static void confirm() {
        // Taps the positive button of the most recent dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
    }

    @Test
    public void aStudentAsksToJoinTheTutorApprovesMakesAStudentInactiveAndRemovesOneAndTheStudentSeesTheBatch() throws Exception {
        int ira = student(9201, "Ira Sen", "9822200001"), jai = student(9202, "Jai Roy", "9822200002");
        batch("HIS7", "History 7", member(ira, "current", 1), member(jai, "current", 1));
        // A one-element array holds the id the consumer receives during sign-in.
        int[] om = new int[1];
        StudentHomeActivity home = batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Om Das", id -> om[0] = id);
        Waits.idle(); // the home has loaded: no later message of its own replaces the request's
        tap(home.fab_home);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(BatchCodeDialog.TAG) != null);
        BatchCodeDialog code = (BatchCodeDialog) home.getSupportFragmentManager().findFragmentByTag(BatchCodeDialog.TAG);
        ((EditText) code.getDialog().findViewById(R.id.et_input)).setText("HIS7");
        tap(code.getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> shows(home.getWindow().getDecorView(), "Request sent to join History 7"));

        BatchDetailsActivity details = openBatch("Mala", "History 7");
        BatchStudentFragment students = fragment(details, BatchStudentFragment.class);

        // The students-type control opens the list of join requests.
        tap(students.getView().findViewById(R.id.tv_students_type));
        RequestedStudentsActivity requests = next(details, RequestedStudentsActivity.class);
        StudentsFragment requested = fragment(requests, StudentsFragment.class);
        View row = rowShowing(requested.rv_students, "Om Das");
        tap(row.findViewById(R.id.iv_accept));
        int asked = tutor.rows("students").stream().filter(st -> st.has("id") && st.get("id").getAsInt() == om[0]).findFirst().get().get("studentId").getAsInt();
        // Accepting makes Om a current member of the batch.
        waitFor(() -> "current".equals(memberState("HIS7", asked, "status")));

        StudentsFragment active = students.activeStudentsFragment;
        selectTab(details, "Students");
        tap(rowShowing(active.rv_students, "Ira Sen").findViewById(R.id.iv_dots));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_2));
        confirm();
        waitFor(() -> "0".equals(memberState("HIS7", ira, "isActive")));

        tap(rowShowing(active.rv_students, "Jai Roy").findViewById(R.id.iv_dots));
        // The first option removes the student after confirmation, so no member entry for Jai
        // remains.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1));
        confirm();
        waitFor(() -> memberState("HIS7", jai, "status") == null);
        HomesTest.logInAs(backend, om[0]);
        rowShowing(findList(batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT)), "History 7");
    }

    /** A member's field in the stand-in's batch (null when not a member). */
    String memberState(String batchCode, int studentId, String key) {
        // Matches the code with exact case, and get() throws if no such batch exists.
        JsonObject batch = tutor.rows("batches").stream().filter(b -> batchCode.equals(b.get("batchCode").getAsString())).findFirst().get();
        for (com.google.gson.JsonElement m : batch.getAsJsonArray("members"))
            if (m.getAsJsonObject().get("studentId").getAsInt() == studentId) return m.getAsJsonObject().get(key).getAsString();
        return null;
    }

    /** The laid out row of a list that shows text. */
    public static View rowShowing(RecyclerView list, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> {
            // A fixed 480 by 3000 layout binds all rows of the short lists used here.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 3000);
            // Reset on each attempt, so a row kept from an earlier pass cannot count once the list
            // changes.
            row[0] = null;
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }

    /** The phone's contacts: one person. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row fills columns in projection order, so it assumes the caller asks for two
            // columns, a name and then a number; addRow throws if the count differs.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Arjun Mehta", "98111 00002"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static RecyclerView findList(Activity screen) throws InterruptedException {
        RecyclerView[] found = new RecyclerView[1];
        // Polls the whole window until a shown RecyclerView exists.
        waitFor(() -> (found[0] = find(screen.getWindow().getDecorView())) != null);
        return found[0];
    }

    public static RecyclerView find(View view) {
        // isShown skips hidden lists; the search is depth-first and returns the first visible list
        // it meets.
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
