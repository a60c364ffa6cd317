/*
 * Drives the tutor's coupon screens against a StandInBackend shared by the class, and checks both
 * what each screen shows and what the backend's coupon rows hold afterwards. setUp empties the
 * coupons and store-courses tables, puts the coupon list and coupon help in the drawer and logs a
 * tutor in. Helpers write users, students, courses, coupons and redemptions directly into the
 * backend's tables through TutorScreens. next follows a screen change: it waits for the started
 * intent, checks the target class and builds that activity from the intent. list waits until a
 * RecyclerView's adapter holds a given row count and lays the list out so that getChildAt returns
 * rows. Codes typed in lower case are looked up in upper case in the stored rows.
 */
package co.valmera.app.ui.coupons;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.HomesTest;
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory;
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses;
import co.valmera.app.ui.tutor.couponManagement.couponShare.CouponShare;
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.llp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/**
 * The coupon screens. A tutor opens the coupon list and its help from the drawer; nothing
 * in the app starts the share screen, so the test starts it directly; every other screen is opened
 * from them as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * Static, so one backend is shared by every test in the class and stopped after the last one.
     */
    static StandInBackend backend;
    TutorScreens tutor;
    /**
     * The logged-in tutor's user id, which coupon() writes as createdBy.
     */
    int tutorId;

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

    /** Each test starts from no coupons and no courses, so that the lists hold only its own. */
    @Before
    public void setUp() throws Exception {
        // Both screens are added to the drawer under their screen names, which listing() and the
        // help test use to find them.
        HomesTest.offerInDrawer(backend, "SCREEN_COUPONS", "SCREEN_COUPON_HELP");
        tutor = TutorScreens.of(backend);
        // Clearing both tables makes row counts such as the single coupon in list(..., 1) exact.
        tutor.clear("coupons");
        tutor.clear("storeCourses");
        tutorId = HomesTest.logIn(backend, AuthScreens.TUTOR, "Kavya", id -> { });
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
    }

    /** The coupon list, from the tutor home's drawer. */
    CouponListing listing() throws InterruptedException {
        return HomesTest.fromDrawer(HomeActivity.class, "SCREEN_COUPONS", CouponListing.class);
    }

    /** A student, as a user and a student record; returns the user's id. */
    int student(String name) {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        // The mobile is built from the name's hash, so different names normally get different
        // numbers. Math.abs drops the sign of a negative hash.
        user.addProperty("mobile", "98" + Math.abs(name.hashCode()));
        user.addProperty("type", 1);
        int id = tutor.add("users", user).get("id").getAsInt();
        // The student record copies the user's fields and takes the user's id, so both tables
        // refer to the same person.
        JsonObject student = user.deepCopy();
        student.addProperty("id", id);
        tutor.add("students", student);
        return id;
    }

    int course(String name, int price) {
        JsonObject course = new JsonObject();
        course.addProperty("name", name);
        course.addProperty("price", price);
        // The id comes from the store-courses table, and the store's own course reuses it.
        int id = tutor.add("storeCourses", course).get("id").getAsInt();
        SharedScreens.of(backend).addCourse(101, id, name, price, null); // the store's course too, whose prices the price filter spans
        return id;
    }

    /** A coupon of this tutor as the stand-in keeps one: 10% off, private, active from a minute ago. */
    JsonObject coupon(String code) {
        return coupon(code, true);
    }

    /**
     * The flag sets isActive, and every other field matches the one-argument form.
     */
    JsonObject coupon(String code, boolean active) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("name", "Festive offer");
        coupon.addProperty("code", code);
        coupon.addProperty("discountType", "PERCENTAGE");
        coupon.addProperty("amount", 10);
        coupon.addProperty("couponType", "PRIVATE");
        // Starting a minute in the past means the coupon is already running when the screens load.
        coupon.addProperty("startDateTime", String.valueOf(System.currentTimeMillis() - 60000));
        coupon.addProperty("endDateTime", "-1");
        coupon.addProperty("isActive", active);
        coupon.addProperty("totalLimit", 100);
        coupon.addProperty("userLimit", 1);
        coupon.addProperty("minimumCartValueAllowed", 1);
        coupon.addProperty("createdBy", tutorId);
        // Returns the row as the backend stored it, including the id it assigned.
        return tutor.add("coupons", coupon);
    }

    JsonObject stored(String code) {
        // A linear scan that returns the first row whose code matches exactly, case included, or
        // null when none matches.
        for (JsonObject row : tutor.rows("coupons")) if (code.equals(row.get("code").getAsString())) return row;
        return null;
    }

    /** The screen the activity started (waiting for it), set up from its intent. */
    static <A extends Activity> A next(Activity from, Class<A> type) throws InterruptedException {
        // Peeking waits without taking anything from the queue. The intent is only taken once it
        // is known to exist.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started any activity other than the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView list(Activity screen, int id, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // Waits for both an adapter and the exact row count, so a list that still shows an earlier
        // count keeps the wait going.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return laidOut(list);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measuring and laying out at a fixed 480 by 4000 makes the RecyclerView bind its rows as
        // child views. For lists this short, getChildAt(n) then returns row n.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole window's view tree, starting from the decor view.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A time as the coupon screens show it, e.g. "Nov 14, 10:13 PM". */
    static final String SHOWN_TIME = "[A-Z][a-z]{2} \\d{2}, \\d{2}:\\d{2} [AP]M";

    static void confirm() {
        // Taps the positive button of the latest dialog, which is the confirmation opened by the
        // tap just before.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** From the empty list, a new 10% coupon (on orders from 500) of the code and kind, for courses picked: the course screen it opens. */
    CouponCourseDetails specificCourses(String code, int kind) throws InterruptedException {
        CouponListing listing = listing();
        // The create button only exists in the empty state, so this helper needs a list with no
        // coupons.
        waitFor(() -> listing.findViewById(R.id.ll_empty_state).getVisibility() == View.VISIBLE);
        tap(listing.findViewById(R.id.empty_button));

        CouponCreateDiscountType discount = next(listing, CouponCreateDiscountType.class);
        tap(discount.findViewById(R.id.percentageDisc));
        ((EditText) discount.findViewById(R.id.discountAmount)).setText("10");
        ((EditText) discount.findViewById(R.id.minOrderValue)).setText("500");
        // The minimum of 500 set here is what later leaves a 199 course out of the course list.
        tap(discount.findViewById(R.id.tv_checkbox));
        tap(discount.findViewById(R.id.button));

        CreateCoupon details = next(discount, CreateCoupon.class);
        ((EditText) details.findViewById(R.id.couponName)).setText("Festive offer");
        ((EditText) details.findViewById(R.id.couponCode)).setText(code);
        // The green tick shows that the typed code has been accepted, and the limits are only
        // filled in after that.
        waitFor(() -> details.findViewById(R.id.greenTick).getVisibility() == View.VISIBLE);
        ((EditText) details.findViewById(R.id.editCodeMaximum)).setText("100");
        ((EditText) details.findViewById(R.id.editStudentMaximum)).setText("1");
        // kind is the id of the public or private choice. assignSpecific then leads on to picking
        // courses rather than applying to all.
        tap(details.findViewById(kind));
        tap(details.findViewById(R.id.assignSpecific));
        tap(details.findViewById(R.id.button));

        CouponCourseDetails courses = next(details, CouponCourseDetails.class);
        return courses;
    }

    @Test
    public void aTutorsPriceFilterNarrowsAPublicCouponsCoursesAndSelectAllTakesThoseShown() throws Exception {
        // Prices are 999, 700 and 1500, and only 700 and 999 fall inside the 600 to 1000 range
        // applied below.
        int physics = course("Physics crash course", 999), biology = course("Biology basics", 700);
        course("Chemistry masterclass", 1500);
        CouponCourseDetails courses = specificCourses("pick10", R.id.publicCoupon);
        list(courses, R.id.rvCourses, 3);
        Waits.idle(); // the filters have loaded
        tap(courses.findViewById(R.id.tvFilter));
        Waits.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup range = (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.ll_generic_filters)).getChildAt(1); // the price's from and to
        ((EditText) range.getChildAt(0)).setText("600");
        ((EditText) range.getChildAt(1)).setText("1000");
        tap(sheet.findViewById(R.id.btn_apply_filters));
        // The list drops from three rows to two once the price range is applied.
        list(courses, R.id.rvCourses, 2);
        // Select-all takes only the two courses shown, not the one the filter removed.
        tap(courses.findViewById(R.id.selectDeselectCourses));
        tap(courses.findViewById(R.id.button));
        next(courses, CouponDetails.class);
        // Course ids are stored as strings, with biology's before physics's.
        assertEquals(Arrays.asList(String.valueOf(biology), String.valueOf(physics)), strings(stored("PICK10").getAsJsonArray("courses")));
    }

    @Test
    public void aTutorCreatesA10PercentCouponForOneCourseAndTwoStudents() throws Exception {
        int physics = course("Physics crash course", 999);
        course("Maths worksheet", 199); // below the coupon's minimum order: not offered
        int asha = student("Asha"), ravi = student("Ravi");
        student("Neel");
        CouponCourseDetails courses = specificCourses("fest10", R.id.privateCoupon);
        // Only one course row is offered because of the minimum order value, and its checkbox
        // selects it.
        tap(list(courses, R.id.rvCourses, 1).getChildAt(0).findViewById(R.id.cb_coupon_row));
        tap(courses.findViewById(R.id.button));

        CouponStudentSelection students = next(courses, CouponStudentSelection.class);
        // All three students are listed, and the first two rows are the first two students
        // created, as the stored users below confirm.
        RecyclerView rows = list(students, R.id.recyclerView, 3);
        tap(rows.getChildAt(0));
        tap(rows.getChildAt(1));
        tap(students.findViewById(R.id.button));

        CouponDetails created = next(students, CouponDetails.class);
        // The details screen has loaded once its status reads ACTIVE.
        waitFor(() -> text(created, R.id.couponStatus).equals("ACTIVE"));
        JsonObject coupon = stored("FEST10");
        assertEquals("PERCENTAGE", coupon.get("discountType").getAsString());
        assertEquals(10, coupon.get("amount").getAsInt());
        assertEquals(100, coupon.get("totalLimit").getAsInt());
        assertEquals(Arrays.asList(String.valueOf(physics)), strings(coupon.getAsJsonArray("courses")));
        assertEquals(Arrays.asList(String.valueOf(asha), String.valueOf(ravi)), strings(coupon.getAsJsonArray("users")));
        // The label shows the percentage, and the counts show the two students and the one course
        // picked.
        assertEquals("10% off", text(created, R.id.amountLabel));
        assertEquals("2", text(created, R.id.number_totalStudents));
        assertEquals("1", text(created, R.id.number_assignedcourses));

        // Each count on the details screen opens a list of what it counts: the eligible students
        // and the assigned courses.
        tap(created.findViewById(R.id.tv_total_students));
        CouponStudentDetails eligible = next(created, CouponStudentDetails.class);
        assertEquals("Ravi", text(list(eligible, R.id.recyclerView, 2).getChildAt(1), R.id.tv_coupon_row_title));
        tap(created.findViewById(R.id.ll_assignedcourses));
        CouponSelectedCourses assigned = next(created, CouponSelectedCourses.class);
        assertEquals("Physics crash course", text(list(assigned, R.id.rvCourses, 1).getChildAt(0), R.id.tv_coupon_row_title));

        // A fresh listing shows the new coupon, with its code and privacy in the subtitle.
        CouponListing after = listing();
        View row = list(after, R.id.recyclerView, 1).getChildAt(0);
        assertEquals("Festive offer", text(row, R.id.tv_coupon_row_title));
        assertEquals("ACTIVE", text(row, R.id.tv_coupon_row_label));
        assertEquals("FEST10 • Private", text(row, R.id.tv_coupon_row_subtitle));
    }

    /** The list's row of the only coupon, and the details it opens. */
    static CouponDetails openDetails(CouponListing listing) throws InterruptedException {
        tap(list(listing, R.id.recyclerView, 1).getChildAt(0));
        CouponDetails details = next(listing, CouponDetails.class);
        // The status text stays empty until the details have loaded, so non-empty marks the screen
        // as ready.
        waitFor(() -> !text(details, R.id.couponStatus).isEmpty());
        return details;
    }

    @Test
    public void aTutorDeactivatesACouponInTheListEditsItsLimitReactivatesItAndSeesAllInItsHistory() throws Exception {
        coupon("SAVE10");
        CouponListing listing = listing();
        // The row's more button opens the listing's bottom sheet of actions, which for an active
        // coupon offers making it inactive.
        tap(list(listing, R.id.recyclerView, 1).getChildAt(0).findViewById(R.id.tv_coupon_row_more));
        View inactive = listing.getBottomSheetDialog().findViewById(R.id.ll_make_inactive);
        assertEquals(View.VISIBLE, inactive.getVisibility());
        tap(inactive);
        confirm();
        // Waits first for the backend row and then for the list's label, because the list shows
        // the change only after it has been stored.
        waitFor(() -> !stored("SAVE10").get("isActive").getAsBoolean());
        waitFor(() -> text(laidOut(listing.findViewById(R.id.recyclerView)).getChildAt(0), R.id.tv_coupon_row_label).equals("INACTIVE"));

        CouponDetails details = openDetails(listing);
        assertEquals("INACTIVE", text(details, R.id.couponStatus));
        assertEquals("Make Active", text(details, R.id.makeinactive_button));
        // The usage limit opens a dialog, and saving 50 changes both the stored totalLimit and the
        // number shown.
        tap(details.findViewById(R.id.couponUsageLimit));
        ((EditText) details.getCouponUsageDialog().findViewById(R.id.value)).setText("50");
        tap(details.getCouponUsageDialog().findViewById(R.id.tvSave));
        waitFor(() -> stored("SAVE10").get("totalLimit").getAsInt() == 50 && text(details, R.id.number_couponUsageLimit).equals("50"));

        // The same control makes the inactive coupon active again once the change is confirmed.
        tap(details.findViewById(R.id.ll_makeInactive));
        confirm();
        waitFor(() -> stored("SAVE10").get("isActive").getAsBoolean() && text(details, R.id.couponStatus).equals("ACTIVE"));

        tap(details.findViewById(R.id.tv_viewHistory));
        // Three history entries with the newest first: activation, the limit change, then
        // deactivation, each with a time in the shown format.
        RecyclerView changes = list(next(details, CouponHistory.class), R.id.recycler_history, 3);
        assertEquals("Made active", text(changes.getChildAt(0), R.id.tv_coupon_row_subtitle));
        assertEquals("totalLimit set to 50", text(changes.getChildAt(1), R.id.tv_coupon_row_subtitle));
        assertEquals("Made inactive", text(changes.getChildAt(2), R.id.tv_coupon_row_subtitle));
        assertTrue(text(changes.getChildAt(2), R.id.tv_coupon_row_end).matches(SHOWN_TIME));
    }

    @Test
    public void anInactiveCouponIsDeletedFromItsPage() throws Exception {
        coupon("OLD10", false);
        CouponDetails details = openDetails(listing());
        assertEquals("INACTIVE", text(details, R.id.couponStatus));
        tap(details.findViewById(R.id.deleteLayout));
        confirm();
        // Deleting marks the row with isDeleted and keeps it in the table. has is checked first
        // because the field is absent until then.
        waitFor(() -> stored("OLD10").has("isDeleted") && stored("OLD10").get("isDeleted").getAsBoolean());
        // Once the coupon is deleted, the details screen starts the coupon list.
        assertEquals(CouponListing.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUsageScreenListsTheCouponsRedemptions() throws Exception {
        // The redemption refers to the coupon by its stored id, read as a string.
        String id = coupon("USE10").get("id").getAsString();
        JsonObject redeem = new JsonObject();
        redeem.addProperty("couponId", id);
        redeem.addProperty("userId", student("Asha"));
        redeem.addProperty("redeemedAt", "1700000000000");
        // An order of 1000 with 100 off, which leaves 900 paid.
        redeem.addProperty("initialAmount", 1000);
        redeem.addProperty("discountAmount", 100);
        redeem.addProperty("discountedAmount", 900);
        tutor.add("couponRedeems", redeem);
        CouponDetails details = openDetails(listing());
        assertEquals("1", text(details, R.id.numberUsageTillDate));
        tap(details.findViewById(R.id.tv_usageTillDate));
        CouponUsageDetails usage = next(details, CouponUsageDetails.class);
        View row = list(usage, R.id.recyclerView, 1).getChildAt(0);
        assertEquals("COUPON USAGE (1)", text(usage, R.id.tv_title));
        assertEquals("Asha", text(row, R.id.tv_coupon_row_title));
        assertTrue(text(row, R.id.tv_coupon_row_subtitle).matches(SHOWN_TIME));
        tap(row);
        // Tapping the row shows the amount paid, which is discountedAmount formatted with the
        // rupee sign and one decimal place.
        assertEquals("₹ 900.0", usage.getAmountPaidView().getText().toString());
    }

    @Test
    public void theListsHelpAndShareAndTheHelpAndShareScreens() throws Exception {
        coupon("SHARE10");
        CouponListing listing = listing();
        tap(list(listing, R.id.recyclerView, 1).getChildAt(0).findViewById(R.id.tv_coupon_row_more));
        // Share starts a chooser, and the intent wrapped in its EXTRA_INTENT carries text that
        // includes the code.
        tap(listing.getBottomSheetDialog().findViewById(R.id.llshare));
        Intent shared = shadowOf(listing).getNextStartedActivity();
        assertTrue(String.valueOf(shared.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)).contains("SHARE10"));
        // The listing's option_1 menu item opens the common web view.
        shadowOf(listing).clickMenuItem(R.id.option_1);
        assertEquals(CommonWebViewActivity.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());

        CouponHelp help = HomesTest.fromDrawer(HomeActivity.class, "SCREEN_COUPON_HELP", CouponHelp.class);
        // The down arrow expands step two's information and the up arrow hides it again.
        tap(help.findViewById(R.id.stepTwoArrowDown));
        assertEquals(View.VISIBLE, help.findViewById(R.id.ll_stepTwoInfo).getVisibility());
        tap(help.findViewById(R.id.stepTwoArrowUp));
        assertEquals(View.GONE, help.findViewById(R.id.ll_stepTwoInfo).getVisibility());
        // Nothing in the app starts the share screen: it is started directly.
        assertFalse(Robolectric.buildActivity(CouponShare.class).setup().get().isFinishing());
    }

    @Test
    public void emptyFieldsAndAZeroLimitShowTheAppsMessagesAndChangeNothing() throws Exception {
        CouponListing listing = listing();
        waitFor(() -> listing.findViewById(R.id.ll_empty_state).getVisibility() == View.VISIBLE);
        tap(listing.findViewById(R.id.empty_button));
        CouponCreateDiscountType discount = next(listing, CouponCreateDiscountType.class);
        // Continuing with no amount shows the field error and the toast, and the flow stays on
        // this step.
        tap(discount.findViewById(R.id.button));
        assertEquals("*This field is required", text(discount, R.id.discountAmountError));
        assertEquals("Enter all compulsory fields", ShadowToast.getTextOfLatestToast());
        ((EditText) discount.findViewById(R.id.discountAmount)).setText("200");
        tap(discount.findViewById(R.id.tv_checkbox));
        tap(discount.findViewById(R.id.button));

        CreateCoupon create = next(discount, CreateCoupon.class);
        ((EditText) create.findViewById(R.id.couponName)).setText("Flat offer");
        tap(create.findViewById(R.id.publicCoupon));
        tap(create.findViewById(R.id.assignAll));
        // With no code entered, no screen is started and no coupon row is written.
        tap(create.findViewById(R.id.button));
        assertEquals("*This field is required", text(create, R.id.couponCodeError));
        assertEquals("Enter all compulsory fields", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(create).getNextStartedActivity());
        assertTrue(tutor.rows("coupons").isEmpty());

        // A usage limit of 0 is refused with a toast, and totalLimit keeps the 100 that coupon()
        // gave it.
        coupon("ZERO10");
        CouponDetails details = openDetails(listing());
        tap(details.findViewById(R.id.couponUsageLimit));
        ((EditText) details.getCouponUsageDialog().findViewById(R.id.value)).setText("0");
        tap(details.getCouponUsageDialog().findViewById(R.id.tvSave));
        assertEquals("Coupon usage limit should not be 0", ShadowToast.getTextOfLatestToast());
        assertEquals(100, stored("ZERO10").get("totalLimit").getAsInt());
    }

    static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        // Each element is read with getAsString, so numeric ids come out as their string forms and
        // compare equal to String.valueOf.
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
