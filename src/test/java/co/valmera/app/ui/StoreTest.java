/*
 * Robolectric UI tests that drive the app's course store against a local StandInBackend started
 * once for the whole class. Each test seeds organisation 101 through SharedScreens with
 * categories, courses, batches and users. It then signs a user in through HomesTest.logIn and
 * builds a home activity that has a single store tab. From there it walks the screens: it reads
 * the intent the current activity started last and builds that target with next. Assertions check
 * both what the views show and what the backend recorded, such as course fields, buyers, orders
 * and viewing activity. The backend is static and shared by every test, and setUp re-seeds the
 * same ids before each one.
 */
package co.valmera.app.ui;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static co.valmera.app.ui.HomeTabsTest.items;
import static co.valmera.app.ui.HomeTabsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity;
import co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions.StoreFacultyPermissionActivity;
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity;
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity;
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity;
import co.valmera.app.ui.fees.FeesTest;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.razorpay.Checkout;

import java.util.function.IntConsumer;

import backend.AuthScreens;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course store: the store tabs, categories, listing and filters, a course's page, buying, and the tutor's course. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Ids the tests look records up by, so each must differ from the others. ALGEBRA and GEOMETRY
     * are seeded under MATHS as parent. DRAFT is the unpublished course, and TUTOR becomes the
     * createdBy of every seeded course.
     */
    static final int TUTOR = 9101, MATHS = 11, ALGEBRA = 12, GEOMETRY = 13, ALGEBRA_COURSE = 501, GEOMETRY_COURSE = 502, DRAFT = 503;
    static StandInBackend backend;
    /**
     * Rebuilt in setUp from the static backend, so each test seeds through a fresh SharedScreens.
     */
    SharedScreens shared;
    /**
     * Kept by tutorsCourse so that a test can reopen the same tutor home's drawer after the course
     * screen has finished.
     */
    HomeActivity tutorHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        // The property is set before any activity is built, so the app's requests go to this
        // backend's base URL.
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that later test classes in the same JVM do not see a URL for a server that
        // has stopped.
        System.clearProperty("valmera.api.url");
    }

    /** Maths with Algebra and Geometry under it; Ravi's published courses in each, and his draft. */
    @Before
    public void setUp() {
        // The store flag is switched on in organisation 101's details before any user, category or
        // course is seeded for it.
        backend.addOrganization(101, "valmera").details.addProperty("isStoreEnabled", 1);
        shared = SharedScreens.of(backend);
        // The tutor created here has the id TUTOR, which the seeded courses below use as their
        // createdBy.
        shared.addUser(101, TUTOR, AuthScreens.TUTOR, "Ravi", "9700091010");
        // Maths is given parent -1, while Algebra and Geometry name MATHS as their parent.
        shared.addStoreCategory(101, MATHS, "Maths", -1);
        shared.addStoreCategory(101, ALGEBRA, "Algebra", MATHS);
        shared.addStoreCategory(101, GEOMETRY, "Geometry", MATHS);
        JsonObject algebra = course(TUTOR, 1, MATHS, ALGEBRA);
        // Only the algebra course gets a share URL, and the purchase test reads it back from the
        // share intent.
        algebra.addProperty("shareUrl", "https://valmera.example/courses/501");
        shared.addCourse(101, ALGEBRA_COURSE, "Algebra crash course", 499, algebra);
        shared.addCourse(101, GEOMETRY_COURSE, "Geometry basics", 199, course(TUTOR, 1, MATHS, GEOMETRY));
        // No categories are passed, so the draft gets an empty categoryIds array, and isPublished
        // 0 keeps it out of the student store.
        shared.addCourse(101, DRAFT, "Trigonometry draft", 300, course(TUTOR, 0));
    }

    /**
     * Builds the JSON fields SharedScreens.addCourse takes besides id, name and price. The varargs
     * become categoryIds; for example course(TUTOR, 1, MATHS, ALGEBRA) gives [11, 12]. The fixed
     * description is the text the detail test waits for.
     */
    static JsonObject course(int tutor, int published, int... categories) {
        JsonObject course = new JsonObject();
        course.addProperty("createdBy", tutor);
        course.addProperty("isPublished", published);
        course.addProperty("lifetime", 1);
        course.addProperty("description", "Ten lessons with worked examples");
        JsonArray ids = new JsonArray();
        for (int id : categories) ids.add(id);
        course.add("categoryIds", ids);
        return course;
    }

    /** A user of the type signs in (set up further by setUp) and opens their home with the one tab. */
    <T extends BaseHomeActivity> T home(Class<T> type, int userType, String screen, IntConsumer setUp) throws InterruptedException {
        // The tabs are set before logging in, so the home built below reads a single store tab
        // that opens the given screen.
        shared.setHomeTabs(101, userType, "Store", screen);
        // The callback receives the new user's id, which lets a test seed data that depends on
        // that id before the home exists.
        HomesTest.logIn(backend, userType, "Asha", setUp);
        // setup() runs the activity through create, start and resume. The menu check below then
        // waits for the tabs to arrive.
        T home = Robolectric.buildActivity(type).setup().get();
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        return home;
    }

    /**
     * A depth-first search that returns the first shown TextView whose text contains the
     * substring, or null if there is none. Because it matches on containment, "Algebra" also
     * matches "Algebra crash course" or "Algebra batch" if that comes first in tree order.
     * isShown() skips views that are hidden or whose ancestors are hidden.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static View root(Activity activity) {
        // Only the activity's own window is searched. Dialogs have their own windows, which is why
        // the tests pass a dialog's decor view instead.
        return activity.getWindow().getDecorView();
    }

    /** Clicks the row (or view) showing the text, once the screen shows it. */
    static void click(View root, String text) throws InterruptedException {
        // The lambda's match is not kept, so the view is looked up again once the wait succeeds.
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
        // Running the main looper's pending tasks lets work posted by the tap finish before the
        // caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, built and set up. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the following start. If nothing was started it returns null and getComponent
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the very intent that was started, so it receives the extras
        // the caller put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A drawer option of the organisation whose deeplink opens the screen with paramOne. */
    static void addDrawerOption(String name, String screen, String paramOne) {
        JsonObject option = new JsonObject();
        option.addProperty("name", name);
        JsonObject link = new JsonObject();
        link.addProperty("screen", screen);
        link.addProperty("paramOne", paramOne);
        option.add("deeplink", link);
        // Each call builds a fresh one-element array and sets it as the drawer, so
        // openDrawerOption's first row is always this option.
        JsonArray drawer = new JsonArray();
        drawer.add(option);
        backend.addOrganization(101, "valmera").details.add("drawer", drawer);
    }

    public static void openDrawerOption(BaseHomeActivity home) {
        // Opening without animation, then idling, leaves the drawer open at once.
        home.drawer_layout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = home.rv_drawer_options;
        // The RecyclerView is measured and laid out at a fixed 480 by 800, so it creates its rows.
        // Without this, getChildAt(0) could return null.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 800);
        tap(options.getChildAt(0));
    }

    @Test
    public void theStoreTabsListThePublishedCoursesTheLegacyOneWithoutPrices() throws Exception {
        StudentHomeActivity store = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> { });
        // The store card shows the tutor's name and the price; the draft seeded in setUp must not
        // appear.
        waitFor(() -> shows(root(store), "Algebra crash course") && shows(root(store), "Ravi · ₹499"));
        assertNull(find(root(store), "Trigonometry draft"));

        StudentHomeActivity legacy = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE_OLD", id -> { });
        waitFor(() -> shows(root(legacy), "Geometry basics"));
        // The legacy store screen lists the same courses, but no "₹" appears anywhere on it.
        assertNull(find(root(legacy), "₹"));
    }

    @Test
    public void aStudentFindsACourseThroughItsCategoryItsChipsAndThePriceFilter() throws Exception {
        // paramOne carries the Maths id, so the category screen lists its two child categories.
        addDrawerOption("All categories", "CATEGORY_LISTING", String.valueOf(MATHS));
        StudentHomeActivity home = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> { });
        openDrawerOption(home);
        CategoryListingActivity categories = next(home, CategoryListingActivity.class);
        waitFor(() -> items(categories, R.id.rv_categories) == 2);
        // This clicks the category row, which is the first shown text containing "Algebra" on this
        // screen.
        click(root(categories), "Algebra");

        CourseListingActivity listing = next(categories, CourseListingActivity.class);
        waitFor(() -> items(listing, R.id.rvCourses) == 1 && shows(root(listing), "Algebra crash course"));
        // On the listing this matches the Geometry chip, which replaces the single shown course
        // with the geometry one.
        click(root(listing), "Geometry");
        waitFor(() -> items(listing, R.id.rvCourses) == 1 && shows(root(listing), "Geometry basics"));

        // The filter icon opens a dialog sheet, so the clicks below search that dialog's window
        // rather than the activity's.
        tap(listing.findViewById(R.id.iv_filter));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The two clicks tick both subcategories, so the category filter alone would keep both
        // courses.
        click(sheet.getWindow().getDecorView(), "Algebra");
        click(sheet.getWindow().getDecorView(), "Geometry");
        ViewGroup filters = sheet.findViewById(R.id.ll_generic_filters);
        ViewGroup range = null;
        // The loop keeps the last LinearLayout child of the filter list, and the test treats it as
        // the price range. If there is none, range stays null and the next line throws.
        for (int i = 0; i < filters.getChildCount(); i++) if (filters.getChildAt(i) instanceof android.widget.LinearLayout) range = (ViewGroup) filters.getChildAt(i);
        ((TextView) range.getChildAt(0)).setText("300");
        tap(sheet.findViewById(R.id.btn_apply_filters));
        waitFor(() -> items(listing, R.id.rvCourses) == 1 && shows(root(listing), "Algebra crash course"));
    }

    @Test
    public void aCoursesPageShowsItsPriceAndBuyingEndsUnpaidUnlessThePaymentGoesThrough() throws Exception {
        // A one-element array lets the login callback store the student's id, since a lambda can
        // only capture effectively final locals.
        int[] student = new int[1];
        StudentHomeActivity home = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> student[0] = id);
        click(root(home), "Algebra crash course");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        waitFor(() -> shows(root(detail), "Ten lessons with worked examples"));
        // The button text embeds the course price of 499 that setUp seeded.
        assertEquals("Buy now for ₹499/-", ((TextView) detail.findViewById(R.id.btn_purchase)).getText().toString());
        assertTrue(detail.findViewById(R.id.tv_final_price).isShown());
        tap(detail.findViewById(R.id.ll_share_course));
        // The share goes through a chooser, and the actual send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://valmera.example/courses/501", share.getStringExtra(Intent.EXTRA_TEXT));

        // No successful checkout has been set up yet, so the payment screen finishes straight away
        // as cancelled.
        tap(detail.findViewById(R.id.btn_purchase));
        CommonOnlinePayActivity pay = next(detail, CommonOnlinePayActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        // A failed payment must not record the student as a buyer.
        assertEquals(0, shared.course(ALGEBRA_COURSE).getAsJsonArray("buyers").size());

        // After this call the next payment screen ends with RESULT_OK, carrying the given payment
        // id.
        Checkout.payNextCheckout("pay_test_1");
        tap(detail.findViewById(R.id.btn_purchase));
        CommonOnlinePayActivity paid = next(detail, CommonOnlinePayActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // Robolectric does not pass results between activities built separately, so the payment
        // screen's result is handed to the detail screen by hand.
        shadowOf(detail).receiveResult(paid.getIntent(), Activity.RESULT_OK, shadowOf(paid).getResultIntent());
        // On a successful result the detail screen finishes and restarts itself; next picks up the
        // restarted copy as the bought page.
        waitFor(detail::isFinishing);
        assertTrue(shared.course(ALGEBRA_COURSE).getAsJsonArray("buyers").contains(new JsonPrimitive(student[0])));
        CourseDetailActivity bought = next(detail, CourseDetailActivity.class);
        waitFor(() -> bought.findViewById(R.id.ll_download_receipt).isShown());
        assertEquals("₹ 499/-", ((TextView) bought.findViewById(R.id.tv_amount_paid)).getText().toString());
        // The receipt data must name this student and only the algebra course, serialised as
        // [501].
        JsonObject receipt = FeesTest.downloadReceipt(bought.findViewById(R.id.ll_download_receipt)).getAsJsonObject("data");
        assertEquals(student[0], receipt.get("userId").getAsInt());
        assertEquals("[" + ALGEBRA_COURSE + "]", receipt.get("courseIds").toString());
    }

    /** A tutor signs in and opens their draft course from the store's course listing (a drawer option). */
    OnlineBatchDetailActivity tutorsCourse() throws InterruptedException {
        addDrawerOption("My courses", "COURSE_LISTING", "");
        // In the callback the draft is added again under the same DRAFT id. This time createdBy is
        // the signed-in tutor's id, so that tutor owns it, and it carries resell permissions and
        // faculty rules.
        tutorHome = home(HomeActivity.class, AuthScreens.TUTOR, "SCREEN_STORE", id -> {
            JsonObject draft = course(id, 0);
            // The single Price permission starts at status 0; the edit test expects it to become 1
            // after the tutor taps it.
            draft.add("sharedPermissions", JsonParser.parseString("[{key: 'price', label: 'Price', description: 'Resellers set their own price', status: 0}]"));
            // The faculty test later expects the dontList entry to be shown with a leading cross.
            draft.add("facultyPermission", JsonParser.parseString("{text: 'What faculties may do', line1: 'Faculties teach this course',"
                    + " doList: ['Add videos and tests'], dontList: ['Change the price']}"));
            shared.addCourse(101, DRAFT, "Trigonometry draft", 300, draft);
        });
        openDrawerOption(tutorHome);
        CourseListingActivity tutorListing = next(tutorHome, CourseListingActivity.class);
        click(root(tutorListing), "Trigonometry draft");
        OnlineBatchDetailActivity course = next(tutorListing, OnlineBatchDetailActivity.class);
        // The options icon is the signal that the course has loaded for its owner; option taps it
        // next.
        waitFor(() -> course.findViewById(R.id.iv_course_options).getVisibility() == View.VISIBLE);
        return course;
    }

    /** Picks an option of the course's options sheet; returns the dialog showing after it. */
    static Dialog option(OnlineBatchDetailActivity course, int option) {
        // Two dialogs are involved: the options sheet, then whatever the picked option opens. When
        // an option starts an activity instead, callers ignore the returned dialog.
        tap(course.findViewById(R.id.iv_course_options));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(option));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTutorSetsTheirCoursesPriceCategoryAndResellPermissionThenPublishesIt() throws Exception {
        OnlineBatchDetailActivity course = tutorsCourse();
        option(course, R.id.tv_option_edit);
        EditCourseActivity edit = next(course, EditCourseActivity.class);
        TextView price = edit.findViewById(R.id.et_price);
        // The seeded price of 300 is shown as the decimal "300.0".
        waitFor(() -> "300.0".contentEquals(price.getText()));
        price.setText("0");
        // A price of 0 sets an error on the field at once. Saving is then refused with a toast,
        // and the backend keeps 300.
        assertEquals("Course price can't be 0", String.valueOf(price.getError()));
        tap(edit.findViewById(R.id.b_done));
        assertEquals("Please input correct price", ShadowToast.getTextOfLatestToast());
        assertEquals(300, shared.course(DRAFT).get("price").getAsInt());

        Waits.idle(); // the categories to pick from have loaded
        // The category picker opens from the empty category slot and offers Maths, which ends up
        // in the saved categoryIds.
        click(root(edit), "New Empty Category");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Maths");
        price.setText("450");
        // The lookup is limited to the sharing header, so the edit link of the course-sharing
        // section is the one tapped.
        tap(edit.findViewById(R.id.ll_header_course_sharing).findViewById(R.id.tv_section_edit_permission));
        CourseResellPermissionsActivity permissions = next(edit, CourseResellPermissionsActivity.class);
        click(root(permissions), "Price");
        tap(permissions.findViewById(R.id.btn_done));
        // The permissions result is handed back by hand. Clicking Price turned the permission's
        // status from 0 to 1, as asserted below.
        shadowOf(edit).receiveResult(permissions.getIntent(), Activity.RESULT_OK, shadowOf(permissions).getResultIntent());
        tap(edit.findViewById(R.id.b_done));
        waitFor(edit::isFinishing);
        JsonObject saved = shared.course(DRAFT);
        assertEquals(450, saved.get("price").getAsInt());
        assertTrue(saved.getAsJsonArray("categoryIds").contains(new JsonPrimitive(MATHS)));
        assertEquals(1, saved.getAsJsonArray("sharedPermissions").get(0).getAsJsonObject().get("status").getAsInt());

        // Returning RESULT_OK from the edit makes the course page reload and show the new price of
        // 450.
        shadowOf(course).receiveResult(edit.getIntent(), Activity.RESULT_OK, new Intent());
        waitFor(() -> shows(root(course), "₹ 450.0"));
        // Publishing asks for confirmation; its positive button sets isPublished to 1 in the
        // backend.
        tap(option(course, R.id.tv_option_publish).findViewById(R.id.btn_positive));
        waitFor(() -> shared.course(DRAFT).get("isPublished").getAsInt() == 1);
        StudentHomeActivity store = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> { });
        // A student's store card shows the price as "₹450", with no space or decimal, unlike the
        // tutor's course page.
        waitFor(() -> shows(root(store), "Trigonometry draft") && find(root(store), "₹450") != null);
    }

    @Test
    public void aTutorFeaturesTheirCourseSharesItsPaymentLinkAndRemovesItFromTheStore() throws Exception {
        OnlineBatchDetailActivity course = tutorsCourse();
        option(course, R.id.tv_option_featured);
        // has() is checked before get(), because the draft has no isFeatured field until the
        // option is saved.
        waitFor(() -> shared.course(DRAFT).has("isFeatured") && shared.course(DRAFT).get("isFeatured").getAsInt() == 1);

        option(course, R.id.tv_option_share_payment);
        Intent share = shadowOf(course).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The payment link text ends in the course path with the draft's id 503.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/course/" + DRAFT));

        tap(option(course, R.id.tv_option_delete).findViewById(R.id.btn_positive));
        waitFor(course::isFinishing);
        // Deleting removes the course from the backend; the course screen finishes once the
        // confirm is tapped.
        assertNull(shared.course(DRAFT));
        // The drawer is reopened on the tutor home kept by tutorsCourse, and the listing must now
        // hold only the two published courses.
        openDrawerOption(tutorHome);
        CourseListingActivity listing = next(tutorHome, CourseListingActivity.class);
        waitFor(() -> items(listing, R.id.rvCourses) == 2);
        assertNull(find(root(listing), "Trigonometry draft"));
    }

    static View lock(Activity content, String name) {
        // The name's text view is taken to sit two levels below its row, and the lock icon is
        // looked up within that row. If the name is not shown, find returns null and this throws.
        return ((View) find(root(content), name).getParent().getParent()).findViewById(R.id.iv_content_lock);
    }

    @Test
    public void aCoursesContentsAreLockedAndBuyingThemGoesThroughTheStateAndTheBundleEndingUnpaid() throws Exception {
        shared.addBatch(101, 7101, "ALG1", "Algebra batch", TUTOR);
        shared.addBatchToCourse(7101, ALGEBRA_COURSE);
        JsonObject algebra = course(TUTOR, 1, MATHS, ALGEBRA);
        // Chapter 1 is a folder holding the Intro (a preview) and the Quiz (not a preview);
        // Syllabus sits at the top level and is not a preview.
        algebra.add("contents", JsonParser.parseString("[{id: 1, name: 'Chapter 1', contentType: 1}, {id: 4, name: 'Syllabus', contentType: 3},"
                + " {id: 2, name: 'Intro', contentType: 2, parentFolderId: 1, isPreview: 1}, {id: 3, name: 'Quiz', contentType: 4, parentFolderId: 1}]"));
        shared.addCourse(101, ALGEBRA_COURSE, "Algebra crash course", 499, algebra);
        // One tax state is seeded, so the state picker shown before buying offers a single choice.
        shared.setTaxStates(101, JsonParser.parseString("[{name: 'Karnataka', key: 'KA'}]").getAsJsonArray());
        StudentHomeActivity home = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> { });
        click(root(home), "Algebra crash course");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        click(root(detail), "Algebra batch");

        ContentActivity content = next(detail, ContentActivity.class);
        waitFor(() -> shows(root(content), "Syllabus"));
        // Syllabus is not a preview, so its lock shows; Intro is a preview, so its lock is gone.
        assertEquals(View.VISIBLE, lock(content, "Syllabus").getVisibility());
        click(root(content), "Chapter 1");
        waitFor(() -> shows(root(content), "Intro") && shows(root(content), "Quiz"));
        assertEquals(View.GONE, lock(content, "Intro").getVisibility());
        // Tapping locked content starts buying: first a state picker dialog, then the bundle
        // screen.
        click(root(content), "Quiz");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Karnataka");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom));

        waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
        RecommendBundleCourseActivity bundle = next(content, RecommendBundleCourseActivity.class);
        waitFor(() -> shows(root(bundle), "PAY 499"));
        assertEquals("499", ((TextView) bundle.findViewById(R.id.selectedCourse).findViewById(R.id.tv_striked_price_text)).getText().toString());
        // Geometry is added to the bundle; the order below then lists both course ids.
        click(root(bundle), "Geometry basics");
        tap(bundle.findViewById(R.id.btn_bottom));
        waitFor(() -> shadowOf(bundle).peekNextStartedActivity() != null);
        // The amount is 499 × 100 = 49900.
        assertEquals(49900L, shadowOf(bundle).peekNextStartedActivity().getLongExtra("PARAM_AMOUNT", 0)); // in paise, as every checkout
        CommonOnlinePayActivity pay = next(bundle, CommonOnlinePayActivity.class);
        // No successful checkout was set up, so the payment screen's own cancelled result is
        // handed back, and the bundle screen finishes.
        shadowOf(bundle).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(bundle.isFinishing());
        JsonObject order = shared.orders().get(0);
        assertEquals("created", order.get("status").getAsString());
        assertEquals(2, order.getAsJsonArray("courseIds").size());
        // The order stays in "created" with both courses, and no buyer is recorded for the algebra
        // course.
        assertEquals(0, shared.course(ALGEBRA_COURSE).getAsJsonArray("buyers").size());
    }

    @Test
    public void aStudentWatchesAPreviewVideoOnlineAndTheServerGetsWhereTheyStopped() throws Exception {
        shared.addBatch(101, 7102, "ALG2", "Algebra evening", TUTOR);
        shared.addBatchToCourse(7102, ALGEBRA_COURSE);
        JsonObject algebra = course(TUTOR, 1, MATHS, ALGEBRA);
        // Only the Intro carries a video URL and format, and it is a preview, so a student who has
        // not paid can play it.
        algebra.add("contents", JsonParser.parseString("[{id: 1, name: 'Chapter 1', contentType: 1},"
                + " {id: 2, name: 'Intro', contentType: 2, parentFolderId: 1, isPreview: 1, url: 'https://valmera.example/intro.mp4', format: 'mp4'}]"));
        shared.addCourse(101, ALGEBRA_COURSE, "Algebra crash course", 499, algebra);
        int[] student = new int[1];
        StudentHomeActivity home = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> student[0] = id);
        click(root(home), "Algebra crash course");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        click(root(detail), "Algebra evening");
        ContentActivity content = next(detail, ContentActivity.class);
        click(root(content), "Chapter 1");
        click(root(content), "Intro");
        OnlineExoPlayerActivity player = next(content, OnlineExoPlayerActivity.class);
        // Leaving the player is what makes it report the viewing; the wait below looks for a VIEW
        // record for this student, content 2 and the algebra course.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        waitFor(() -> shared.subscriberActivity().stream().anyMatch(a -> a.get("userId").getAsInt() == student[0] && a.get("contentId").getAsInt() == 2
                && a.get("courseId").getAsInt() == ALGEBRA_COURSE && "VIEW".equals(a.get("activityType").getAsString())));
    }

    @Test
    public void aTutorAddsAFacultyToTheirCourseSeesWhatFacultiesMayDoAndRemovesThem() throws Exception {
        // The second tutor is added before tutorsCourse runs, so they can be picked as a faculty.
        shared.addUser(101, 9102, AuthScreens.TUTOR, "Meena", "9700091020");
        OnlineBatchDetailActivity course = tutorsCourse();
        tap(course.findViewById(R.id.tv_course_faculties));
        StoreFacultiesActivity faculties = next(course, StoreFacultiesActivity.class);
        // The add button is tapped only after loading ends and it is visible.
        waitFor(() -> !faculties.isLoading() && faculties.findViewById(R.id.tv_add_faculty).getVisibility() == View.VISIBLE);
        tap(faculties.findViewById(R.id.tv_add_faculty));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Meena");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitFor(() -> items(faculties, R.id.rv_store_faculties) == 1 && shows(root(faculties), "Meena"));
        assertTrue(shared.course(DRAFT).getAsJsonArray("faculties").contains(new JsonPrimitive(9102)));

        click(root(faculties), "What faculties may do");
        StoreFacultyPermissionActivity permission = next(faculties, StoreFacultyPermissionActivity.class);
        // Rules from the dontList appear prefixed with a cross and two spaces.
        waitFor(() -> shows(root(permission), "Faculties teach this course") && find(root(permission), "✗  Change the price") != null);

        // findViewById returns the first row's remove icon, which is the only row here.
        tap(faculties.findViewById(R.id.iv_remove_faculty));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitFor(() -> items(faculties, R.id.rv_store_faculties) == 0);
        assertEquals(0, shared.course(DRAFT).getAsJsonArray("faculties").size());
    }

    /** Before the student signs in, a tutor signs in and recommends their course to them (by name) from its options. */
    void recommendTo(String student) throws InterruptedException {
        OnlineBatchDetailActivity course = tutorsCourse();
        option(course, R.id.tv_option_recommend);
        RecommendCourseActivity recommend = next(course, RecommendCourseActivity.class);
        ((TextView) recommend.findViewById(R.id.et_recommend_title)).setText("Try trigonometry");
        ((TextView) recommend.findViewById(R.id.et_recommend_text)).setText("Ten lessons to start with");
        tap(recommend.findViewById(R.id.b_done));
        // Saving with no recipient is refused with this toast, before any recipient is picked.
        assertEquals("Please Select atleast one recipient", ShadowToast.getTextOfLatestToast());
        tap(recommend.findViewById(R.id.iv_add_recipient));
        RecommendReceiptActivity recipients = next(recommend, RecommendReceiptActivity.class);
        ((TextView) recipients.findViewById(R.id.et_search_users)).setText(student);
        waitFor(() -> items(recipients, R.id.rv_recommend_users) == 1);
        // The search is limited to the list, so the search field, which also contains the name, is
        // not clicked.
        click(recipients.findViewById(R.id.rv_recommend_users), student);
        tap(recipients.findViewById(R.id.btn_done_recipients));
        // The picked recipients come back through a result handed over by hand; the second done
        // then saves the recommendation and finishes the screen.
        shadowOf(recommend).receiveResult(recipients.getIntent(), Activity.RESULT_OK, shadowOf(recipients).getResultIntent());
        tap(recommend.findViewById(R.id.b_done));
        waitFor(recommend::isFinishing);
    }

    @Test
    public void aTutorRecommendsACourseToAStudentWhoSeesItInTheirNotifications() throws Exception {
        shared.setHomeTabs(101, AuthScreens.STUDENT, "Store", "SCREEN_STORE");
        // The recommendation runs inside the login callback, once the student's id exists and
        // before their home is built.
        int student = HomesTest.logIn(backend, AuthScreens.STUDENT, "Kavya", id -> {
            try {
                recommendTo("Kavya");
            } catch (InterruptedException e) {
                // IntConsumer cannot throw checked exceptions, so the interruption is rethrown as
                // an AssertionError to fail the test.
                throw new AssertionError(e);
            }
        });
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        // The newest recommendation's first recipient must be the student who signed in.
        assertEquals(student, shared.recommendations().get(shared.recommendations().size() - 1).getAsJsonArray("recipients").get(0).getAsJsonObject().get("id").getAsInt());
        waitFor(() -> home.bottomNavigationView.getMenu().size() > 0);
        tap(home.findViewById(R.id.iv_notification_panel));
        NotificationPanelActivity panel = next(home, NotificationPanelActivity.class);
        waitFor(() -> find(root(panel), "Ten lessons to start with") != null);
    }

    @Test
    public void anOnlineBatchsSettingsDeleteTheBatchAndOpenItsTabOrder() throws Exception {
        // The batch and course are seeded in the callback with the signed-in tutor's id, so the
        // course belongs to the viewer.
        HomeActivity home = home(HomeActivity.class, AuthScreens.TUTOR, "SCREEN_STORE", id -> {
            shared.addBatch(101, 7201, "ONL1", "Online batch", id);
            shared.addBatchToCourse(7201, ALGEBRA_COURSE);
            shared.addCourse(101, ALGEBRA_COURSE, "Algebra crash course", 499, course(id, 1, MATHS, ALGEBRA));
        });
        click(root(home), "Algebra crash course");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        click(root(detail), "Online batch");
        assertFalse(detail.findViewById(R.id.btn_purchase).isShown()); // their own course: nothing to buy
        OnlineBatchDetailActivity batch = next(detail, OnlineBatchDetailActivity.class);
        View open = batch.findViewById(R.id.iv_batch_settings);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        tap(open);
        OnlineBatchSettingsActivity settings = next(batch, OnlineBatchSettingsActivity.class);
        tap(settings.findViewById(R.id.ll_reorder_tabs));
        // The tab-order screen is checked by its class name as a string.
        assertEquals("co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings.findViewById(R.id.ll_delete));
        shadowOf(Looper.getMainLooper()).idle();
        // The delete confirmation is a ConfirmDialog fragment found by its tag, not a plain
        // Dialog, so ShadowDialog would not see it.
        tap(((ConfirmDialog) settings.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG)).getView().findViewById(R.id.btn_positive));
        waitFor(settings::isFinishing);
        // The settings screen finishes with result code 70; handing it to the batch screen makes
        // that screen finish too.
        assertEquals(70, shadowOf(settings).getResultCode());
        shadowOf(batch).receiveResult(settings.getIntent(), 70, null);
        assertTrue(batch.isFinishing());
    }

    @Test
    public void aStoreTestsReportShowsTheStudentsAttempts() throws Exception {
        // The first attempt scored 38 of 50 at rank 4, and the last scored 45 of 50 at rank 2.
        JsonObject stats = JsonParser.parseString("{resultLabel: 'Passed', firstAttempt: {scoredMarks: 38, maxMarks: 50, rank: 4},"
                + " lastAttempt: {scoredMarks: 45, maxMarks: 50, rank: 2}}").getAsJsonObject();
        shared.addBatch(101, 7103, "ALG3", "Algebra weekend", TUTOR);
        shared.addBatchToCourse(7103, ALGEBRA_COURSE);
        JsonObject algebra = course(TUTOR, 1, MATHS, ALGEBRA);
        // The quiz is a preview with a test id whose stats are seeded for the student below, with
        // 2 attempts remaining.
        algebra.add("contents", JsonParser.parseString("[{id: 3, name: 'Quiz', contentType: 4, isPreview: 1, testId: 'bt-77',"
                + " totalAttempts: 1, numberOfAttemptsRemaining: 2}]"));
        shared.addCourse(101, ALGEBRA_COURSE, "Algebra crash course", 499, algebra);
        // The stats are stored against the student's id and the test id "bt-77", so only this
        // student's report shows them.
        StudentHomeActivity home = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> shared.setStoreTestStats(id, "bt-77", stats));
        click(root(home), "Algebra crash course");
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        click(root(detail), "Algebra weekend");
        ContentActivity content = next(detail, ContentActivity.class);
        click(root(content), "Quiz"); // a test the student has taken opens its report
        StoreTestStatsActivity report = next(content, StoreTestStatsActivity.class);
        waitFor(() -> "Passed".contentEquals(((TextView) report.findViewById(R.id.tv_label_result)).getText()));
        // The scored marks come from the first attempt's 38 and are shown as "38.0". The projected
        // rank comes from the last attempt's rank of 2, and the attempts line uses
        // numberOfAttemptsRemaining.
        assertEquals("38.0", ((TextView) report.findViewById(R.id.tv_scored_marks)).getText().toString());
        assertEquals("You have 2 more attempts left.", ((TextView) report.findViewById(R.id.tvReattemptsLeft)).getText().toString());
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_obtained_rank_projected)).getText().toString());
    }

    @Test
    public void theFiltersViewAllSearchesTheStoresCategoriesAndThePickedOneFiltersTheCourses() throws Exception {
        addDrawerOption("All courses", "COURSE_LISTING", "");
        StudentHomeActivity home = home(StudentHomeActivity.class, AuthScreens.STUDENT, "SCREEN_STORE", id -> { });
        openDrawerOption(home);
        CourseListingActivity listing = next(home, CourseListingActivity.class);
        // The filter sheet is opened only once the listing has its generic filters, so that "View
        // all" exists.
        waitFor(() -> shows(root(listing), "Algebra crash course") && shows(root(listing), "Geometry basics") && !listing.getGenericFilters().isEmpty());
        tap(listing.findViewById(R.id.iv_filter));
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View all");
        AllFiltersActivity picker = next(listing, AllFiltersActivity.class);
        // The picker lists all three store categories: Maths, Algebra and Geometry.
        waitFor(() -> items(picker, R.id.rvAllFilters) == 3);
        ((TextView) picker.findViewById(R.id.et_search)).setText("geo");
        // Searching "geo" leaves only Geometry, so the search ignores case.
        waitFor(() -> items(picker, R.id.rvAllFilters) == 1);
        click(root(picker), "Geometry");
        tap(picker.findViewById(R.id.btn_done));
        // The result carries a Map keyed by category id; containsKey boxes GEOMETRY to Integer, so
        // the keys must be Integers for this to pass.
        assertTrue(((java.util.Map<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra(AllFiltersActivity.EXTRA_SELECTED_IDS)).containsKey(GEOMETRY));
        shadowOf(listing).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Handing the picker's result to the listing filters it down to the geometry course.
        waitFor(() -> shows(root(listing), "Geometry basics") && !shows(root(listing), "Algebra crash course"));
    }
}
