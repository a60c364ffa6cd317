/*
 * Robolectric tests that drive tutor and student screens through a study material folder's life,
 * the batch resources tab, uploads, YouTube watch reporting and free resources, checking each step
 * against the backend that BatchesTest starts once for the class. Each test borrows a fresh
 * BatchesTest for sign-in and backend rows. Each test also gets its own batch id. The screens the
 * app starts are caught by Robolectric's shadows and built by hand with next or open. A screen
 * that finishes with a result must be handed back with back before the caller sees it. Most steps
 * poll with waitFor, because the screens load their data asynchronously.
 */
package co.valmera.app.ui.batches;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity;
import co.valmera.app.ui.student.freematerial.AfterSignupFragment;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialActivity;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.AuthScreens;
import backend.SharedScreens;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Study material, a batch's resources and videos, free resources and the viewers, from the batches tab. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Used as a helper, not run as a test: its setUp, batchesTab, tutor rows and shared screens
     * supply sign-in and backend data. Its static backend is the one shared by the whole class.
     */
    final BatchesTest batches = new BatchesTest();
    /**
     * Taken from batches in setUp, so it is null until setUp has run.
     */
    SharedScreens shared;

    /**
     * The backend starts once for the class and stops once after it, through BatchesTest's static
     * methods, so its state carries over from one test to the next.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BatchesTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        BatchesTest.stopBackend();
    }

    @Before
    public void setUp() {
        // Must run first, because it creates the shared screens copied on the next line.
        batches.setUp();
        shared = batches.shared;
        // Every later shared call passes 101 as the organization, so it must exist here with its
        // "resources" detail set to 1 before any screen loads it.
        BatchesTest.backend.addOrganization(101, "valmera").details.addProperty("resources", 1);
        // Granted on the shadow application so that the platform's permission checks for the
        // camera and storage pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Static, so it keeps counting across test instances: the first instance gets batch 7201, the
     * next 7202. batchName is initialized after batchId and so reads it, giving "Physics 7201".
     */
    static int batchCount;
    int tutorId, batchId = 7200 + ++batchCount; // each test its own batch, as the stand-in keeps the class's state
    String batchName = "Physics " + batchId;

    /** A tutor with this test's batch signs in and opens it from the batches tab. */
    BatchDetailsActivity tutorBatch(String name) throws InterruptedException {
        // The callback gets the signed-in tutor's id. It lists the batch in the tutor's "batches"
        // rows and registers it in shared with that owner, storing the id in tutorId as a side
        // effect. Tests therefore call this before any addResourceFolder that names tutorId.
        HomeActivity home = batches.batchesTab(HomeActivity.class, AuthScreens.TUTOR, name, id -> {
            JsonObject row = new JsonObject();
            row.addProperty("batchId", batchId);
            row.addProperty("batchCode", "PHY" + batchId);
            row.addProperty("name", batchName);
            row.addProperty("ownerId", id);
            row.addProperty("ownerPremiumStatus", 1);
            batches.tutor.add("batches", row);
            shared.addBatch(101, batchId, "PHY" + batchId, batchName, tutorId = id);
        });
        // Clicking the row yields the intent the home would start, and the details screen is built
        // from that intent by hand.
        Intent open = BatchesTest.clickRow(home, home.findViewById(R.id.rv_batches), batchName);
        return Robolectric.buildActivity(BatchDetailsActivity.class, open).setup().get();
    }

    /** A student of this test's batch signs in and opens it from the batches tab. */
    StudentBatchDetailsActivity studentBatch(String name) throws InterruptedException {
        // Only enrols the student in the batch. The batch itself comes from tutorBatch, so both
        // tests that use this call tutorBatch first.
        StudentHomeActivity home = batches.batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, name, id -> shared.addToBatch(batchId, id));
        Intent open = BatchesTest.clickRow(home, BatchesTest.findList(home), batchName);
        return Robolectric.buildActivity(StudentBatchDetailsActivity.class, open).setup().get();
    }

    /** Shows the details' tab of the title and returns its page. */
    static <F extends Fragment> F tab(FragmentActivity details, String title, Class<F> type) throws InterruptedException {
        return tab(details, R.id.tab_layout, title, type);
    }

    /**
     * Selects every tab whose text matches the title exactly, then polls until a resumed fragment
     * of the type is in the activity's fragment manager. If several qualify, the last one that
     * getFragments returns wins. The one-slot array lets the lambda hand its find out.
     */
    static <F extends Fragment> F tab(FragmentActivity details, int tabsId, String title, Class<F> type) throws InterruptedException {
        TabLayout tabs = details.findViewById(tabsId);
        waitFor(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        Object[] page = new Object[1];
        waitFor(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isResumed()) page[0] = f;
            return page[0] != null;
        });
        return type.cast(page[0]);
    }

    /** The Activity that from started last, built and shown. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity takes the intent off the queue, so each start can be taken only
        // once. That is why the tests use peekNextStartedActivity when they only want to wait for
        // a start.
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** The Activity of type that intent starts, built and shown. */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        // Fails at once if the intent targets another screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what the finished screen to set as its result back to from. */
    static void back(Activity from, Activity to) {
        // Call only after the screen is finishing. Its own starting intent is passed as the
        // request, so from can match the result to the start it made.
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The names a study material list shows, laid out. */
    static List<String> names(RecyclerView list) {
        // Only attached children are read, so a row outside the forced 480 by 3000 pixel bounds is
        // missing from the list. Every row needs a tv_item_name.
        laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
        return out;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measuring with EXACTLY specs and then laying out makes the RecyclerView bind its rows
        // into children without waiting for a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list;
    }

    static RecyclerView material(Fragment page) {
        // The page's view must already exist; before onCreateView, getView returns null.
        return page.getView().findViewById(R.id.rv_study_material);
    }

    @Test
    public void aTutorMakesAStudyMaterialFolderWithATagAndFindsItUnderTheTag() throws Exception {
        // Registered before sign-in so that the tag picker lists it.
        shared.addResourceTag(101, 31, "Optics");
        BatchDetailsActivity details = tutorBatch("Meera");
        // Added after the batch opens but before the tab is shown, so the tab's first load already
        // includes the folder.
        shared.addResourceFolder(101, batchId, "Sound", tutorId);
        StudyMaterialFragment material = tab(details, "Study material", StudyMaterialFragment.class);
        waitFor(() -> names(material(material)).equals(Arrays.asList("Sound")));
        tap(material.getView().findViewById(R.id.btn_add_folder));
        option(material, "Add New Folder");
        NewFolderActivity folder = next(details, NewFolderActivity.class);
        // Saving while the name is empty only shows a snackbar, and the screen stays open for the
        // fix that follows.
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        assertEquals("Enter folder name..", snackbar(folder));
        ((EditText) folder.findViewById(R.id.et_folder_name)).setText("Waves");
        tap(folder.findViewById(R.id.ll_select_category));
        // Waits for the category tap to start the tag picker. Peeking leaves the start queued so
        // that pickTag can take it.
        waitFor(() -> shadowOf(folder).peekNextStartedActivity() != null);
        pickTag(folder, "Optics");
        assertEquals("Optics", ((TextView) folder.findViewById(R.id.tv_categories)).getText().toString());
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        waitFor(folder::isFinishing);
        back(details, folder);
        // The new folder is listed above the older one.
        waitFor(() -> names(material(material)).equals(Arrays.asList("Waves", "Sound")));
        // The filter on the details screen starts its own tag picker. After "Optics" is ticked,
        // only the tagged folder stays listed.
        tap(material.getView().findViewById(R.id.ll_filter));
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        pickTag(details, "Optics");
        waitFor(() -> names(material(material)).equals(Arrays.asList("Waves")));
        ResourcesFragment resources = tab(details, "Resources", ResourcesFragment.class);
        // The resources tab lists the same study material folder.
        waitFor(() -> BatchesTest.shows(laidOut(resources.rv_folders_list), "Waves"));
    }

    @Test
    public void aTutorAddsTheBatchsLinkAndAFileToAFolderAndAStudentOpensThem() throws Exception {
        BatchDetailsActivity details = tutorBatch("Anil");
        // Keeps the folder id so that the uploaded file can later be read from the backend.
        int waves = shared.addResourceFolder(101, batchId, "Waves", tutorId);
        StudyMaterialFragment material = tab(details, "Study material", StudyMaterialFragment.class);
        tap(material.getView().findViewById(R.id.btn_add_folder));
        option(material, "Add External Link");
        // The link prompt is a dialog that the fragment itself hosts under BatchCodeDialog.TAG.
        waitFor(() -> material.getChildFragmentManager().findFragmentByTag(BatchCodeDialog.TAG) != null);
        BatchCodeDialog link = (BatchCodeDialog) material.getChildFragmentManager().findFragmentByTag(BatchCodeDialog.TAG);
        ((EditText) link.getDialog().findViewById(R.id.et_input)).setText("notes.example.com/optics");
        tap(link.getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> material.getView().findViewById(R.id.rv_external_link).isShown());
        // The link is shown as it was typed. On the student's side it opens with https put in
        // front of it.
        assertEquals("notes.example.com/optics", ((TextView) material.getView().findViewById(R.id.tv_external_link)).getText().toString());

        StudyMaterialActivity folder = open(StudyMaterialActivity.class, BatchesTest.clickRow(details, material(material), "Waves"));
        // The folder screen's fragment loads its contents asynchronously, so the add button is
        // only tapped after that load.
        waitFor(() -> folder.fragment.isDataLoaded());
        tap(folder.fragment.getView().findViewById(R.id.btn_add_folder));
        option(folder.fragment, "Upload Document");
        // The document picker is answered by hand. The URI is registered with the shadow resolver
        // so that reading it yields these bytes, and the result carries the URI list under
        // SELECTED_DOCS.
        Intent pick = shadowOf(folder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://downloads/optics.pdf");
        byte[] pdf = "%PDF-1.4 optics".getBytes(StandardCharsets.UTF_8);
        shadowOf(folder.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(pdf));
        shadowOf(folder).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(picked))));
        waitFor(() -> names(material(folder.fragment)).equals(Arrays.asList("optics.pdf")));
        // The file's url comes from the backend's record. The bytes that UploadScreens holds at
        // that url must equal the picked file, which shows that the whole content was uploaded.
        String url = shared.resourceFiles(waves).get(0).get("url").getAsString();
        assertArrayEquals(pdf, UploadScreens.of(BatchesTest.backend).file(url));

        StudentBatchDetailsActivity student = studentBatch("Ravi");
        StudyMaterialFragment theirs = tab(student, "Study material", StudyMaterialFragment.class);
        // The student sees the tutor's folder, and the link is shown above the list.
        waitFor(() -> names(material(theirs)).equals(Arrays.asList("Waves")));
        tap(theirs.getView().findViewById(R.id.rv_external_link));
        CommonWebViewActivity page = next(student, CommonWebViewActivity.class);
        // The WebView is the first child of the activity's root layout.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("https://notes.example.com/optics", shadowOf(web).getLastLoadedUrl());
        StudyMaterialActivity theirFolder = open(StudyMaterialActivity.class, BatchesTest.clickRow(student, material(theirs), "Waves"));
        // Opening the file from the student's folder starts the PDF viewer with the backend's url.
        PdfViewerActivity viewer = open(PdfViewerActivity.class, BatchesTest.clickRow(theirFolder, material(theirFolder.fragment), "optics.pdf"));
        assertEquals(url, viewer.getIntent().getStringExtra(PdfViewerActivity.PARAM_DOC_URL));
        // The viewer fetches the file from the stand-in; drawing its pages needs the platform's PDF renderer, which Robolectric lacks.
        View progress = ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The viewer caches the file as "pdf_" plus the hex of url.hashCode(), so a hash of -1
        // gives pdf_ffffffff.pdf. A matching length shows that the full file arrived.
        assertEquals(pdf.length, new File(viewer.getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf").length());
    }

    @Test
    public void aTutorRenamesAndDeletesAStudyMaterialFolder() throws Exception {
        shared.addResourceTag(101, 32, "Lenses");
        BatchDetailsActivity details = tutorBatch("Farah");
        // Created with tag 32 so that the edit screen has a tag to show.
        int mirrors = shared.addResourceFolder(101, batchId, "Mirrors", tutorId, 32);
        StudyMaterialFragment material = tab(details, "Study material", StudyMaterialFragment.class);
        rowMenu(material(material), "Mirrors", "Edit");
        // Edit opens the same NewFolderActivity, filled in from the folder.
        NewFolderActivity edit = next(details, NewFolderActivity.class);
        assertEquals("Lenses", ((TextView) edit.findViewById(R.id.tv_categories)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_folder_name)).setText("Mirrors and lenses");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        waitFor(edit::isFinishing);
        back(details, edit);
        waitFor(() -> names(material(material)).equals(Arrays.asList("Mirrors and lenses")));
        // Renaming keeps the folder's tag: its first tag's id is still 32.
        assertEquals(32, shared.resourceFolder(mirrors).getAsJsonArray("tags").get(0).getAsJsonObject().get("id").getAsInt());

        rowMenu(material(material), "Mirrors and lenses", "Delete");
        // The delete confirmation is in the activity's fragment manager, not the fragment's.
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG) != null);
        tap(((DialogFragment) details.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG)).getDialog().findViewById(R.id.btn_positive));
        // The empty-state view appearing shows that the list reloaded without the folder, and the
        // backend has dropped it too.
        waitFor(() -> material.getView().findViewById(R.id.ll_no_study_material).isShown());
        assertNull(shared.resourceFolder(mirrors));
    }

    @Test
    public void aTutorAddsAYoutubeVideoToTheResourcesTabAndAStudentsWatchTimeReachesTheServer() throws Exception {
        BatchDetailsActivity details = tutorBatch("Joseph");
        ResourcesFragment resources = tab(details, "Resources", ResourcesFragment.class);
        // The button reads ADD only once the tab has loaded, so tapping any earlier could miss.
        waitFor(() -> "ADD".contentEquals(resources.button_add_resource.getText())); // the tab has loaded
        tap(resources.button_add_resource);
        // The add button shows a dialog of choices, and the matching text inside its window is
        // tapped.
        tap(((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "New Folder")));
        NewFolderActivity folder = next(details, NewFolderActivity.class);
        ((EditText) folder.findViewById(R.id.et_folder_name)).setText("Prisms");
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        waitFor(folder::isFinishing);
        back(details, folder);
        Intent prisms = BatchesTest.clickRow(details, laidOut(resources.rv_folders_list), "Prisms");
        // Resources folders open MultilevelFolderDetailsActivity, unlike study material folders.
        // Only the intent is checked, and the screen is not built.
        assertEquals(MultilevelFolderDetailsActivity.class.getName(), prisms.getComponent().getClassName());

        tap(resources.button_add_resource);
        tap(((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "New Video")));
        AddResourceActivity add = next(details, AddResourceActivity.class);
        tap(add.findViewById(R.id.btn_add_resource));
        // Empty fields are turned away with a snackbar, and the screen stays open.
        assertEquals("Title & link cannot be empty !!", snackbar(add));
        ((EditText) add.findViewById(R.id.et_resource_title)).setText("Refraction");
        ((EditText) add.findViewById(R.id.et_resource_url)).setText("https://www.youtube.com/watch?v=kXYiU_JCYtU");
        tap(add.findViewById(R.id.btn_add_resource));
        waitFor(add::isFinishing);
        back(details, add);
        waitFor(() -> BatchesTest.shows(laidOut(resources.recycler_view), "Refraction"));

        StudentBatchDetailsActivity student = studentBatch("Nisha");
        ResourcesFragment theirs = tab(student, "Resources", ResourcesFragment.class);
        Intent play = BatchesTest.clickRow(student, theirs.recycler_view, "Refraction");
        // The add button is hidden for students.
        assertFalse(theirs.button_add_resource.isShown());
        // The player gets the video id taken from the URL's v parameter.
        assertEquals("kXYiU_JCYtU", play.getStringExtra("PARAM_VIDEO_ID"));
        ActivityController<YTPlayerActivity> playing = Robolectric.buildActivity(YTPlayerActivity.class, play).setup();
        // Under layout_yt_root, the player's first child is the WebView and its second is the
        // controls layer.
        ViewGroup playerView = (ViewGroup) ((ViewGroup) playing.get().findViewById(R.id.layout_yt_root)).getChildAt(0);
        // The YouTube page can't run here: the test tells the player's bridge that the page is ready, as the page would.
        Object bridge = shadowOf((WebView) playerView.getChildAt(0)).getJavascriptInterface("YouTubePlayerBridge");
        // getDeclaredMethod only finds methods declared on the bridge's own class. setAccessible
        // lets the method be called even if it is not public.
        Method ready = bridge.getClass().getDeclaredMethod("sendReady");
        ready.setAccessible(true);
        ready.invoke(bridge);
        // Runs the main-thread work that the ready signal posted.
        shadowOf(Looper.getMainLooper()).idle();
        tap(playerView.getChildAt(1)); // a tap on the player's controls goes full screen, where watching counts
        // Real time passes between the two idles. The assertion below needs a recorded duration of
        // at least 1.
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        // Ends the player's lifecycle. The loop below then expects a start of
        // YoutubeAnalyticsService among the services it started.
        playing.pause().stop().destroy();
        Intent report;
        // Takes started services off the queue until one is the analytics service. If none was
        // started, report becomes null and the loop fails.
        do report = shadowOf(playing.get()).getNextStartedService(); while (!YoutubeAnalyticsService.class.getName().equals(report.getComponent().getClassName()));
        // Robolectric does not run started services, so the service is built from the intent and
        // given a start command with flags 0 and start id 1.
        Robolectric.buildService(YoutubeAnalyticsService.class, report).create().startCommand(0, 1);
        // The server then holds exactly one watch row, with the video id, the batch id as a string
        // and a nonzero duration.
        waitFor(() -> batches.tutor.rows("videoAnalytics").size() == 1);
        JsonObject watched = batches.tutor.rows("videoAnalytics").get(0);
        assertEquals("kXYiU_JCYtU", watched.get("videoId").getAsString());
        assertEquals(String.valueOf(batchId), watched.get("sourceId").getAsString());
        assertTrue(watched.get("duration").getAsInt() >= 1);
    }

    @Test
    public void aStudentFiltersTheFreeResourcesByTagAndSeesTheirVideos() throws Exception {
        shared.addResourceTag(101, 34, "Formulas");
        // Free resources folders use -1 for the batch and 0 for the owner. Only the first folder
        // carries tag 34.
        shared.addResourceFolder(101, -1, "Formula sheets", 0, 34);
        shared.addResourceFolder(101, -1, "Past papers", 0);
        JsonObject video = new JsonObject();
        video.addProperty("title", "Circular motion");
        // The video's batchCode is the one under which the free Videos tab lists it.
        video.addProperty("batchCode", "freeResources");
        batches.tutor.add("videos", video);
        // Signs the student in without enrolling them in any batch.
        StudentHomeActivity home = batches.batchesTab(StudentHomeActivity.class, AuthScreens.STUDENT, "Kiran", id -> { });
        // Nothing in the app shows the after-sign-up dialog that opens the free resources: the test shows it on the home.
        new AfterSignupFragment().show(home.getSupportFragmentManager(), "free");
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("free") != null);
        tap(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("free")).getDialog().findViewById(R.id.b_contact_sales));
        FreeResourcesActivity free = next(home, FreeResourcesActivity.class);
        // This screen keeps its tabs under tab_layout_payments, which is why tab is called with
        // that id.
        StudyMaterialFragment material = tab(free, R.id.tab_layout_payments, "Study material", StudyMaterialFragment.class);
        // Both free folders are listed before the filter is applied.
        waitFor(() -> names(material(material)).size() == 2);
        // option_1 on this screen starts the tag picker.
        free.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        waitFor(() -> shadowOf(free).peekNextStartedActivity() != null);
        pickTag(free, "Formulas");
        waitFor(() -> names(material(material)).equals(Arrays.asList("Formula sheets")));
        ResourcesFragment videos = tab(free, R.id.tab_layout_payments, "Videos", ResourcesFragment.class);
        waitFor(() -> BatchesTest.shows(laidOut(videos.recycler_view), "Circular motion"));
    }

    @Test
    public void aTutorUploadsAFileInAFoldersDetailsAndDeletesTheFolder() throws Exception {
        // Signs in without creating a batch. The callback sets tutorId before the folder below is
        // created with it.
        HomesTest.logIn(BatchesTest.backend, AuthScreens.TUTOR, "Deepa", id -> tutorId = id);
        int worksheets = shared.addResourceFolder(101, -1, "Worksheets", tutorId);
        // Nothing in the app starts the folder's details screen: the test starts it.
        FolderDetailActivity detail = Robolectric.buildActivity(FolderDetailActivity.class, new Intent()
                .putExtra("PARAM_ID", worksheets).putExtra("PARAM_FOLDER_NAME", "Worksheets")
                .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", new ArrayList<>())).setup().get();
        // The attachments card shows a dialog, and its document choice starts a picker for a
        // result.
        tap(detail.findViewById(R.id.cv_add_attachments));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_attach_doc));
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://downloads/kinematics.pdf");
        shadowOf(detail.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("%PDF-1.4".getBytes(StandardCharsets.UTF_8)));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(picked))));
        // One attachment is listed once the upload is done. The backend keeps the picked URI's
        // last segment as the file name.
        waitFor(() -> detail.docAttachmentsAdapter.getItemCount() == 1);
        assertEquals("kinematics.pdf", shared.resourceFiles(worksheets).get(0).get("fileName").getAsString());

        // Delete asks for confirmation. Confirming removes the folder and finishes the screen.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG) != null);
        tap(detail.deleteDialog.getDialog().findViewById(R.id.btn_positive));
        waitFor(detail::isFinishing);
        assertNull(shared.resourceFolder(worksheets));
    }

    /** Ticks a tag in the tag picker the screen opened and hands the picker's list back. */
    static void pickTag(Activity screen, String tag) {
        // Takes the picker start from the screen's queue, so the screen must have started the
        // picker already. The tag's text must match a checkbox exactly, or the lookup returns null
        // and setChecked fails.
        SelectTagsActivity tags = next(screen, SelectTagsActivity.class);
        ((CheckBox) find(tags.tagsContainer, tag)).setChecked(true);
        tap(find(tags.getWindow().getDecorView(), "DONE"));
        back(screen, tags);
    }

    /** Picks the option of the text in the bottom sheet the fragment shows. */
    static void option(Fragment host, String text) throws InterruptedException {
        // Polls the host's child fragments for a DialogFragment that has a dialog, and searches
        // that dialog's window for the text. The last match wins, and a one-slot array carries it
        // out of the lambda.
        View[] row = new View[1];
        waitFor(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments())
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) row[0] = find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
            return row[0] != null;
        });
        tap(row[0]);
    }

    /**
     * Searches depth first, a view before its children, for a TextView whose text matches exactly,
     * case included. Returns the first match, or null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Picks the item of the row's options menu in a study material list. */
    static void rowMenu(RecyclerView list, String name, String item) throws InterruptedException {
        // Waits for the row, then taps the options icon on every row that shows the name. The item
        // is picked from the latest popup menu by calling its click listener directly.
        waitFor(() -> names(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++)
            if (BatchesTest.shows(list.getChildAt(i), name)) tap(list.getChildAt(i).findViewById(R.id.iv_item_options));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (item.contentEquals(menu.getMenu().getItem(i).getTitle())) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
    }

    static String snackbar(BaseActivity screen) {
        // Reads the text of the snackbar the screen keeps in its snackbar field. That field must
        // have been set by a snackbar already shown.
        return ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
