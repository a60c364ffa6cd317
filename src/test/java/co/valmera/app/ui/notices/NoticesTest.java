/*
 * Drives the app's announcement and notification screens end to end under Robolectric, against the
 * backend object that BatchesTest starts once for the whole class. Each test signs in through
 * BatchesTest's batches tab and opens each screen by building it from the intent the previous
 * screen started. It then checks both the views and the rows the backend recorded. Static helpers
 * chain the steps: next builds the screen just started, back returns a finished screen's result to
 * its caller, run executes the service the app queued, and tab and page select a pager tab and
 * return its list. setUp must run before each test so that the announcement rows start empty.
 */
package co.valmera.app.ui.notices;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.clickRow;
import static co.valmera.app.ui.batches.BatchesTest.find;
import static co.valmera.app.ui.batches.BatchesTest.rowShowing;
import static co.valmera.app.ui.batches.BatchesTest.shows;
import static co.valmera.app.ui.batches.BatchesTest.findList;
import static co.valmera.app.ui.batches.BatchesTest.tabs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.Waits;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.common.attachment.AttachmentUploadService;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.common.notifications.landing.LandingActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.common.utils.multipleselection.MultipleSelectionActivity;
import co.valmera.app.ui.tutor.composemessage.selectstudents.SelectStudentFromBatchesActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import backend.AuthScreens;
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
import org.robolectric.android.controller.ServiceController;

