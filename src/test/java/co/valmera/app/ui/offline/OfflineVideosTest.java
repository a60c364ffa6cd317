package co.valmera.app.ui.offline;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.offline.manager.OfflineVideoDownloadService;
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import com.google.android.exoplayer2.offline.Download;
import com.google.gson.JsonObject;

import backend.AuthScreens;
import backend.LiveScreens;
import backend.SharedScreens;
import backend.StandInBackend;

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
import org.robolectric.shadows.ShadowDialog;

/** A student's offline videos: the download service, the downloads list, the offline player and its watch counters. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideosTest {

    @Rule
    public final TestRule settled = Waits.settled();

    static StandInBackend backend;
    ValmeraApplication app;
    int studentId;
    String url;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later test classes in the same JVM from inheriting this
        // backend's address.
        System.clearProperty("valmera.api.url");
    }

    /** A student who may keep the course video "Kinematics" (three views left) offline; it is 300,000 bytes. */
    @Before
    public void setUp() throws Exception {
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        backend.addOrganization(101, "valmera");
        // The nanoTime suffix gives each test its own media path on the shared backend.
        url = LiveScreens.of(backend).addMedia("kinematics-" + System.nanoTime() + ".mp4", new byte[300_000]);
        // The callback receives the new student's id and attaches the video record to it;
        // remainingCount 3 is what the list later shows as three views left.
        studentId = HomesTest.logIn(backend, AuthScreens.STUDENT, "Asha", id -> {
            JsonObject video = new JsonObject();
            video.addProperty("id", "501");
            video.addProperty("name", "Kinematics");
            video.addProperty("url", url);
            video.addProperty("lastSeek", 42_000);
            video.addProperty("countLimitEnabled", 1);
            video.addProperty("remainingCount", 3);
            SharedScreens.of(backend).addOfflineContent(id, video);
        });
    }

    /**
     * The video is downloaded through the app's download helper and service. Nothing in the code's
     * screens starts a download (the course contents have no download button), so the helper is
     * called directly; Robolectric runs no service by itself, so the one it starts is run here.
     */
    Download download(String uri) throws InterruptedException {
        app.getPlayerManager().toggleDownload(null, "Kinematics", Uri.parse(uri), ".mp4", null, false);
        // getNextStartedService pops the oldest queued start, and the class check fails if some
        // other service was queued ahead of the download service.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OfflineVideoDownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(OfflineVideoDownloadService.class, start).create().startCommand(0, 1);
        // Any terminal state ends the wait, so a failed download returns here as well instead of
        // waiting forever.
        waitFor(() -> app.getPlayerManager().getDownloads().get(Uri.parse(uri)).isTerminalState());
        return app.getPlayerManager().getDownloads().get(Uri.parse(uri));
    }

    /** Runs the watch-counter reports the player started, as the system runs the service. */
    void runCounterServices() {
        // Pops every queued start until the queue is empty, and runs only the counter service's
        // starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (SubscriberUpdateService.class.getName().equals(intent.getComponent().getClassName()))
                Robolectric.buildService(SubscriberUpdateService.class, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void theDownloadServiceDownloadsTheVideoAndPostsItsCompletion() throws Exception {
        Download done = download(url);
        assertEquals(Download.STATE_COMPLETED, done.state);
        assertEquals(300_000, done.getBytesDownloaded());
        // Cache space equals the 300,000 downloaded bytes, so the file is held exactly once.
        assertEquals(300_000, app.getDownloadCacheSpace());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Kinematics", shadowOf(posted).getContentText().toString());

        // A path the backend does not serve must end in STATE_FAILED rather than completed.
        Download missing = download(backend.baseUrl() + "media/none.mp4");
        assertEquals(Download.STATE_FAILED, missing.state);
    }

    @Test
    public void aStudentOffLineOpensTheDownloadsPlaysTheVideoAndDeletesIt() throws Exception {
        download(url);
        backend.setUnavailable(true); // the home can't load: it offers the offline downloads
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.ll_retry_layout).getVisibility() == View.VISIBLE);
        // Restored once the retry layout shows, so that the downloads screen and the player can
        // reach the backend.
        backend.setUnavailable(false);
        tap(home.findViewById(R.id.b_offline));
        OfflineDownloadActivity downloads = Robolectric.buildActivity(OfflineDownloadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = downloads.findViewById(R.id.offline_download_recyclerview);
        // A header count of 1 shows that the list has loaded the one finished download.
        waitFor(() -> "OFFLINE DOWNLOADS(1)".contentEquals(((TextView) downloads.findViewById(R.id.tv_count)).getText()));

        tap(downloads.findViewById(R.id.tv_storage_usage));
        Dialog usage = ShadowDialog.getLatestDialog();
        // The expected text is built with the app's own formatSize, so the assertion does not
        // depend on which size units are chosen.
        assertEquals("  Storage Used : " + ErrorLogger.formatSize(300_000), ((TextView) usage.findViewById(R.id.tv_video_storage)).getText().toString());
        tap(usage.findViewById(R.id.btn_done));

        // The row click returns the player intent; the start of playback is expected to lower
        // remainingCount on the backend from 3 to 2.
        Intent play = BatchesTest.clickRow(downloads, list, "Downloaded · 3 views left");
        waitFor(() -> SharedScreens.of(backend).offlineContents(studentId).get(0).get("remainingCount").getAsInt() == 2);
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, play).setup().get();
        player.onBackPressed();
        assertTrue(player.isFinishing());
        runCounterServices();
        // A lastSeek of at least the seeded 42,000 shows the report arrived, without pinning the
        // exact position.
        waitFor(() -> SharedScreens.of(backend).videoStats(studentId, "501").get("lastSeek").getAsLong() >= 42_000);

        tap(list.getChildAt(0).findViewById(R.id.iv_offline_download));
        // The confirm dialog, tagged "DD", is waited for because fragment transactions commit
        // asynchronously.
        waitFor(() -> downloads.getSupportFragmentManager().findFragmentByTag("DD") != null);
        tap(((ConfirmDialog) downloads.getSupportFragmentManager().findFragmentByTag("DD")).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> "OFFLINE DOWNLOADS(0)".contentEquals(((TextView) downloads.findViewById(R.id.tv_count)).getText()));
        assertTrue(SharedScreens.of(backend).offlineContents(studentId).isEmpty());
        // Deleting removes both the backend record and the cached bytes, bringing cache space from
        // 300,000 back to 0.
        assertEquals(0, app.getDownloadCacheSpace());
    }
}
