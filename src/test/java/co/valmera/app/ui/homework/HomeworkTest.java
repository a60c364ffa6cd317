package co.valmera.app.ui.homework;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.clickRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.AuthScreens;
import backend.HomeworkScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;
import backend.UploadScreens;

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
import org.robolectric.shadows.ShadowToast;

/** Homework of a batch, from the batches tab of the tutor's and the student's homes. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Bytes the picker hands over; stored uploads are compared with these byte for byte, and the
     * two differ so an attachment can't pass for an answer.
     */
    static final byte[] NOTES = "the notes".getBytes(StandardCharsets.UTF_8), PHOTO = "a photo".getBytes(StandardCharsets.UTF_8);

    /**
     * Shared with BatchesTest, whose static start and stop around this class bring it up and down.
     */
    StandInBackend backend = BatchesTest.backend;
    HomeworkScreens homework;
    /**
     * Static so numbers keep rising across the tests of a run: the third batch made gets code
     * SCI3, name Science 3 and backend id 7303.
     */
    static int users, batchNo;
    String code, name;
    int tutorId;
    /**
     * Student ids in setUp's name order; tests rely on index 0 and 1 being the first two.
     */
    int[] students = new int[3];

    @BeforeClass
    public static void startBackend() throws Exception {
        BatchesTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        BatchesTest.stopBackend();
    }

    /** A tutor's batch of three students, in the tutor's and the students' stand-ins (they sign in later); permissions granted. */
    @Before
    public void setUp() {
        // Organization 101 is the one every user, batch and home-tab setting below is filed under.
        backend.addOrganization(101, "valmera");
        homework = HomeworkScreens.of(backend);
        tutorId = user(AuthScreens.TUTOR, "Rekha");
        code = "SCI" + (++batchNo);
        name = "Science " + batchNo;
        // The batch id is 7300 plus the batch number, the same id addToBatch uses below, so
        // memberships land on this test's batch.
        SharedScreens.of(backend).addBatch(101, 7300 + batchNo, code, name, tutorId);
        // The tutor store's copy of the batch is built by hand with the same code and name; the
        // loop fills its members.
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("name", name);
        batch.add("members", new JsonArray());
        String[] names = {"Asha", "Bala", "Chitra"};
        // For each student, a shared-store membership, a tutor-store entry whose studentId and id
        // both hold the user id, and a current, active member entry.
        for (int i = 0; i < 3; i++) {
            students[i] = user(AuthScreens.STUDENT, names[i]);
            SharedScreens.of(backend).addToBatch(7300 + batchNo, students[i]);
            JsonObject student = new JsonObject();
            student.addProperty("studentId", students[i]);
            student.addProperty("id", students[i]);
            student.addProperty("name", names[i]);
            TutorScreens.of(backend).add("students", student);
            JsonObject member = new JsonObject();
            member.addProperty("studentId", students[i]);
            member.addProperty("status", "current");
            member.addProperty("isActive", 1);
            batch.getAsJsonArray("members").add(member);
        }
        // Added after the loop, once its members array holds all three students.
        TutorScreens.of(backend).add("batches", batch);
        // Granted up front so attach flows don't stop at permission prompts; the first test denies
        // them again to walk through the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Maps jpg to image/jpeg in Robolectric's MimeTypeMap, so a photo picked as leaf.jpg can
        // be typed by its extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    /** A user of the organisation, whose home is its batches tab. */
    int user(int type, String name) {
        // Mobiles start at 9700000001 and rise by one per user in the run, so the fifth user gets
        // 9700000005; the same digits form the email's local part.
        String mobile = String.valueOf(9700000000L + (++users));
        // The auth store assigns the id, and that id is then written into the shared store so both
        // stores agree on the user.
        int id = AuthScreens.of(backend).addUser(101, type, name, mobile, mobile + "@example.com", true).get("id").getAsInt();
        SharedScreens.of(backend).addUser(101, id, type, name, mobile);
        // Setting the type's home tabs to the batch screen makes both homes open on the batch list
        // the tab helpers click into.
        SharedScreens.of(backend).setHomeTabs(101, type, "Batches", "SCREEN_BATCHES");
        return id;
    }

    /** The tutor signs in and opens the batch's homework tab. */
    BatchDetailsActivity tutorsHomeworkTab() throws InterruptedException {
        HomesTest.logInAs(backend, tutorId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The batch list appears after startup; clicking before it exists would find no row.
        waitFor(() -> home.findViewById(R.id.rv_batches) != null);
        // clickRow returns the Intent the row started; Robolectric doesn't launch it, so the
        // details screen is built from it by hand.
        Intent open = clickRow(home, home.findViewById(R.id.rv_batches), name);
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, open).setup().get();
        selectTab(details, "Homework");
        // Without this wait, callers could read the homework list before the tab has loaded it.
        waitFor(homeworkFragment(details)::isDataLoaded);
        return details;
    }

    /** A student signs in and opens the batch's homework tab. */
    StudentBatchDetailsActivity studentsHomeworkTab(int student) throws InterruptedException {
        HomesTest.logInAs(backend, student);
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        // Unlike the tutor's path, nothing waits for the list or the tab's data here; callers go
        // straight on to clickRow.
        Intent open = clickRow(home, BatchesTest.findList(home), name);
        StudentBatchDetailsActivity details = Robolectric.buildActivity(StudentBatchDetailsActivity.class, open).setup().get();
        selectTab(details, "Homework");
        return details;
    }

    static void selectTab(Activity details, String title) throws InterruptedException {
        // The index is the title's position in BatchesTest.tabs; a missing title gives -1, and
        // getTabAt then returns no tab.
        int index = BatchesTest.tabs(details).indexOf(title);
        click(((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(index).view);
    }

    static HomeworkFragment homeworkFragment(AppCompatActivity details) {
        // Returns the first HomeworkFragment found; the AssertionError fails the test when the tab
        // hasn't been created.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) if (f instanceof HomeworkFragment) return (HomeworkFragment) f;
        throw new AssertionError("no homework tab");
    }

    static RecyclerView list(AppCompatActivity details) {
        // requireView throws if the fragment has no view yet.
        return homeworkFragment(details).requireView().findViewById(R.id.rv_batch_list);
    }

    /** Runs the Activity a screen started. */
    static <A extends Activity> A start(Intent intent, Class<A> type) {
        // Checks the target class before building, so a screen that started something else fails
        // here, naming both classes.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what a screen it started returned back to it. */
    static void returned(Activity from, Activity started) {
        // Gives the starter's shadow the started screen's own launching intent, result code and
        // data; the shadow matches the intent to the request it was started for.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Picks a file the content resolver holds, in the picker the screen opened (FilePickerBuilder's result). */
    static void pick(Activity screen, String name, byte[] bytes, boolean photo) {
        // The uri's last segment is the file name the screen sees for the pick.
        Uri uri = Uri.parse("content://co.valmera.files/picked/" + name);
        // Each open gets a fresh stream over the same bytes, so the screen may read the file more
        // than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // Consumes the next started activity, which must be the GET_CONTENT picker; if none was
        // started yet, the test fails here.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The uri goes back as a one-item list under SELECTED_PHOTOS or SELECTED_DOCS, chosen by
        // photo.
        Intent picked = new Intent().putParcelableArrayListExtra(photo ? "SELECTED_PHOTOS" : "SELECTED_DOCS", new ArrayList<>(Arrays.asList(uri)));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /** Moves a due date to tomorrow, 6 pm, in the date and time pickers. */
    static Calendar pickTomorrow(View changeDeadline) throws InterruptedException {
        // Only the day, hour and minute are set, so the seconds and millis of now remain; callers
        // compare whole minutes, so they don't matter.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 1);
        due.set(Calendar.HOUR_OF_DAY, 18);
        due.set(Calendar.MINUTE, 0);
        click(changeDeadline);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based like the picker's, so the value passes over unchanged.
        date.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        // Confirming the date is what opens the time dialog, so the date must be set first.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 18:00 matches the Calendar above, so the stored date equals due to the minute.
        time.updateTime(18, 0);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        return due;
    }

    /** The row of a homework's students that shows the text (laid out by clickRow; the row's card takes clicks). */
    static View studentRow(Activity detail, String text) throws InterruptedException {
        RecyclerView list = detail.findViewById(R.id.rv_hw_status);
        // clickRow brings the matching row among the laid-out children; only those children are
        // searched, and null comes back when none shows the text.
        clickRow(detail, list, text);
        for (int i = 0; i < list.getChildCount(); i++) if (BatchesTest.shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** Clicks a view once what earlier clicks posted has run (ButterKnife takes one click per frame). */
    static void click(View view) {
        // Runs everything queued on the main looper first, so what the previous click posted has
        // finished before this tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(view);
    }

    static String text(Activity screen, int id) {
        // Throws if the id isn't found or isn't a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aTutorGivesHomeworkWithAFileAStudentHandsInAPhotoAndSeesTheTutorsRemark() throws Exception {
        // The add button of the tutor's homework tab opens the form; the homework,
        // with a file, is for two of the batch's three students.
        BatchDetailsActivity details = tutorsHomeworkTab();
        // The add button shows only once the tab is ready, hence the wait before clicking.
        View add = details.findViewById(R.id.fab_batch_details);
        waitFor(add::isShown);
        click(add);
        EditHomeworkActivity edit = start(shadowOf(details).getNextStartedActivity(), EditHomeworkActivity.class);
        // The form fragment is added by tag after the screen starts, so it is waited for before
        // use.
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG) != null);
        HomeworkCreateUpdateFragment form = (HomeworkCreateUpdateFragment) edit.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG);
        form.et_topic.setText("Photosynthesis");
        // Attach opens a bottom sheet; its document entry opens the picker that pick answers.
        click(form.requireView().findViewById(R.id.ll_attach));
        click(form.bottomSheetDialog.findViewById(R.id.ll_doc));
        pick(edit, "notes.pdf", NOTES, false);
        click(form.ll_students);
        SelectHomeworkStudentActivity select = start(shadowOf(edit).getNextStartedActivity(), SelectHomeworkStudentActivity.class);
        // The form counts two students after this click, and the work records below go to the
        // first two, so clicking the third student's row leaves her out.
        clickRow(select, select.findViewById(R.id.rv_select_students), "Chitra");
        click(select.findViewById(R.id.btnDone));
        // The form reads the selection from the returned result, so this must come before checking
        // tv_selected.
        returned(edit, select);
        assertEquals("2 Students", form.tv_selected.getText().toString());
        Calendar due = pickTomorrow(form.tv_change_deadline);
        click(form.b_done);
        // The edit screen finishes only after saving, so the backend reads below follow this wait.
        waitFor(edit::isFinishing);
        JsonObject given = homework.homework().get(0);
        assertEquals("Photosynthesis", given.get("topic").getAsString());
        // Compared in whole minutes: 18:00:37 and 18:00:00 both divide down to the same minute
        // count.
        assertEquals(due.getTimeInMillis() / 60000, given.get("submissionDate").getAsLong() / 60000);
        // The attachment's url names the upload, whose stored bytes must equal NOTES.
        String file = given.getAsJsonArray("attachments").get(0).getAsJsonObject().get("url").getAsString();
        assertArrayEquals(NOTES, UploadScreens.of(backend).file(file));
        List<JsonObject> work = homework.work(given.get("id").getAsInt());
        // Work records come in the order of the first two students.
        assertEquals(Arrays.asList(students[0], students[1]), Arrays.asList(work.get(0).get("userId").getAsInt(), work.get(1).get("userId").getAsInt()));
        // Once the edit result is back, the tab lists the homework with none of its two students
        // handed in.
        returned(details, edit);
        clickRow(details, list(details), "0/2 Submitted");

        // Asha opens it from her homework tab and hands in a photo.
        StudentBatchDetailsActivity mine = studentsHomeworkTab(students[0]);
        StudentHomeworkDetailActivity hw = start(clickRow(mine, list(mine), "Photosynthesis"), StudentHomeworkDetailActivity.class);
        waitFor(() -> "Pending".equals(text(hw, R.id.tv_hw_status)));
        assertEquals("Attachments (1)", text(hw, R.id.tv_attachment_heading));
        // Submitting with no answers shows a toast and leaves the work pending in the backend.
        click(hw.findViewById(R.id.b_submit));
        assertEquals("Add your answers first", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", homework.work(given.get("id").getAsInt()).get(0).get("status").getAsString());
        // She hasn't granted the camera and storage yet: the app explains them, the system asks, she grants them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(hw.findViewById(R.id.ll_answers_add));
        click(hw.bottomSheetDialog.findViewById(R.id.ll_image));
        // The positive button of the app's explanation dialog triggers the system request read
        // below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        ShadowActivity.PermissionsRequest asked = shadowOf(hw).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The shadow records the request without answering, so the grant is delivered by hand; a
        // fresh int array is all PERMISSION_GRANTED, which is zero.
        hw.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // After the grant the screen opens the picker, answered with the photo flag set.
        pick(hw, "leaf.jpg", PHOTO, true);
        click(hw.findViewById(R.id.b_submit));
        waitFor(() -> "Submitted".equals(text(hw, R.id.tv_hw_status)));
        // The first work record's first answer url must hold exactly the photo's bytes.
        String answer = homework.work(given.get("id").getAsInt()).get(0).getAsJsonArray("answers").get(0).getAsJsonObject().get("url").getAsString();
        assertArrayEquals(PHOTO, UploadScreens.of(backend).file(answer));

        // The tutor sees one submitted and one pending, and reviews Asha's with a remark.
        BatchDetailsActivity again = tutorsHomeworkTab();
        HomeworkDetailActivity detail = start(clickRow(again, list(again), "Photosynthesis"), HomeworkDetailActivity.class);
        assertTrue(BatchesTest.shows(studentRow(detail, "Bala"), "Pending"));
        View asha = studentRow(detail, "Asha");
        assertTrue(BatchesTest.shows(asha, "Submitted"));
        // The student card inside the row takes the click, not the row itself.
        click(asha.findViewById(R.id.rl_student_card));
        StudentHwActivity hwReview = start(shadowOf(detail).getNextStartedActivity(), StudentHwActivity.class);
        // Waiting for one answer ensures the review screen has loaded the handed-in work before
        // checking it.
        waitFor(() -> "Answers (1)".equals(text(hwReview, R.id.tv_answer_heading)));
        ArrayList<View> notSubmitted = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text; none of the matches
        // may be visible.
        hwReview.getWindow().getDecorView().findViewsWithText(notSubmitted, "not submitted", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(notSubmitted.stream().noneMatch(View::isShown));
        assertTrue(hwReview.findViewById(R.id.tv_approved).isShown());
        ((TextView) hwReview.findViewById(R.id.et_remarks)).setText("Label the chloroplast");
        click(hwReview.findViewById(R.id.btn_save_status));
        // The remark is awaited in the backend because saving runs after the click returns.
        waitFor(() -> "Label the chloroplast".equals(homework.work(given.get("id").getAsInt()).get(0).get("remarks").getAsString()));

        // Asha sees the remark.
        StudentBatchDetailsActivity mineAgain = studentsHomeworkTab(students[0]);
        StudentHomeworkDetailActivity seen = start(clickRow(mineAgain, list(mineAgain), "Photosynthesis"), StudentHomeworkDetailActivity.class);
        // The remark reaches the student's detail only after it loads, hence the wait.
        waitFor(() -> "Label the chloroplast".equals(text(seen, R.id.tv_remarks)));
        // Her "Talk to tutor" opens the chat with the tutor.
        assertTrue(seen.ll_talk.isShown());
        click(seen.ll_talk);
        Intent chat = shadowOf(seen).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the tutor, whose id travels in the participant parcel.
        assertEquals(tutorId, ((DbParticipant) chat.getParcelableExtra("Participant_Parcel")).getUserId());
    }

    @Test
    public void theTutorMovesTheDueDateAndDeletesTheHomework() throws Exception {
        // The homework's menu edits it (an emptied topic shows the form's
        // message and saves nothing) and deletes it.
        homework.give(tutorId, code, "Fractions", System.currentTimeMillis() + 3600_000);
        BatchDetailsActivity details = tutorsHomeworkTab();
        HomeworkDetailActivity detail = start(clickRow(details, list(details), "Fractions"), HomeworkDetailActivity.class);
        waitFor(() -> "Fractions".equals(text(detail, R.id.tvHomeworkTopic)));
        shadowOf(detail).clickMenuItem(R.id.option_edit);
        EditHomeworkActivity edit = start(shadowOf(detail).getNextStartedActivity(), EditHomeworkActivity.class);
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG) != null);
        HomeworkCreateUpdateFragment form = (HomeworkCreateUpdateFragment) edit.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG);
        // The form fills with the existing topic after it loads, so edits wait for that.
        waitFor(() -> "Fractions".equals(form.et_topic.getText().toString()));
        form.et_topic.setText("");
        click(form.b_done);
        // An empty topic stops the save with this toast; the edit screen stays open.
        assertEquals("Topic name required", ShadowToast.getTextOfLatestToast());
        form.et_topic.setText("Fractions");
        Calendar due = pickTomorrow(form.tv_change_deadline);
        click(form.b_done);
        waitFor(edit::isFinishing);
        // As in the first test, due date and stored date are compared in whole minutes.
        assertEquals(due.getTimeInMillis() / 60000, homework.homework().get(0).get("submissionDate").getAsLong() / 60000);
        returned(detail, edit);
        // The pattern uses 12-hour hh and aa, so 18:00 shows as 06:00 with the day-half marker.
        waitFor(() -> StringUtils.formatDate(due.getTime(), "dd MMM yyyy, hh:mm aa").equals(text(detail, R.id.tvHomeworkDateTime)));
        shadowOf(detail).clickMenuItem(R.id.option_delete);
        // Delete asks first; the dialog's positive button confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitFor(detail::isFinishing);
        assertTrue(homework.homework().isEmpty());
        // Passing the finished detail back makes the tab reload, and its list empties.
        returned(details, detail);
        waitFor(() -> list(details).getAdapter().getItemCount() == 0);
    }

    @Test
    public void theTutorApprovesHandedInWorkInBulk() throws Exception {
        // The detail's edit-status button lists the homework's students; the
        // handed-in work of those chosen is approved.
        int id = homework.give(tutorId, code, "Magnets", System.currentTimeMillis() + 3600_000);
        homework.handIn(id, students[0], backend.baseUrl() + "uploads/0/asha.pdf");
        homework.handIn(id, students[1], backend.baseUrl() + "uploads/0/bala.pdf");
        BatchDetailsActivity details = tutorsHomeworkTab();
        HomeworkDetailActivity detail = start(clickRow(details, list(details), "Magnets"), HomeworkDetailActivity.class);
        // Waits until the detail has loaded and the edit-status button can be used.
        waitFor(() -> detail.assignmentDetail != null && detail.btn_edit_status.isShown() && detail.btn_edit_status.isEnabled());
        click(detail.btn_edit_status);
        SelectHomeworkStudentActivity approve = start(shadowOf(detail).getNextStartedActivity(), SelectHomeworkStudentActivity.class);
        clickRow(approve, approve.findViewById(R.id.rv_select_students), "Asha");
        click(approve.findViewById(R.id.btnDone));
        // Done opens a confirmation; apply sends the approval and the picker screen finishes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply));
        waitFor(approve::isFinishing);
        List<JsonObject> work = homework.work(id);
        // Work follows student order: only the chosen first student's is approved, the second
        // stays submitted and the third pending.
        assertEquals(Arrays.asList("approved", "submitted", "pending"), Arrays.asList(work.get(0).get("status").getAsString(),
                work.get(1).get("status").getAsString(), work.get(2).get("status").getAsString()));
        returned(detail, approve);
        // After the result is back, the row showing Approved is the first student's.
        assertTrue(BatchesTest.shows(studentRow(detail, "Approved"), "Asha"));
    }
}