/** Announcements of a batch, the compose screen and its sending service, and the notification panel. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Shared by all tests of the class. It holds the same object that BatchesTest.startBackend
     * created, copied once in startBackend below.
     */
    static StandInBackend backend;
    /**
     * JUnit builds a new test object for each test, so each test gets a fresh BatchesTest, and
     * setUp delegates to its setUp.
     */
    final BatchesTest batches = new BatchesTest(); // its stand-in, set-up and batches tab
    /**
     * Rebuilt from the shared backend in every setUp. Notifications and their readers are read
     * through shared, and announcement rows are read and cleared through tutor.
     */
    SharedScreens shared;
    TutorScreens tutor;

    /**
     * Runs once before any test. It reuses BatchesTest's own start so that both classes go through
     * the same start and stop pair.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BatchesTest.startBackend();
        // Read only after the start has run, so the field holds the backend that start set up.
        backend = BatchesTest.backend;
    }

    /**
     * Runs once after the last test and stops the backend through the same class that started it.
     */
    @AfterClass
    public static void stopBackend() {
        BatchesTest.stopBackend();
    }

    @Before
    public void setUp() {
        // Runs first, so its preparation is in place before the screen helpers are built on the
        // backend.
        batches.setUp();
        shared = SharedScreens.of(backend);
        tutor = TutorScreens.of(backend);
        // Empties the announcement rows so tests can count from zero, as the waits for size() of
        // 1, 2 and 3 below assume.
        tutor.clear("announcements");
    }

    /** The screen from started last, made from the intent it was started with. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        // Idles the main looper first, so a startActivity posted by a tap has run and been
        // recorded by the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded intent, so a second call on the same screen
        // returns the following start. With nothing started it returns null, and the next line
        // then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the component before building it, so a wrong screen fails here with both class
        // names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are laid out and can be tapped.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the start of the service type that the app asked for last (the services it started before are passed
     * over) and, as the platform does, destroys the service once it stops itself.
     */
    static void run(Class<? extends Service> type) throws InterruptedException {
        // Drains the queue of started services and discards entries of other types until one of
        // the requested type comes up. If the queue runs out, intent is null and getComponent
        // throws.
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!type.getName().equals(intent.getComponent().getClassName()));
        // Builds the service with the app's own intent and delivers a single start command with
        // flags 0 and start id 1. Robolectric does not run started services by itself.
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        // The wait ends only once the service has called stopSelf, so whatever it writes to the
        // backend has been sent by the time run returns.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Destroyed after it has stopped itself, so onDestroy runs in the order the platform would
        // use.
        service.destroy();
    }

    /** Selects the batch screen's tab of the title and returns the list it shows. */
    static RecyclerView tab(Activity details, String title) throws InterruptedException {
        // Finds the index by title among the tab titles BatchesTest reads. A missing title gives
        // indexOf -1, getTabAt(-1) returns null, and select then throws.
        return page(details, R.id.tab_layout, R.id.view_pager_batch_details, tabs(details).indexOf(title));
    }

    /** Selects a screen's tab of the index and returns the list of its page. */
    static RecyclerView page(Activity screen, int tabsId, int pagerId, int index) throws InterruptedException {
        ((TabLayout) screen.findViewById(tabsId)).getTabAt(index).select();
        // The pager is read after the tab is selected, so the page at that index is the one being
        // brought up.
        ViewPager pager = screen.findViewById(pagerId);
        // Polls until the adapter's item at the index has a view, because the page's fragment
        // inflates it only after the tab change is handled.
        waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        // BatchesTest.find pulls the list out of that page's view.
        return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    @Test
    public void anAnnouncementATutorSendsWithADocumentReachesTheStudentsOfTheBatch() throws Exception {
        // The batch is created before sign-in. The lambda given to batchesTab receives the
        // signed-in user's id and links batch 7101 of organisation 101 to it.
        batches.batch("BIO9", "Biology 9");
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Rekha", id -> shared.addBatch(101, 7101, "BIO9", "Biology 9", id));
        // clickRow returns the intent the tapped row started, and the details screen is built from
        // it.
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, clickRow(home, home.findViewById(R.id.rv_batches), "Biology 9")).setup().get();
        // The list is kept so the sent notice can be found in it later. The FAB is awaited as
        // visible after the tab is chosen and before it is tapped.
        RecyclerView notices = tab(details, "Announcements");
        View fab = details.findViewById(R.id.fab_batch_details);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        tap(fab);
        CreateMessageActivity compose = next(details, CreateMessageActivity.class);
        compose.et_message.setText("Bring the lab notes");
        // The attach tap starts a document picker for a result. The test answers that request
        // below instead of running a picker.
        tap(compose.ll_attach);
        // A small file with known content, so the bytes can be compared on the backend and again
        // after the student downloads them.
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lab-notes.pdf");
        Files.write(notes.toPath(), "notes".getBytes());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(notes));
        // The request the attach tap made is taken from the shadow so the reply matches it.
        // SELECTED_DOCS is the extra the compose screen reads the picked URIs from.
        Intent pickerIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        shadowOf(compose).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        // Ticking SMS must come through as sendSms true in the backend row checked below.
        compose.cb_send_sms.setChecked(true);
        // Sending hands the work to SendNewNoticeService, which run then executes.
        shadowOf(compose).clickMenuItem(R.id.menu_send_message);
        run(SendNewNoticeService.class);
        // The row appears only after the service has finished, so the count is awaited rather than
        // read once.
        waitFor(() -> tutor.rows("announcements").size() == 1);
        JsonObject sent = tutor.rows("announcements").get(0);
        assertEquals("BIO9", sent.get("batchCode").getAsString());
        assertTrue(sent.get("sendSms").getAsBoolean());
        JsonObject attachment = sent.getAsJsonArray("attachments").get(0).getAsJsonObject();
        // The attachment's url must resolve on the backend to exactly the five bytes written
        // above.
        assertEquals("notes", new String(UploadScreens.of(backend).file(attachment.get("url").getAsString())));
        clickRow(details, notices, "Bring the lab notes"); // the tab shows what the service sent
        // The pattern fixes the form of the details line: the author's name, a two-digit day, a
        // three-letter month, a four-digit year and a 12-hour clock time with AM or PM.
        assertTrue(((TextView) rowShowing(notices, "Bring the lab notes").findViewById(R.id.tv_notice_details)).getText().toString()
                .matches("by Rekha, \\d{2} [A-Z][a-z]{2} \\d{4}, \\d{2}:\\d{2} [AP]M"));

        // The same backend now serves a student who is added to batch 7101, the batch the
        // announcement went to.
        StudentHomeActivity student = batches.batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Tara", id -> shared.addToBatch(7101, id));
        StudentBatchDetailsActivity studentBatch = Robolectric.buildActivity(StudentBatchDetailsActivity.class, clickRow(student, findList(student), "Biology 9")).setup().get();
        // Tapping the announcement in the student's own announcements tab gives the intent that
        // opens the preview.
        Intent open = clickRow(studentBatch, tab(studentBatch, "Announcements"), "Bring the lab notes");
        AnnouncementPreviewActivity preview = Robolectric.buildActivity(AnnouncementPreviewActivity.class, open).setup().get();
        // The attachment row is tapped first, then its download icon.
        clickRow(preview, preview.rv_attachments, "lab-notes.pdf");
        tap(preview.rv_attachments.getChildAt(0).findViewById(R.id.iv_download_attachment));
        // The path is asked of FileStorageHelper for the same attachment, so the check reads the
        // place the download writes to.
        File downloaded = FileStorageHelper.Companion.getAttachmentFile(preview, preview.noticeItem.getAttachments().get(0), null);
        // The progress bar turning GONE marks the end of the download. Reading the file before
        // that could find it missing or short.
        waitFor(() -> preview.rv_attachments.getChildAt(0).findViewById(R.id.pb_downloading).getVisibility() == View.GONE);
        assertEquals("notes", new String(Files.readAllBytes(downloaded.toPath())));
        // The student's panel lists the notification the announcement produced, and its row is
        // found by the announcement's text.
        tap(student.iv_notification_panel);
        NotificationPanelActivity panel = next(student, NotificationPanelActivity.class);
        assertEquals("SCREEN_BATCHES", clickRow(panel, findList(panel), "Bring the lab notes").getStringExtra("PARAM_TAB_NAME")); // the tap lands on the batches
        // Opening the notification records the student as a reader, so the reader count reaches
        // one. The type here is BATCH_ANNOUNCEMENT, passed through the same lookup used for
        // titles.
        waitFor(() -> shared.notificationReaders(notification("BATCH_ANNOUNCEMENT").get("id").getAsInt()).size() == 1);
    }

    /** The batch's announcements tab, then its FAB: the compose screen of a new announcement. */
    CreateMessageActivity compose(BatchDetailsActivity details) throws InterruptedException {
        // The tab is chosen first so the FAB is awaited and tapped on the announcements page.
        tab(details, "Announcements");
        View fab = details.findViewById(R.id.fab_batch_details);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        tap(fab);
        return next(details, CreateMessageActivity.class);
    }

    @Test
    public void aNewAnnouncementGoesToTheBatchesPickedWithTheAddRecipientIcon() throws Exception {
        // Three batches, so the search in the picker has rows to filter out.
        batches.batch("BIO9", "Biology 9");
        batches.batch("CHE9", "Chemistry 9");
        batches.batch("PHY9", "Physics 9");
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Rekha", id -> shared.addBatch(101, 7101, "BIO9", "Biology 9", id));
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, clickRow(home, home.findViewById(R.id.rv_batches), "Biology 9")).setup().get();
        CreateMessageActivity compose = compose(details);
        tap(compose.iv_add_recipient);
        // peekNextStartedActivity looks without consuming, so next can still take the same intent
        // once the start has been recorded.
        waitFor(() -> shadowOf(compose).peekNextStartedActivity() != null);
        MultipleSelectionActivity picker = next(compose, MultipleSelectionActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_list);
        assertTrue(picker.findViewById(R.id.et_search).isShown());
        ((EditText) picker.findViewById(R.id.et_search)).setText("chem");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(picker, list, "Chemistry 9");
        // Biology 9 starts ticked as the current batch, and Chemistry 9 is added to it, which
        // gives 2.
        assertEquals("BATCHES (2)", ((TextView) picker.findViewById(R.id.tv_header)).getText().toString()); // with this batch, ticked
        tap(picker.findViewById(R.id.btn_create_batch_announcement));
        // Without passing the picker's result back, the compose screen would never see the batches
        // that were picked.
        back(compose, picker);
        assertEquals("Biology 9, Chemistry 9", compose.selected_text.getText().toString());
        compose.et_message.setText("No class on Friday");
        shadowOf(compose).clickMenuItem(R.id.menu_send_message);
        run(SendNewNoticeService.class);
        waitFor(() -> tutor.rows("announcements").size() == 2);
        // One row per picked batch, in the order BIO9 then CHE9.
        assertEquals(Arrays.asList("BIO9", "CHE9"), Arrays.asList(tutor.rows("announcements").get(0).get("batchCode").getAsString(),
                tutor.rows("announcements").get(1).get("batchCode").getAsString()));
        RecyclerView notices = tab(details, "Announcements");
        rowShowing(notices, "No class on Friday");
        // Lets any late refresh finish, so a duplicate copy would show up in the count.
        Waits.idle();
        assertEquals(1, notices.getAdapter().getItemCount()); // this batch's copy, once

        // In a fresh compose screen only the current batch starts ticked.
        CreateMessageActivity other = compose(details); // now to Chemistry 9 only
        tap(other.iv_add_recipient);
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        MultipleSelectionActivity only = next(other, MultipleSelectionActivity.class);
        // Tapping Chemistry 9 ticks it and tapping Biology 9 unticks the current batch, which
        // leaves Chemistry 9 alone, as the label then shows.
        clickRow(only, only.findViewById(R.id.rv_list), "Chemistry 9");
        clickRow(only, only.findViewById(R.id.rv_list), "Biology 9");
        tap(only.findViewById(R.id.btn_create_batch_announcement));
        back(other, only);
        assertEquals("Chemistry 9", other.selected_text.getText().toString());
        other.et_message.setText("Chemistry lab on Monday");
        shadowOf(other).clickMenuItem(R.id.menu_send_message);
        run(SendNewNoticeService.class);
        // Three rows in all, but the Biology 9 list still holds one, because the new announcement
        // went to Chemistry 9 only.
        waitFor(() -> tutor.rows("announcements").size() == 3);
        Waits.idle();
        assertEquals(1, notices.getAdapter().getItemCount());
    }

    @Test
    public void aTutorEditsAnAnnouncementAndDeletesIt() throws Exception {
        batches.batch("CHM7", "Chemistry 7");
        // The lambda seeds one CHM7 announcement whose creator is the tutor signing in, so it
        // shows in the tab and can be edited.
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Meera", id -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("batchCode", "CHM7");
            notice.addProperty("description", "Test on Monday");
            notice.addProperty("createdByUser", id);
            notice.add("attachments", new JsonArray());
            tutor.add("announcements", notice);
        });
        // The intent is kept so the batch can be opened again after the edit.
        Intent openBatch = clickRow(home, home.findViewById(R.id.rv_batches), "Chemistry 7");
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, openBatch).setup().get();
        AnnouncementPreviewActivity preview = Robolectric.buildActivity(AnnouncementPreviewActivity.class, clickRow(details, tab(details, "Announcements"), "Test on Monday")).setup().get();
        assertEquals("Test on Monday", preview.tv_announcement_text.getText().toString());
        shadowOf(preview).clickMenuItem(R.id.option_edit);
        // Edit reuses the compose screen, filled in with the existing text.
        CreateMessageActivity edit = next(preview, CreateMessageActivity.class);
        assertEquals("Test on Monday", edit.et_message.getText().toString());
        edit.et_message.setText("Test moved to Tuesday");
        // No service is run here. The edit is saved by the time the screen finishes, and the
        // single row's description changes in place.
        shadowOf(edit).clickMenuItem(R.id.menu_send_message);
        waitFor(edit::isFinishing);
        assertEquals("Test moved to Tuesday", tutor.rows("announcements").get(0).get("description").getAsString());

        details = Robolectric.buildActivity(BatchDetailsActivity.class, openBatch).setup().get(); // opened again, it shows the edit
        Intent open = clickRow(details, tab(details, "Announcements"), "Test moved to Tuesday");
        preview = Robolectric.buildActivity(AnnouncementPreviewActivity.class, open).setup().get();
        shadowOf(preview).clickMenuItem(R.id.option_delete);
        // The delete menu shows a ConfirmDialog fragment. Idling commits that transaction so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) preview.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
        tap(confirm.getDialog().findViewById(R.id.btn_positive));
        waitFor(preview::isFinishing);
        assertTrue(tutor.rows("announcements").isEmpty());
        // The preview's result is passed to the details screen by hand, since Robolectric does not
        // deliver results between activities built separately. Once details handles it, the empty
        // view shows.
        shadowOf(details).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        View empty = details.findViewById(R.id.tv_batch_list_empty);
        waitFor(() -> empty.isShown());
    }


    @Test
    public void aTutorSchedulesANotificationEditsItAndDeletesIt() throws Exception {
        // Sets isNotificationPanel to 1 on organisation 101 before the tutor signs in, as the
        // other panel tests also do.
        backend.addOrganization(101, "valmera").details.addProperty("isNotificationPanel", 1);
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Asha", id -> shared.addBatch(101, 7201, "PHY6", "Physics 6", id));
        tap(home.iv_notification_panel);
        NotificationPanelActivity panel = next(home, NotificationPanelActivity.class);
        TabLayout tabs = panel.findViewById(R.id.tab_layout_notification);
        assertEquals("SCHEDULED", tabs.getTabAt(2).getText().toString()); // received, sent, scheduled
        tap(panel.findViewById(R.id.fab_notification));
        CreateNotificationsActivity create = next(panel, CreateNotificationsActivity.class);
        ((EditText) create.findViewById(R.id.et_notification_title)).setText("Fee reminder");
        ((EditText) create.findViewById(R.id.et_notification_text)).setText("Fees are due on Friday");
        recipientAndLanding(create, "Physics 6");
        // Granted up front so that no permission request interrupts the attachment steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(create.findViewById(R.id.iv_add_attachment));
        shadowOf(Looper.getMainLooper()).idle();
        // The upload choice is a fragment tagged Select Upload Type, and its options sit in
        // ll_sheet_options.
        ViewGroup options = create.getSupportFragmentManager().findFragmentByTag("Select Upload Type").getView().findViewById(R.id.ll_sheet_options);
        tap(options.getChildAt(1)); // Upload Image
        File banner = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        // A real 200 by 100 PNG, so the image is decodable and its bytes can be compared after the
        // upload.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", banner);
        ArrayList<Uri> photos = new ArrayList<>(Arrays.asList(Uri.fromFile(banner)));
        // Answers the image picker's request with the PNG under SELECTED_PHOTOS.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", photos));
        ((CompoundButton) create.findViewById(R.id.sw_later_schedule)).setChecked(true);
        tap(create.findViewById(R.id.ll_btn_schedule_later));
        Calendar tomorrow = Calendar.getInstance();
        // Adds one day so the scheduled time lies after now. Calendar.add rolls over month and
        // year ends, so the last day of a month becomes the first of the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) dialog(create, DatePickerDialogFragment.TAG);
        date.getDatePicker().updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The time picker is confirmed at the time it already shows. With tomorrow's date, that
        // still lies in the future.
        tap(((AlertDialog) dialog(create, TimePickerFragment.TAG)).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(create.findViewById(R.id.b_done));
        // Done hands the notification, image included, to AttachmentUploadService, which run
        // executes.
        run(AttachmentUploadService.class);
        waitFor(() -> notification("Fee reminder") != null);
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertFalse(notices.getNotificationChannel("notifications_silent").shouldVibrate()); // the uploads' channel is silent
        JsonObject scheduled = notification("Fee reminder");
        // batchIdArr holds the id 7201 of the one picked batch.
        assertEquals(7201, scheduled.getAsJsonArray("batchIdArr").get(0).getAsInt());
        assertArrayEquals(Files.readAllBytes(banner.toPath()), UploadScreens.of(backend).file(scheduled.get("imageUrl").getAsString()));

        // Index 2 is the SCHEDULED tab checked above.
        Intent open = clickRow(panel, page(panel, R.id.tab_layout_notification, R.id.view_pager_notifications, 2), "Fees are due on Friday");
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, open).setup().get();
        // With one picked batch, the recipients row reads 1 Batch(s).
        clickRow(detail, detail.findViewById(R.id.rv_recipients), "1 Batch(s)");
        shadowOf(detail).clickMenuItem(R.id.option_edit);
        CreateNotificationsActivity edit = next(detail, CreateNotificationsActivity.class);
        ((EditText) edit.findViewById(R.id.et_notification_text)).setText("Fees are due on Saturday");
        tap(edit.findViewById(R.id.b_done));
        run(AttachmentUploadService.class);
        waitFor(() -> "Fees are due on Saturday".equals(notification("Fee reminder").get("message").getAsString()));
        // Only the text was changed, so the scheduled time stays as it was first saved.
        assertEquals(scheduled.get("scheduledAt"), notification("Fee reminder").get("scheduledAt"));

        shadowOf(detail).clickMenuItem(R.id.option_edit); // an edit left open while the notification is deleted
        // This screen is built before the delete and submitted after it.
        CreateNotificationsActivity stale = next(detail, CreateNotificationsActivity.class);
        shadowOf(detail).clickMenuItem(R.id.option_delete);
        waitFor(detail::isFinishing);
        assertEquals(null, notification("Fee reminder"));
        tap(stale.findViewById(R.id.b_done));
        run(AttachmentUploadService.class);
        // The upload service's outcome notification is looked up by its id, the hashCode of
        // API_CREATE_EDIT_NEW_NOTIFICATION. Saving an edit of a deleted notification has to end in
        // Upload failed.
        Notification outcome = shadowOf(notices).getNotification("API_CREATE_EDIT_NEW_NOTIFICATION".hashCode());
        assertEquals("Upload failed", outcome.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aStudentWhoTapsANotificationLandsOnThePageTheTutorPicked() throws Exception {
        backend.addOrganization(101, "valmera").details.addProperty("isNotificationPanel", 1);
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Nisha", id -> shared.addBatch(101, 7401, "GEO4", "Geography 4", id));
        tap(home.iv_notification_panel);
        NotificationPanelActivity panel = next(home, NotificationPanelActivity.class);
        tap(panel.findViewById(R.id.fab_notification));
        CreateNotificationsActivity create = next(panel, CreateNotificationsActivity.class);
        ((EditText) create.findViewById(R.id.et_notification_title)).setText("Map quiz");
        ((EditText) create.findViewById(R.id.et_notification_text)).setText("Bring an atlas");
        recipientAndLanding(create, "Geography 4");
        tap(create.findViewById(R.id.b_done));
        run(AttachmentUploadService.class);
        waitFor(() -> notification("Map quiz") != null);

        // The student joins batch 7401, the notification's one recipient.
        StudentHomeActivity student = batches.batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Ravi", id -> shared.addToBatch(7401, id));
        tap(student.iv_notification_panel);
        NotificationPanelActivity received = next(student, NotificationPanelActivity.class);
        assertTrue(shows(rowShowing(findList(received), "Bring an atlas"), "Map quiz")); // the tutor's title
        // recipientAndLanding picked the first landing page, which the student's tap reports as
        // SCREEN_HOME.
        assertEquals("SCREEN_HOME", clickRow(received, findList(received), "Bring an atlas").getStringExtra("PARAM_TAB_NAME"));
    }

    @Test
    public void theComposeScreensShowTheirMessagesForAnEmptyAnnouncementAShortTitleAndAPastSchedule() throws Exception {
        backend.addOrganization(101, "valmera").details.addProperty("isNotificationPanel", 1);
        batches.batch("HIS5", "History 5");
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, "Vikram", id -> shared.addBatch(101, 7301, "HIS5", "History 5", id));
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, clickRow(home, home.findViewById(R.id.rv_batches), "History 5")).setup().get();
        CreateMessageActivity compose = compose(details);
        // Only spaces, so the message counts as empty and the send is refused.
        compose.et_message.setText("  ");
        shadowOf(compose).clickMenuItem(R.id.menu_send_message);
        said(compose, "Please type a message");
        assertTrue(!compose.isFinishing());

        tap(home.iv_notification_panel);
        NotificationPanelActivity panel = next(home, NotificationPanelActivity.class);
        tap(panel.findViewById(R.id.fab_notification));
        CreateNotificationsActivity create = next(panel, CreateNotificationsActivity.class);
        ((EditText) create.findViewById(R.id.et_notification_title)).setText("Hi");
        ((EditText) create.findViewById(R.id.et_notification_text)).setText("Holiday tomorrow");
        // The checks run in a fixed order: recipients first, then the title's length, then the
        // schedule time. Each step below fixes one to reach the next.
        tap(create.findViewById(R.id.b_done));
        said(create, "Select at least one recipient !!");
        recipientAndLanding(create, "History 5");
        tap(create.findViewById(R.id.b_done));
        // Hi has two characters, one fewer than the minimum of three.
        said(create, "Enter Title (Min. 3 characters) !!");
        ((EditText) create.findViewById(R.id.et_notification_title)).setText("Holiday");
        ((CompoundButton) create.findViewById(R.id.sw_later_schedule)).setChecked(true); // at the time it is now
        tap(create.findViewById(R.id.b_done));
        said(create, "Notification time should be after current time !!");
        assertTrue(!create.isFinishing()); // nothing was handed to the upload service
    }

    /** Nothing in the app starts the student picker of the compose screens (no message is sent to students), so it is started here. */
    @Test
    public void theStudentPickerReturnsTheStudentsPickedAcrossBatches() throws Exception {
        BatchList batch = new BatchList();
        batch.setName("Maths 8");
        batch.setStudents(new ArrayList<>(Arrays.asList(student(31, "Kiran"), student(32, "Lata"))));
        // The first extra carries the batches with their students, and the second the students
        // already picked, here none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStudentFromBatchesActivity.class)
                .putParcelableArrayListExtra("param_batches_with_students", new ArrayList<>(Arrays.asList(batch)))
                .putParcelableArrayListExtra("param_selected_students", new ArrayList<Selectable>());
        SelectStudentFromBatchesActivity picker = Robolectric.buildActivity(SelectStudentFromBatchesActivity.class, intent).setup().get();
        // The batch's students are listed in the select fragment's list, and only the second one
        // is tapped.
        clickRow(picker, picker.selectFragment.rv_list, "Lata");
        tap(picker.selectFragment.b_done);
        waitFor(picker::isFinishing);
        // Only the tapped student comes back in the result.
        ArrayList<StudentBaseModel> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("param_selected_students");
        assertEquals(1, picked.size());
        assertEquals("Lata", picked.get(0).getName());
    }

    static StudentBaseModel student(int id, String name) {
        // The same id goes to the constructor's first argument and to studentId, and the third
        // argument is null.
        StudentBaseModel student = new StudentBaseModel(id, name, null);
        student.setStudentId(id);
        return student;
    }

    /** The screen shows the message (in a snackbar). */
    static void said(Activity screen, String message) throws InterruptedException {
        // shows searches the whole decor view, so a snackbar anywhere in the window is found.
        waitFor(() -> shows(screen.getWindow().getDecorView(), message));
    }

    /** Picks the batch of the name as the recipients of a new notification, and the first landing page (Home). */
    static void recipientAndLanding(CreateNotificationsActivity create, String batchName) throws InterruptedException {
        // Each picker is started for a result. back hands that result to create before the next
        // step, otherwise the choice would be lost.
        tap(create.findViewById(R.id.ll_select_recipients));
        NotificationRecipientsActivity recipients = next(create, NotificationRecipientsActivity.class);
        clickRow(recipients, recipients.findViewById(R.id.rv_batches), batchName);
        tap(recipients.findViewById(R.id.b_done));
        back(create, recipients);
        tap(create.findViewById(R.id.llLandingContainer));
        LandingActivity landing = next(create, LandingActivity.class);
        // The landing list fills in after the screen is built, so the row is awaited. findViewById
        // returns the first match, the Home row.
        waitFor(() -> landing.findViewById(R.id.rlScreenName) != null);
        tap(landing.findViewById(R.id.rlScreenName));
        tap(landing.findViewById(R.id.btnDone));
        back(create, landing);
    }

    /** The organisation's notification of the title (type), null when there is none. */
    JsonObject notification(String title) {
        // A linear search of organisation 101's notifications by their type field. The first match
        // wins, so for duplicate titles the one listed earliest is returned.
        for (JsonObject n : shared.notifications(101)) if (title.equals(n.get("type").getAsString())) return n;
        return null;
    }

    /** Once screen has finished, hands its result to the screen that started it. */
    static void back(Activity from, Activity screen) throws InterruptedException {
        // Waits until the screen is finishing, so its result code and intent are final.
        waitFor(screen::isFinishing);
        // Passes the screen's own start intent, so the caller matches the result to its request.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idles so that the work the caller posts from onActivityResult has run before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the dialog fragment with the tag that a screen shows. */
    static Dialog dialog(AppCompatActivity screen, String tag) {
        // Idles so the fragment's show transaction has committed before the lookup. A missing tag
        // gives null, and getDialog on it throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
