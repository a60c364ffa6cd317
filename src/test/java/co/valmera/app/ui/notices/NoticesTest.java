package co.valmera.app.ui.notices;

import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.batches.BatchesTest.clickRow;
import static co.valmera.app.ui.batches.BatchesTest.find;
import static co.valmera.app.ui.batches.BatchesTest.findList;
import static co.valmera.app.ui.batches.BatchesTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Announcements of a batch, the compose screen and its sending service, and the notification panel (NTF). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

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

    /** A user of the type signs in and opens their home, whose one tab is the batches tab. */
    <T extends BaseHomeActivity> T home(Class<T> type, int userType, String name, IntConsumer setUp) throws InterruptedException {
        shared.setHomeTabs(101, userType, "Batches", "SCREEN_BATCHES");
        HomesTest.logIn(backend, userType, name, setUp);
        T home = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return home;
    }

    /** The screen from started last, made from the intent it was started with. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the last start of the service type that the app asked for (the services it started before are passed over). */
    static <S extends Service> S run(Class<S> type) {
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Selects the batch screen's tab of the title and returns the list it shows. */
    static RecyclerView tab(Activity details, String title) throws InterruptedException {
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        tabs.getTabAt(tabs(details).indexOf(title)).select();
        ViewPager pager = details.findViewById(R.id.view_pager_batch_details);
        waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView() != null);
        return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
    }

    @Test
    public void aTutorSendsAnAnnouncementWithAnAttachmentToABatch() throws Exception {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "BIO9");
        batch.addProperty("name", "Biology 9");
        tutor.add("batches", batch);
        HomeActivity home = home(HomeActivity.class, AuthScreens.TUTOR, "Rekha", id -> shared.addBatch(101, 7101, "BIO9", "Biology 9", id));
        BatchDetailsActivity details = Robolectric.buildActivity(BatchDetailsActivity.class, clickRow(home, home.findViewById(R.id.rv_batches), "Biology 9")).setup().get();
        RecyclerView notices = tab(details, "Announcements");
        View fab = details.findViewById(R.id.fab_batch_details);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        CreateMessageActivity compose = next(details, CreateMessageActivity.class);
        compose.et_message.setText("Bring the lab notes");
        compose.ll_attach.performClick();
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lab-notes.pdf");
        Files.write(notes.toPath(), "notes".getBytes());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(notes));
        Intent pickerIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        shadowOf(compose).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        compose.cb_send_sms.setChecked(true);
        shadowOf(compose).clickMenuItem(R.id.menu_send_message);
        run(SendNewNoticeService.class);
        waitFor(() -> tutor.rows("announcements").size() == 1);
        JsonObject sent = tutor.rows("announcements").get(0);
        assertEquals("BIO9", sent.get("batchCode").getAsString());
        assertTrue(sent.get("sendSms").getAsBoolean());
        JsonObject attachment = sent.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("notes", new String(backend.uploaded(attachment.get("url").getAsString())));
        clickRow(details, notices, "Bring the lab notes"); // the tab shows what the service sent

        StudentHomeActivity student = home(StudentHomeActivity.class, AuthScreens.STUDENT, "Tara", id -> shared.addToBatch(7101, id));
        StudentBatchDetailsActivity studentBatch = Robolectric.buildActivity(StudentBatchDetailsActivity.class, clickRow(student, findList(student), "Biology 9")).setup().get();
        Intent open = clickRow(studentBatch, tab(studentBatch, "Announcements"), "Bring the lab notes");
        AnnouncementPreviewActivity preview = Robolectric.buildActivity(AnnouncementPreviewActivity.class, open).setup().get();
        clickRow(preview, preview.rv_attachments, "lab-notes.pdf");
        student.iv_notification_panel.performClick();
        NotificationPanelActivity panel = next(student, NotificationPanelActivity.class);
        clickRow(panel, findList(panel), "Bring the lab notes");
        waitFor(() -> shared.notificationReaders(shared.notifications(101).get(0).get("id").getAsInt()).size() == 1);
    }
}
