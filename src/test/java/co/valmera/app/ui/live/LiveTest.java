/*
 * Drives a tutor's batch screens under Robolectric against a local backend that is started once
 * for the class. Its base URL is published through the valmera.api.url system property before any
 * screen is built. Each test seeds an organisation, a student and a batch holding that student,
 * signs a tutor in and opens the batch from the home screen's batches tab. It then follows the
 * live card or the Zoom card into the screen that card starts. Assertions cover both what the
 * screens show and what the backend recorded.
 */
package co.valmera.app.ui.live;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.batches.BatchesTest;
import co.valmera.app.ui.common.live.BatchLiveFragment;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

import backend.AuthScreens;
import backend.LiveScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;
import io.agora.rtc.RtcEngine;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live classes of a batch, from its overview's live card and its live tab, and Zoom. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static because one backend serves every test in the class; the instance fields below are
     * rebuilt for each test by JUnit.
     */
    static StandInBackend backend;
    LiveScreens live;
    /**
     * Set in setUp; tests match backend sessions to this batch through their entityId field and
     * find its row by the name "Physics " + batchId.
     */
    int batchId;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // Set after start() so that baseUrl() is known; it has to be in place before any activity
        // is built, or the app would not reach this backend.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that a later test class does not inherit a URL whose server has stopped.
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        // Organisation 101 is the one that liveHours and openBatch address as well, so the three
        // must agree.
        backend.addOrganization(101, "valmera");
        live = LiveScreens.of(backend);
        TutorScreens tutor = TutorScreens.of(backend);
        JsonObject student = new JsonObject();
        student.addProperty("name", "Kiran");
        // The returned id makes the batch code and name, so a student id of 7 gives "PHY7" and
        // "Physics 7".
        int studentId = tutor.add("students", student).get("studentId").getAsInt();
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", "PHY" + studentId);
        batch.addProperty("name", "Physics " + studentId);
        JsonObject member = new JsonObject();
        member.addProperty("studentId", studentId);
        // The student is added as a current member, so the batch has someone to teach.
        member.addProperty("status", "current");
        JsonArray members = new JsonArray();
        members.add(member);
        batch.add("members", members);
        batchId = tutor.add("batches", batch).get("batchId").getAsInt();
    }

    /** Live class hours the organisation has left (none: it isn't eligible for live classes). */
    void liveHours(int hours) {
        live.setLiveHours(101, hours);
    }

    /** A tutor signs in and opens the batch from the batches tab; its overview shows the live card. */
    ActivityController<BatchDetailsActivity> openBatch(String cardText) throws InterruptedException {
        // The home screen gets a single tab, the batches list, so the list is on screen as soon as
        // the home screen loads.
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        HomesTest.logIn(backend, AuthScreens.TUTOR, "Meera", id -> { });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The bottom navigation fills only after the tabs arrive from the backend, so this wait
        // keeps the list lookup from running too early.
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        // clickRow returns the intent that tapping the row started, and that intent is used to
        // build the details screen.
        Intent open = BatchesTest.clickRow(home, home.findViewById(R.id.rv_batches), "Physics " + batchId);
        ActivityController<BatchDetailsActivity> details = Robolectric.buildActivity(BatchDetailsActivity.class, open).setup();
        // The card text tells the two states apart: the invitation when the batch has no session,
        // or the session's title when one is scheduled.
        waitFor(() -> BatchesTest.shows(details.get().findViewById(R.id.ll_live_stream), cardText));
        return details;
    }

    /** Picks an option of the live card's menu; returns the screen it started. */
    static Intent cardOption(BatchDetailsActivity details, int option) {
        // The three dots open a dialog of options. Tests here use tv_option_1 to edit the
        // scheduled class and tv_option_3 to schedule a new one.
        tap(details.findViewById(R.id.ll_live_stream).findViewById(R.id.iv_dots));
        tap(ShadowDialog.getLatestDialog().findViewById(option));
        // Consumes the started intent, so a second call for the same tap would not return it
        // again.
        return shadowOf(details).getNextStartedActivity();
    }

    /** The screen's message: a snackbar over it, or a toast. */
    public static boolean shown(Activity screen, String message) {
        // Either channel counts: text found anywhere in the decor view (a snackbar), or an exact
        // match with the latest toast.
        return BatchesTest.shows(screen.getWindow().getDecorView(), message) || message.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first view of the type, in child order, whose text or
     * hint equals text, or null when none does. Matching the hint lets an empty EditText be found
     * by its placeholder, such as "Title".
     */
    static <T extends View> T find(View view, Class<T> type, String text) {
        // The TextView check is what lets Button and EditText match, since both extend TextView.
        if (type.isInstance(view) && view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aTutorSchedulesALiveClassFromTheCardAndSeesItInTheLiveTab() throws Exception {
        // Five hours makes the organisation eligible, so the card offers scheduling instead of a
        // recharge.
        liveHours(5);
        ActivityController<BatchDetailsActivity> details = openBatch("Teach your students live");
        Intent schedule = cardOption(details.get(), R.id.tv_option_3);
        AgoraLiveClassesActivity form = Robolectric.buildActivity(AgoraLiveClassesActivity.class, schedule).setup().get();
        View root = form.findViewById(android.R.id.content);
        // Saving the empty form must be refused with a message, and no session may be stored for
        // this batch.
        tap(find(root, Button.class, "Save"));
        waitFor(() -> shown(form, "Enter a title"));
        assertTrue(live.sessions().stream().noneMatch(session -> session.get("entityId").getAsInt() == batchId));

        // The fields are found through their hints, because their text is still empty.
        find(root, EditText.class, "Title").setText("Optics revision");
        find(root, EditText.class, "Duration (minutes)").setText("45");
        tap(find(root, Button.class, "Save"));
        waitFor(form::isFinishing);
        // findFirst().get() throws when the save did not reach the backend, which fails the test.
        JsonObject session = live.sessions().stream().filter(row -> row.get("entityId").getAsInt() == batchId).findFirst().get();
        assertEquals("Optics revision", session.get("title").getAsString());
        assertEquals(batchId, session.get("entityId").getAsInt());
        assertEquals(45, session.get("expectedDuration").getAsInt());

        // Pausing and resuming makes the card reload, and with a session now scheduled it offers
        // GO LIVE.
        details.pause().resume();
        waitFor(() -> BatchesTest.shows(details.get().findViewById(R.id.ll_live_stream), "GO LIVE"));
        // The live tab loaded when the batch opened; opened again, it lists the new class.
        BatchDetailsActivity again = Robolectric.buildActivity(BatchDetailsActivity.class, details.getIntent()).setup().get();
        TabLayout tabs = again.findViewById(R.id.tab_layout);
        // The tabs are added once the batch has loaded; with nine tabs, Live is the last one, at
        // index 8.
        waitFor(() -> tabs.getTabCount() == 9);
        assertEquals("Live", String.valueOf(tabs.getTabAt(8).getText()));
        tabs.getTabAt(8).select();
        // One-element array, so the lambda below can store the fragment it finds.
        BatchLiveFragment[] tab = new BatchLiveFragment[1];
        // The wait ends only when the live fragment is attached and has created its view.
        waitFor(() -> (tab[0] = (BatchLiveFragment) again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BatchLiveFragment && f.getView() != null).findFirst().orElse(null)) != null);
        BatchesTest.clickRow(again, BatchesTest.find(tab[0].getView()), "Optics revision");
    }

    @Test
    public void aTutorEditsTheTimeOfAScheduledClass() throws Exception {
        liveHours(5);
        // The class starts tomorrow, so it is still upcoming when the card loads.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        // Returns the session's id, which is used afterwards to read the stored row back.
        int id = live.addSession(batchId, 0, "Waves", 60, start.getTimeInMillis());
        ActivityController<BatchDetailsActivity> details = openBatch("Waves");
        AgoraLiveClassesActivity form = Robolectric.buildActivity(AgoraLiveClassesActivity.class, cardOption(details.get(), R.id.tv_option_1)).setup().get();
        View root = form.findViewById(android.R.id.content);
        // The edit form fills its fields from the backend, so the test waits for the title before
        // changing anything.
        waitFor(() -> "Waves".equals(find(root, EditText.class, "Title").getText().toString()));

        // Moves start two more days ahead, three days from now, which is the date the pickers
        // should save.
        start.add(Calendar.DAY_OF_MONTH, 2);
        ViewGroup fields = (ViewGroup) find(root, EditText.class, "Title").getParent();
        tap(fields.getChildAt(3)); // the start time: a date, then a time
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The time dialog is shown only after the date is confirmed, so the looper has to run
        // before the dialog can be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Together with the date above, the saved time should be 10:30 on that day, as the asserts
        // below read back.
        time.updateTime(10, 30);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(root, Button.class, "Save"));
        waitFor(form::isFinishing);

        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(live.session(id).get("scheduleTime").getAsLong());
        assertEquals(start.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, saved.get(Calendar.MINUTE));
        // Changing the time must leave the title unchanged.
        assertEquals("Waves", live.session(id).get("title").getAsString());
    }

    @Test
    public void aTutorGoesLiveFromTheCardAndEndsTheClass() throws Exception {
        liveHours(5);
        // The session starts one minute from now, so the card offers to go live.
        int id = live.addSession(batchId, 0, "Magnetism", 30, System.currentTimeMillis() + 60_000);
        ActivityController<BatchDetailsActivity> details = openBatch("Magnetism");
        tap(details.get().findViewById(R.id.ll_live_stream).findViewById(R.id.tv_go_live));
        Intent goLive = shadowOf(details.get()).getNextStartedActivity();
        ActivityController<GoLiveActivity> screen = Robolectric.buildActivity(GoLiveActivity.class, goLive).setup();
        TextView status = screen.get().findViewById(R.id.tv_live_status);
        // The status text turns to LIVE only after the screen has joined; the backend must then
        // mark the session live.
        waitFor(() -> "LIVE".contentEquals(status.getText()));
        assertEquals("live", live.session(id).get("status").getAsString());
        RtcEngine engine = screen.get().getRtcEngine();
        // The channel name is "live-" followed by the session id, so session 4 would use "live-4".
        assertEquals("live-" + id, engine.getChannel());
        assertEquals("Magnetism", ((TextView) screen.get().findViewById(R.id.tv_live_title)).getText().toString());

        tap(screen.get().findViewById(R.id.btn_end_live));
        // Ending the class asks for confirmation first; the positive button confirms it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs the work the confirmation posted, which finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Once the screen is destroyed, the engine it used must no longer be in a channel.
        assertNull(engine.getChannel());
    }

    @Test
    public void anOrganisationWithoutLiveHoursIsOfferedARechargeInsteadOfGoingLive() throws Exception {
        // With no hours left, going live must open a recharge sheet.
        liveHours(0);
        int id = live.addSession(batchId, 0, "Heat", 30, System.currentTimeMillis() + 60_000);
        ActivityController<BatchDetailsActivity> details = openBatch("Heat");
        tap(details.get().findViewById(R.id.ll_live_stream).findViewById(R.id.tv_go_live));
        // The sheet is looked up among all dialogs shown, not taken as the latest one; get()
        // throws when no bottom sheet appeared.
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof BottomSheetDialog).findFirst().get();
        assertEquals("Recharge Now", ((TextView) sheet.findViewById(R.id.btn_purchase)).getText().toString());
        assertTrue(BatchesTest.shows(sheet.findViewById(R.id.description_tv).getRootView(), "You have no live class hours left. Recharge to teach live."));
        // No screen may have been started, and the session must still be scheduled.
        assertNull(shadowOf(details.get()).getNextStartedActivity());
        assertEquals("scheduled", live.session(id).get("status").getAsString());
    }

    @Test
    public void aTutorSavesTheZoomLinkThePageOffers() throws Exception {
        ActivityController<BatchDetailsActivity> details = openBatch("Teach your students live");
        // The signed-in tutor's id, which is the key the backend stores the Zoom link under.
        int tutorId = ((co.valmera.app.ValmeraApplication) org.robolectric.RuntimeEnvironment.getApplication()).dataManager.getUserId();
        View card = details.get().findViewById(R.id.ll_zoom_live);
        waitFor(() -> BatchesTest.shows(card, "Teach on Zoom"));
        tap(card.findViewById(R.id.tv_go_live));
        ZoomWebViewActivity zoom = Robolectric.buildActivity(ZoomWebViewActivity.class, shadowOf(details.get()).getNextStartedActivity()).setup().get();
        // The page is loaded from the backend's base URL plus "zoom".
        assertEquals(backend.baseUrl() + "zoom", shadowOf((WebView) zoom.findViewById(R.id.web_zoom)).getLastLoadedUrl());
        // The page reaches the app through a JavaScript interface registered as "mobile". Calling
        // showFabButton through reflection does what the page's script would do, and makes the
        // paste button appear.
        Object page = shadowOf((WebView) zoom.findViewById(R.id.web_zoom)).getJavascriptInterface("mobile");
        page.getClass().getMethod("showFabButton", String.class).invoke(page, "1");
        waitFor(() -> zoom.findViewById(R.id.fab_paste_zoom_url).getVisibility() == View.VISIBLE);
        Waits.idle();
        tap(zoom.findViewById(R.id.fab_paste_zoom_url));
        AlertDialog paste = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the field still empty must give the message "Please enter valid link"
        // and save nothing.
        tap(paste.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shown(zoom, "Please enter valid link"));
        assertNull(live.zoomLink(tutorId));

        tap(zoom.findViewById(R.id.fab_paste_zoom_url));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The link is entered with spaces around it, and it must be stored trimmed.
        find(again.getWindow().getDecorView(), EditText.class, "Paste url here").setText(" https://zoom.us/j/123 ");
        tap(again.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(zoom::isFinishing);
        assertEquals("https://zoom.us/j/123", live.zoomLink(tutorId));
    }
}
