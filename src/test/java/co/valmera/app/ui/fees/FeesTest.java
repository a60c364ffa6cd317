package co.valmera.app.ui.fees;

import static co.valmera.app.Waits.tap;
import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.app.Waits;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.creditmanagement.CreditManagementActivity;
import co.valmera.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity;
import co.valmera.app.ui.live.LiveTest;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit.AddEditInstallmentActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.taxdetails.TaxDetailsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.students.list.PaymentStudentsFragment;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.llp.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.razorpay.Checkout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.AuthScreens;
import backend.SharedScreens;
import backend.StandInBackend;
import backend.TutorScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Fees: structures, fee records and their instalments, payments offline and online; coins and recharges. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Applied around every test method; the tests themselves only call waitFor, tap and idle from
     * Waits.
     */
    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * One backend serves every test in the class, so lookups filter rows by tutor id through mine
     * rather than assuming a table holds only the current test's rows.
     */
    static StandInBackend backend;
    /**
     * Per-test handle for seeding and reading backend tables; logInTutor and payAsAStudent assign
     * it, and the EMI scheme test assigns it itself because it adds a row before signing in.
     */
    TutorScreens tutor;

    /**
     * Runs once before any test, so every screen built in the class sees the same backend URL
     * through the valmera.api.url property.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    /**
     * Stops the shared backend and removes the property set in startBackend, so later test classes
     * do not inherit either.
     */
    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    /** A tutor whose fees are taxed at 18% signs in; the organisation's drawer offers payments and coins. */
    int logInTutor() throws InterruptedException {
        // Called before logIn so both drawer entries are already offered when the tutor's home is
        // built.
        co.valmera.app.ui.HomesTest.offerInDrawer(backend, "SCREEN_PAYMENTS", "SCREEN_COINS");
        tutor = TutorScreens.of(backend);
        // The callback receives the new tutor's id and stores fee settings with tax 18 and a
        // notifications map where only key "1" is on. The settings test later ticks the three-day
        // box and expects key "3" to flip from 0 to 1. The method returns that tutor id.
        return co.valmera.app.ui.HomesTest.logIn(backend, AuthScreens.TUTOR, "Ravi", id -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("id", id);
            settings.addProperty("tax", 18);
            settings.add("notifications", JsonParser.parseString("{\"1\":1,\"3\":0,\"7\":0}"));
            tutor.setFeeSettings(id, settings);
        });
    }

    /** The screen the caller started last, of that type, set up. */
    static <A extends Activity> A next(Activity caller, Class<A> type) {
        // Peeking first lets a wrong screen fail on the class name without consuming the intent.
        // The later getNextStartedActivity consumes it, so the following call sees the next start.
        // setup() takes the screen through create, start and resume.
        Intent intent = shadowOf(caller).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void answer(Activity caller, Activity screen) {
        // The screen must already have called finish. receiveResult delivers the screen's own
        // intent, result code and result data to the caller's onActivityResult, so a nested chain
        // is answered innermost first, for example instalments to editor and then editor to
        // structures.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Clicks a view and runs what the click posted (ButterKnife takes clicks again only then). */
    static void click(View view) {
        // Idling the main looper after the tap runs whatever the click handler posted before the
        // caller asserts on the result.
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the list, laid out as on the screen. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null. The pass uses a width of exactly 480 and
        // a height of at most 4000, so only rows that fit within 4000 px get holders, and a row
        // below that ends in a NullPointerException on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the row's root_view when it has one, otherwise the row view itself.
     */
    static void clickRow(RecyclerView list, int position) {
        View row = row(list, position);
        click(row.findViewById(R.id.root_view) != null ? row.findViewById(R.id.root_view) : row); // the fee rows take clicks on their root_view
    }

    /** The rows of a tutor. */
    static List<JsonObject> mine(List<JsonObject> rows, int tutorId) {
        // Filters the given list in place and returns that same list. Every row must carry
        // tutorId, because get() returns null for a missing key and getAsInt then throws.
        rows.removeIf(row -> row.get("tutorId").getAsInt() != tutorId);
        return rows;
    }

    /**
     * Returns null while the screen has shown no snackbar; otherwise it reads the Material
     * snackbar's text view.
     */
    static String snack(BaseActivity screen) {
        return screen.snackbar == null ? null
                : ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** The payment settings, from the payments hub's menu. */
    PaymentSettingsActivity openSettings(int tutorId) throws InterruptedException {
        // Reaches the settings through the payments hub's second menu option. The -1 default makes
        // a missing tutor-id extra fail the assertion, and the wait holds until the screen has
        // loaded its feeSettings.
        PaymentsActivity payments = openPayments();
        shadowOf(payments).clickMenuItem(R.id.option_2);
        PaymentSettingsActivity settings = next(payments, PaymentSettingsActivity.class);
        assertEquals(tutorId, settings.getIntent().getIntExtra("PARAM_CURRENT_TUTOR_ID", -1));
        waitFor(() -> settings.feeSettings != null);
        return settings;
    }

    JsonObject addStructure(int tutorId, String name, int amount, String instalments) {
        JsonObject structure = new JsonObject();
        structure.addProperty("tutorId", tutorId);
        structure.addProperty("name", name);
        structure.addProperty("amount", amount);
        // Tax type 2 is the value the creation test sees saved after picking the fee-excluding-tax
        // option, so seeded structures match the ones the editor makes.
        structure.addProperty("taxType", 2);
        structure.add("instalments", JsonParser.parseString(instalments));
        // tutor.add returns the saved row; the callers here ignore it.
        return tutor.add("feeStructures", structure);
    }

    @Test
    public void aTutorCreatesAFeeStructureWithTaxAndTwoInstalmentsFromPaymentSettings() throws Exception {
        int id = logInTutor();
        PaymentSettingsActivity settings = openSettings(id);
        click(settings.findViewById(R.id.layout_manage_structures));
        StructuresSettingsActivity structures = next(settings, StructuresSettingsActivity.class);
        // The empty-state layout becomes visible only after the structure list has loaded with no
        // rows.
        waitFor(() -> structures.ll_no_structures.getVisibility() == View.VISIBLE);
        click(structures.findViewById(R.id.btn_add_structure));
        FeeStructureActivity editor = next(structures, FeeStructureActivity.class);
        // The tax bottom sheet is created after the editor loads, so clicking ll_tax_option any
        // earlier would have no sheet to show.
        waitFor(() -> editor.taxBottomSheet != null);

        editor.et_template_name.setText("Class 10");
        click(editor.btn_create_installments);
        // With a name but no amount, the editor toasts instead of opening the instalments screen,
        // which the null peek confirms.
        assertEquals("Please enter a valid fee amount", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(editor).peekNextStartedActivity() == null);

        editor.et_fee_amount.setText("10000");
        editor.et_num_installments.setText("2");
        click(editor.ll_tax_option);
        click(editor.taxBottomSheet.findViewById(R.id.radio_btn_fee_excluding_tax));
        // 10000 plus the tutor's 18% tax from logInTutor gives 11800.0, shown as a float.
        assertEquals("11800.0", editor.tv_total_amount.getText().toString());
        click(editor.btn_create_installments);
        StructureInstallmentsActivity instalments = next(editor, StructureInstallmentsActivity.class);
        // The instalments screen splits the fee into the 2 typed into et_num_installments.
        assertEquals(2, instalments.adapter.getItemCount());
        click(instalments.btn_save);
        waitFor(instalments::isFinishing);
        answer(editor, instalments);
        answer(structures, editor);
        // The structures list reloads after its result arrives, so the test waits for the single
        // new row before reading the backend.
        waitFor(() -> structures.adapter.getItemCount() == 1);

        List<JsonObject> saved = mine(tutor.rows("feeStructures"), id);
        assertEquals(1, saved.size());
        assertEquals("Class 10", saved.get(0).get("name").getAsString());
        assertEquals(2, saved.get(0).get("taxType").getAsInt());
        assertEquals(2, saved.get(0).getAsJsonArray("instalments").size());
    }

    /** Picks a day in the date picker dialog shown last and confirms it. */
    static void pickDate(Calendar day) {
        // The latest dialog must be a DatePickerDialog or the cast throws. Calendar.MONTH and
        // updateDate both count months from zero, so the month passes through unchanged.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static Calendar monthsFromNow(int months) {
        // Today moved by the given months; Calendar.add clamps the day, so 31 March minus one
        // month becomes the last day of February.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, months);
        return day;
    }

    JsonObject addStudent(String name) {
        JsonObject student = new JsonObject();
        student.addProperty("name", name);
        // Every seeded student shares this mobile number; only the name differs.
        student.addProperty("mobile", "9000000010");
        return tutor.add("students", student);
    }

    /** The payments hub, opened as a "fees paid online" push opens it from the tutor's home. */
    PaymentsActivity openPayments() throws InterruptedException {
        // The home screen opened with type FEES_PAID_ONLINE is expected to start the payments hub
        // at once, which next asserts. The wait on the unpaid tab's presenter gives callers a
        // settled first list.
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("type", "FEES_PAID_ONLINE")).setup().get();
        PaymentsActivity payments = next(home, PaymentsActivity.class);
        UnpaidFragment unpaid = (UnpaidFragment) payments.pagerAdapter.getItem(0);
        waitFor(() -> unpaid.presenter != null && !unpaid.presenter.isLoading());
        return payments;
    }

    @Test
    public void aTutorCreatesAFeeRecordOnAStructureForAStudentAndSeesItUnderUnpaid() throws Exception {
        int id = logInTutor();
        int student = addStudent("Asha").get("studentId").getAsInt();
        // Two halves of 10000, the first due on the joining date and the second one month after
        // it.
        addStructure(id, "Class 10", 10000, "[{\"instalmentAmount\":5000,\"triggerDate\":\"DATE_OF_JOINING\",\"triggerDateValue\":0},"
                + "{\"instalmentAmount\":5000,\"triggerDate\":\"NUMBER_OF_MONTHS_AFTER_DOJ\",\"triggerDateValue\":1}]");

        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        PaymentsActivity payments = co.valmera.app.ui.HomesTest.fromDrawer(HomeActivity.class, "SCREEN_PAYMENTS", PaymentsActivity.class);
        shadowOf(payments).clickMenuItem(R.id.option_1);
        FeeRecordActivity record = next(payments, FeeRecordActivity.class);
        // Pressing done before a student is picked only toasts and keeps the record screen open.
        click(record.findViewById(R.id.b_done));
        assertEquals("Select student !!", ShadowToast.getTextOfLatestToast());

        click(record.findViewById(R.id.ll_select_student));
        StudentListActivity students = next(record, StudentListActivity.class);
        // The picker must show exactly one student; clicking the row and then option_1 returns
        // that pick to the record screen.
        waitFor(() -> students.rv_list.getAdapter().getItemCount() == 1);
        clickRow(students.rv_list, 0);
        shadowOf(students).clickMenuItem(R.id.option_1);
        answer(record, students);
        assertEquals("Asha", record.tv_student_name.getText().toString());

        record.et_transaction_name.setText("Term 1");
        click(record.tv_select_date);
        // A joining date two months back puts both instalments (joining date and one month after)
        // in the past, so both land under Unpaid.
        pickDate(monthsFromNow(-2));
        click(record.findViewById(R.id.ll_select_fee_structure));
        // The structure picker starts only after the record screen loads structures, so the test
        // waits for the start before calling next.
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        SelectActivity select = next(record, SelectActivity.class);
        clickRow(select.singleItemFragment.rv_list, 0);
        click(select.singleItemFragment.getView().findViewById(R.id.b_done));
        answer(record, select);
        assertEquals("Class 10", record.tv_fee_structure.getText().toString());

        click(record.findViewById(R.id.b_done));
        // Done now opens the record's instalment preview instead of saving directly; its own done
        // saves both instalments.
        PaymentsInstallmentsActivity instalments = next(record, PaymentsInstallmentsActivity.class);
        waitFor(() -> instalments.instalmentsAdapter != null);
        assertEquals(2, instalments.instalmentsAdapter.getItemCount());
        click(instalments.findViewById(R.id.b_done));
        waitFor(instalments::isFinishing);
        answer(record, instalments);
        answer(payments, record);

        List<JsonObject> saved = mine(tutor.rows("instalments"), id);
        assertEquals(2, saved.size());
        assertEquals(student, saved.get(0).get("studentId").getAsInt());
        UnpaidFragment unpaid = (UnpaidFragment) payments.pagerAdapter.getItem(0);
        waitFor(() -> unpaid.adapter.getItemCount() == 2);
        // Two instalments of 5000 plus 18% each, 5900 twice, total ₹11,800 with a grouping comma
        // in this tab's header.
        assertEquals("₹11,800", unpaid.tv_total_amount.getText().toString());
        PaymentStudentsFragment studentsTab = (PaymentStudentsFragment) payments.pagerAdapter.getItem(3);
        payments.tabLayout.getTabAt(3).select();
        // The students tab, index 3, lists as many students as the backend holds.
        waitFor(() -> studentsTab.adapter.getItemCount() == tutor.rows("students").size());
    }

    static String gmt(Calendar day) {
        // Keeps only the date part (%tF is year-month-day) and appends midnight UTC, so any time
        // of day in the Calendar is dropped. This matches the due-date form the instalment test
        // reads back.
        return String.format(Locale.ROOT, "%tF", day) + "T00:00:00.000Z";
    }

    /** A fee record "Term 1" of a student: two instalments of 5000, 18% tax on top, due on those days. */
    void seedRecord(int tutorId, JsonObject student, Calendar firstDue, Calendar secondDue) {
        // The record row holds the joining date, discount 0 and a discounted amount of 10000.
        // tutor.add returns it with the id that each instalment links through userFeeId.
        JsonObject record = new JsonObject();
        record.addProperty("tutorId", tutorId);
        record.add("studentId", student.get("studentId"));
        record.add("student", student);
        record.addProperty("name", "Term 1");
        record.addProperty("taxType", 2);
        record.addProperty("discount", 0);
        record.addProperty("discountedAmount", 10000);
        record.addProperty("dateOfJoining", gmt(firstDue));
        JsonObject saved = tutor.add("feeRecords", record);
        for (int n = 1; n <= 2; n++) {
            // Each instalment starts as a copy of the record, keeping tutorId, studentId, student,
            // name and taxType, with the record-only keys removed. Instalment 1 is due on firstDue
            // and instalment 2 on secondDue, each 5000 with 18% tax, so 5900 apiece and 11800 in
            // all, and both start unpaid and active.
            JsonObject instalment = record.deepCopy();
            for (String key : new String[]{"discount", "discountedAmount", "dateOfJoining"}) instalment.remove(key);
            instalment.add("userFeeId", saved.get("id"));
            instalment.addProperty("instalmentNumber", n);
            instalment.addProperty("instalmentAmount", 5000);
            instalment.addProperty("tax", 18);
            instalment.addProperty("dueDate", gmt(n == 1 ? firstDue : secondDue));
            instalment.addProperty("isPaid", 0);
            instalment.addProperty("isActive", 1);
            tutor.add("instalments", instalment);
        }
    }

    @Test
    public void aTutorRecordsAnOfflinePaymentSeesPaidAndDueAddUpAndDownloadsTheReceipt() throws Exception {
        int id = logInTutor();
        seedRecord(id, addStudent("Bala"), monthsFromNow(-2), monthsFromNow(-1));
        // Both due dates are in the past, so the hub's Unpaid tab lists both instalments.
        PaymentsActivity payments = openPayments();
        UnpaidFragment unpaid = (UnpaidFragment) payments.pagerAdapter.getItem(0);
        waitFor(() -> unpaid.adapter.getItemCount() == 2);
        // the session's first visit: the row carries the 18% tax, as the payment's sheet does
        waitFor(() -> "₹5900.00".equals(((TextView) row(unpaid.recyclerUnpaid, 0).findViewById(R.id.tv_amount)).getText().toString()));
        // Clicking a row selects it, which is what lets tvRecordPayment record a payment for that
        // instalment.
        clickRow(unpaid.recyclerUnpaid, 0);
        click(unpaid.tvRecordPayment);
        RecordPaymentActivity record = next(payments, RecordPaymentActivity.class);
        // The payment sheet shows 5000 plus 18%, with two decimals and no grouping comma.
        waitFor(() -> record.tv_total_amount.getText().toString().equals("₹5900.00"));
        record.et_notes.setText("Paid at the desk");
        click(record.findViewById(R.id.b_done));
        waitFor(record::isFinishing);
        answer(payments, record);
        // One instalment remains unpaid, so the header drops from 11,800 to 5,900.
        waitFor(() -> unpaid.adapter.getItemCount() == 1 && unpaid.tv_total_amount.getText().toString().equals("₹5,900"));
        // The first of this tutor's instalment rows is instalment 1, the one just paid.
        assertEquals(1, mine(tutor.rows("instalments"), id).get(0).get("isPaid").getAsInt());
        payments.tabLayout.getTabAt(2).select(); // without leaving the hub
        PaidFragment paid = (PaidFragment) payments.pagerAdapter.getItem(2);
        waitFor(() -> paid.adapter.getItemCount() == 1);
        assertEquals("Bala", paid.adapter.transactions.get(0).getStudent().getName());
        // The receipt day recorded (today by default) shows as an online payment's does, e.g. "15 December 2026".
        assertEquals(String.format(Locale.ENGLISH, "%1$td %1$tB %1$tY", Calendar.getInstance()),
                ((TextView) row(paid.getView().findViewById(R.id.rv_paid), 0).findViewById(R.id.tv_date)).getText().toString());
        // Back to Unpaid so its remaining row can be selected and opened for editing.
        payments.tabLayout.getTabAt(0).select();

        clickRow(unpaid.recyclerUnpaid, 0);
        click(unpaid.editView);
        PaymentsInstallmentsActivity instalments = next(payments, PaymentsInstallmentsActivity.class);
        waitFor(() -> instalments.instalmentsAdapter != null && instalments.instalmentsAdapter.getItemCount() == 2);
        // 5000 paid and 18% on it, with the 5900 still due, make the record's 11800.
        assertEquals("₹5000.00", instalments.tv_fee_record_amount_paid.getText().toString());
        assertEquals("₹11800.00", instalments.tv_fee_record_total_fee.getText().toString());

        RecyclerView rows = instalments.rv_fee_record_instalments;
        clickRow(rows, 0);
        // The notes dialog shows the text typed into et_notes when the payment was recorded.
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_instalment_view_notes));
        assertEquals("Paid at the desk", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_remarks)).getText().toString());
        // The paid instalment's download row saves a receipt; the returned JSON holds the student
        // and the 5000 instalment amount under "data".
        JsonObject sent = downloadReceipt(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_instalment_download));
        assertEquals("Bala", sent.getAsJsonObject("data").getAsJsonObject("student").get("name").getAsString());
        assertEquals(5000, sent.getAsJsonObject("data").get("instalmentAmount").getAsInt());
    }

    /** Taps a receipt's download (storage permission granted), runs the receipt service it starts, and answers the receipt saved. */
    public static JsonObject downloadReceipt(View button) throws Exception {
        // Granting storage first means the click starts the receipt service instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(button);
        // Services started earlier in the test are skipped until the receipt service's intent
        // comes up; if none matches, the queue returns null and the test fails on getComponent.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!download.getComponent().getClassName().equals(DownloadPaymentReceiptService.class.getName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // past the sign-in's services
        }
        File receipt = FileStorageHelper.Companion.getFile(RuntimeEnvironment.getApplication(), "Receipts/receipt"); // before the service makes the folder
        // Builds the service from the intent the screen sent and runs one start command (no flags,
        // start id 1).
        Robolectric.buildService(DownloadPaymentReceiptService.class, download).create().startCommand(0, 1);
        // The service reports completion through a notification whose big text names the file, so
        // that notification is the signal that the receipt file exists.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> ("Downloaded \"" + receipt.getName() + "\"").equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))));
        // The receipt is read back as UTF-8 JSON for the caller's assertions.
        return JsonParser.parseString(new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void aTutorMovesTheSecondInstalmentsDueDateAndSeesItUnderUpcoming() throws Exception {
        int id = logInTutor();
        seedRecord(id, addStudent("Chitra"), monthsFromNow(-2), monthsFromNow(-1));
        PaymentsActivity payments = openPayments();
        UnpaidFragment unpaid = (UnpaidFragment) payments.pagerAdapter.getItem(0);
        waitFor(() -> unpaid.adapter.getItemCount() == 2);
        // Row 1 is the second instalment; after the reminder its backend row counts 1 reminder.
        clickRow(unpaid.recyclerUnpaid, 1);
        click(unpaid.tvSendReminder);
        waitFor(() -> "Reminder sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mine(tutor.rows("instalments"), id).get(1).get("reminders").getAsInt());
        clickRow(unpaid.recyclerUnpaid, 1);
        click(unpaid.editView);
        PaymentsInstallmentsActivity instalments = next(payments, PaymentsInstallmentsActivity.class);
        waitFor(() -> instalments.instalmentsAdapter != null && instalments.instalmentsAdapter.getItemCount() == 2);
        RecyclerView rows = instalments.rv_fee_record_instalments;
        clickRow(rows, 1);
        click(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_instalment_edit));
        AddEditInstallmentActivity edit = next(instalments, AddEditInstallmentActivity.class);
        // An empty amount keeps the edit screen open and shows its error in a snackbar rather than
        // a toast.
        edit.et_amount.setText("");
        click(edit.btn_save);
        assertEquals("Enter the instalment amount", snack(edit));
        assertTrue(!edit.isFinishing());

        edit.et_amount.setText("5000");
        click(edit.tv_due_date);
        // Moving the second instalment a month ahead takes it out of Unpaid, so that tab drops to
        // one row once the instalments screen is saved.
        pickDate(monthsFromNow(1));
        click(edit.btn_save);
        answer(instalments, edit);
        click(instalments.findViewById(R.id.b_done));
        waitFor(instalments::isFinishing);
        answer(payments, instalments);
        waitFor(() -> unpaid.adapter.getItemCount() == 1);
        // The backend stores the new due date in the same midnight-UTC form that gmt produces.
        assertEquals(gmt(monthsFromNow(1)), mine(tutor.rows("instalments"), id).get(1).get("dueDate").getAsString());

        // A fresh hub is opened, and its Upcoming tab lists only the moved instalment, number 2.
        UpcomingFragment upcoming = (UpcomingFragment) openPayments().pagerAdapter.getItem(1);
        waitFor(() -> upcoming.unpaidAdapter.getItemCount() == 1);
        assertEquals(2, upcoming.unpaidAdapter.transactions.get(0).getInstalmentNumber());
    }

    /**
     * Set by payAsAStudent so the payment tests can filter instalments for this student and answer
     * the pay screen back to hub.
     */
    int studentId;
    PaymentsActivity hub;

    /** A student with an unpaid and an upcoming instalment opens the hub from an "offline pay" push and pays the unpaid one. */
    PayFeeActivity payAsAStudent() throws Exception {
        // The student's fees belong to tutor id 9999, whose settings carry the 18% tax; seedRecord
        // puts the same id on the record and its instalments.
        backend.addOrganization(101, "valmera");
        tutor = TutorScreens.of(backend);
        JsonObject tax = new JsonObject();
        tax.addProperty("tax", 18);
        tutor.setFeeSettings(9999, tax);
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.STUDENT, "Home", "SCREEN_HOME");
        // The callback gets the new student's id and seeds a record with one instalment a month
        // overdue and one due a month ahead, so Unpaid lists exactly one.
        studentId = co.valmera.app.ui.HomesTest.logIn(backend, AuthScreens.STUDENT, "Divya", student -> {
            JsonObject row = new JsonObject();
            row.addProperty("studentId", student);
            row.addProperty("name", "Divya");
            seedRecord(9999, tutor.add("students", row), monthsFromNow(-1), monthsFromNow(1));
        });
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class,
                new Intent().putExtra("type", "OFFLINE_PAY")).setup().get();
        hub = next(home, PaymentsActivity.class);
        // The student's hub has 3 tabs, while the tutor's hub reaches a fourth, the students tab
        // at index 3.
        assertEquals(3, hub.pagerAdapter.getCount());
        UnpaidFragment unpaid = (UnpaidFragment) hub.pagerAdapter.getItem(0);
        waitFor(() -> unpaid.adapter.getItemCount() == 1);
        clickRow(unpaid.recyclerUnpaid, 0);
        click(unpaid.tvPayFees);
        PayFeeActivity pay = next(hub, PayFeeActivity.class);
        // The pay button carries 5000 plus 18%; the label keeps its two spaces.
        assertEquals("Pay  ₹ 5900.00", pay.btn_pay_fee.getText().toString());
        // Clicking pay starts the online checkout. Its outcome depends on whether the caller
        // queued a payment with Checkout.payNextCheckout first.
        click(pay.btn_pay_fee);
        return pay;
    }

    @Test
    public void aTutorPullsToRefreshUpcomingAndSeesEachInstalmentOnce() throws Exception {
        int id = logInTutor();
        seedRecord(id, addStudent("Farah"), monthsFromNow(-1), monthsFromNow(2));
        UpcomingFragment upcoming = (UpcomingFragment) openPayments().pagerAdapter.getItem(1);
        // Only the instalment due in two months is upcoming; the wait also lets the first load
        // finish.
        waitFor(() -> upcoming.unpaidAdapter.getItemCount() == 1 && !upcoming.presenter.isLoading());
        seedRecord(id, addStudent("Gita"), monthsFromNow(-1), monthsFromNow(1)); // due sooner, so listed first
        // Reads SwipeRefreshLayout's private listener and calls onRefresh directly, the same call
        // a pull gesture makes.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what the pull gesture calls
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(upcoming.swipe_refresh_layout)).onRefresh();
        Waits.idle();
        // One old row plus two new ones would give 3 if the refresh appended, so 2 shows that it
        // replaced the list. Farah's upcoming instalment and Gita's are each listed once.
        assertEquals(2, upcoming.unpaidAdapter.getItemCount());
    }

    @Test
    public void aStudentPaysARecordOnlineAndThePaymentEndsUnpaid() throws Exception {
        PayFeeActivity pay = payAsAStudent();
        // With no payment queued, the checkout reports a failure toast, the pay screen stays open
        // and none of the student's instalments change.
        assertEquals("Payment failed: (0) Payment not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(!pay.isFinishing());
        assertTrue(tutor.rows("instalments").stream().filter(i -> i.get("studentId").getAsInt() == studentId).allMatch(i -> i.get("isPaid").getAsInt() == 0));
    }

    @Test
    public void aStudentsFeePaidOnlineMarksTheTutorsInstalmentPaidAndTheHubListsItUnderPaid() throws Exception {
        // Queued before payAsAStudent clicks pay, so that checkout completes with this payment id.
        Checkout.payNextCheckout("pay_FEE6");
        PayFeeActivity pay = payAsAStudent();
        waitFor(pay::isFinishing);
        answer(hub, pay);
        // Exactly one of the student's instalments, the overdue one, is paid; the upcoming one
        // stays unpaid.
        assertEquals(1, tutor.rows("instalments").stream().filter(i -> i.get("studentId").getAsInt() == studentId && i.get("isPaid").getAsInt() == 1).count());
        hub.tabLayout.getTabAt(2).select();
        PaidFragment paid = (PaidFragment) hub.pagerAdapter.getItem(2);
        waitFor(() -> paid.adapter.getItemCount() == 1);
        assertEquals("Term 1", paid.adapter.transactions.get(0).getTransactionName());
    }

    @Test
    public void aTutorSavesReminderDaysAndTaxDetailsInPaymentSettings() throws Exception {
        int id = logInTutor();
        PaymentSettingsActivity settings = openSettings(id);
        click(settings.findViewById(R.id.layout_notification_settings));
        PaymentNotificationsActivity reminders = next(settings, PaymentNotificationsActivity.class);
        // Ticking the three-day box and saving changes the notifications key "3" from the 0 set by
        // logInTutor to 1.
        click(reminders.checkbox_three_day);
        shadowOf(reminders).clickMenuItem(R.id.option_1);
        waitFor(reminders::isFinishing);
        answer(settings, reminders);
        assertEquals(1, mine(tutor.rows("feeSettings"), id).get(0).getAsJsonObject("notifications").get("3").getAsInt());

        click(settings.findViewById(R.id.layout_tax_details));
        TaxDetailsActivity tax = next(settings, TaxDetailsActivity.class);
        // The tax field shows the stored 18 as a float.
        assertEquals("18.0", tax.et_tax.getText().toString());
        click(tax.btn_save);
        // The tax details screen refuses to save without a GST number and says so in a snackbar.
        assertEquals("Enter the GST number", snack(tax));
        tax.et_tax.setText("12");
        tax.et_gst_number.setText("29ABCDE1234F1Z5");
        click(tax.btn_save);
        waitFor(tax::isFinishing);
        answer(settings, tax);
        // The settings screen's own feeSettings take the new 12 from the returned result, and the
        // backend row stores it with the GST number.
        assertEquals(12f, settings.feeSettings.getTax(), 0f);
        JsonObject saved = mine(tutor.rows("feeSettings"), id).get(0);
        assertEquals("29ABCDE1234F1Z5", saved.get("gstNumber").getAsString());
        assertEquals(12, saved.get("tax").getAsInt());
    }

    @Test
    public void aTutorAddsAPaymentCaretaker() throws Exception {
        int id = logInTutor();
        PaymentSettingsActivity settings = openSettings(id);
        // The caretaker entry is visible for this tutor before it is clicked.
        assertEquals(View.VISIBLE, settings.layoutCaretaker.getVisibility());
        click(settings.layoutCaretaker);
        CaretakerSettingsActivity caretakers = next(settings, CaretakerSettingsActivity.class);
        click(caretakers.findViewById(R.id.tv_add_caretaker));
        // The first option of the dialog that the add button shows opens the person details form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1));
        CownerDetailsActivity add = next(caretakers, CownerDetailsActivity.class);
        add.et_name.setText("Kumar");
        // A five-digit mobile is rejected and the form stays open; the ten-digit one saves.
        add.et_mobile.setText("98450");
        shadowOf(add).clickMenuItem(R.id.option_1);
        assertTrue(!add.isFinishing());
        add.et_mobile.setText("9845012345");
        shadowOf(add).clickMenuItem(R.id.option_1);
        waitFor(add::isFinishing);
        answer(caretakers, add);
        waitFor(() -> caretakers.adapter.getItemCount() == 1);
        // The new person is stored among staff rows with the role "payment".
        assertTrue(tutor.rows("staff").stream().anyMatch(row -> row.get("role").getAsString().equals("payment") && row.get("name").getAsString().equals("Kumar")));
    }

    @Test
    public void theEmiSchemesTheStandInHoldsAreListedFromTheStructureScreen() throws Exception {
        JsonObject scheme = new JsonObject();
        scheme.addProperty("name", "3 months, no cost");
        scheme.addProperty("totalEMI", 3);
        // Assigned here because the scheme row is added before logInTutor runs.
        tutor = TutorScreens.of(backend);
        tutor.add("ezCreditSchemes", scheme);
        int id = logInTutor();
        JsonObject emi = mine(tutor.rows("feeSettings"), id).get(0); // the organisation offers EzCred EMI, turned on
        emi.addProperty("orgEMIAllowed", 1);
        emi.addProperty("ezEMIAvailable", 1);
        // Writes the updated settings back so that the editor shows its EMI schemes link.
        tutor.setFeeSettings(id, emi);
        PaymentSettingsActivity settings = openSettings(id);
        click(settings.findViewById(R.id.layout_manage_structures));
        StructuresSettingsActivity structures = next(settings, StructuresSettingsActivity.class);
        click(structures.findViewById(R.id.btn_add_structure));
        FeeStructureActivity editor = next(structures, FeeStructureActivity.class);
        // The link appears only after the editor has loaded the settings.
        waitFor(editor.tvEmiSchemes::isShown);
        click(editor.tvEmiSchemes);
        EzCreditSchemesActivity schemes = next(editor, EzCreditSchemesActivity.class);
        waitFor(() -> schemes.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theStructuresBatchesPickerAsksForOneAndReturnsThePicked() throws Exception {
        int id = logInTutor();
        // Two batches give the picker something to select; done with none selected keeps it open
        // and shows the message checked by LiveTest.shown.
        for (String code : new String[]{"FEE9A", "FEE9B"}) {
            JsonObject batch = new JsonObject();
            batch.addProperty("batchCode", code);
            batch.addProperty("name", "Batch " + code);
            tutor.add("batches", batch);
        }
        PaymentSettingsActivity settings = openSettings(id);
        click(settings.findViewById(R.id.layout_manage_structures));
        StructuresSettingsActivity structures = next(settings, StructuresSettingsActivity.class);
        click(structures.findViewById(R.id.btn_add_structure));
        FeeStructureActivity editor = next(structures, FeeStructureActivity.class);
        click(editor.ll_batches);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        SelectMultiItemActivity picker = next(editor, SelectMultiItemActivity.class);
        click(picker.findViewById(R.id.b_done));
        waitFor(() -> LiveTest.shown(picker, "Atleast one should be selected"));
        assertFalse(picker.isFinishing());

        // With both batches selected, done returns them and the editor lists both names.
        shadowOf(picker).clickMenuItem(R.id.option_1); // Select All
        click(picker.findViewById(R.id.b_done));
        answer(editor, picker);
        assertTrue(editor.tv_batches.getText().toString().contains("Batch FEE9A"));
        assertTrue(editor.tv_batches.getText().toString().contains("Batch FEE9B"));
    }

    @Test
    public void aTutorRenamesAStructureAndDeletesIt() throws Exception {
        int id = logInTutor();
        addStructure(id, "Class 9", 6000, "[{\"instalmentAmount\":6000,\"triggerDate\":\"DATE_OF_JOINING\",\"triggerDateValue\":0}]");
        PaymentSettingsActivity settings = openSettings(id);
        click(settings.findViewById(R.id.layout_manage_structures));
        StructuresSettingsActivity structures = next(settings, StructuresSettingsActivity.class);
        waitFor(() -> structures.adapter.getItemCount() == 1);
        clickRow(structures.recyclerStructures, 0);
        click(structures.recyclerStructures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit));
        FeeStructureActivity editor = next(structures, FeeStructureActivity.class);
        editor.et_template_name.setText("Class 9 (2027)");
        waitFor(() -> editor.taxBottomSheet != null);
        // A lone dot fails the same amount check as an empty field.
        editor.et_fee_amount.setText("."); // the amount's digits deleted
        click(editor.btn_create_installments);
        assertEquals("Please enter a valid fee amount", ShadowToast.getTextOfLatestToast());
        editor.et_fee_amount.setText("6000");
        click(editor.btn_create_installments);
        StructureInstallmentsActivity instalments = next(editor, StructureInstallmentsActivity.class);
        click(instalments.btn_save);
        waitFor(instalments::isFinishing);
        answer(editor, instalments);
        answer(structures, editor);
        // The wait covers both the reloaded list and the backend's renamed row, since the list
        // keeps one row either way.
        waitFor(() -> structures.adapter.getItemCount() == 1 && mine(tutor.rows("feeStructures"), id).get(0).get("name").getAsString().equals("Class 9 (2027)"));

        clickRow(structures.recyclerStructures, 0);
        click(structures.recyclerStructures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));
        // The delete asks through a ConfirmDialog fragment found by its tag; its positive button
        // removes the structure.
        ConfirmDialog confirm = (ConfirmDialog) structures.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
        click(confirm.getView().findViewById(R.id.btn_positive));
        waitFor(() -> structures.adapter.getItemCount() == 0);
        assertTrue(mine(tutor.rows("feeStructures"), id).isEmpty());
    }

    @Test
    public void aTutorSeesTheCoinsBalanceHistoryAndHowToEarnThem() throws Exception {
        int id = logInTutor();
        SharedScreens shared = SharedScreens.of(backend);
        // 50 plus 30 coins make the 80 balance, with two history rows.
        shared.addCoins(id, 50, "Referral");
        shared.addCoins(id, 30, "Course sale");
        // A single earning rule for organisation 101, which the info screen lists as its one row.
        shared.addCoinRule(101, 10, "Refer a student", "Coins expire in a year");
        shared.setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        CreditManagementActivity coins = co.valmera.app.ui.HomesTest.fromDrawer(HomeActivity.class, "SCREEN_COINS", CreditManagementActivity.class);
        waitFor(() -> coins.adapter.getItemCount() == 2);
        assertEquals("80", coins.txtNumCredits.getText().toString());
        assertFalse(coins.layoutNoCredits.isShown());
        shadowOf(coins).clickMenuItem(R.id.option_1);
        CreditInfoActivity info = next(coins, CreditInfoActivity.class);
        waitFor(() -> info.adapter.getItemCount() == 1);
    }

    @Test
    public void aTutorWithNoCoinsYetSeesTheCoinsScreensEmptyState() throws Exception {
        logInTutor();
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Batches", "SCREEN_BATCHES");
        CreditManagementActivity coins = co.valmera.app.ui.HomesTest.fromDrawer(HomeActivity.class, "SCREEN_COINS", CreditManagementActivity.class);
        Waits.idle();
        // With no coins added, the empty-state layout is shown.
        assertTrue(coins.layoutNoCredits.isShown());
    }

    @Test
    public void anSmsRechargeFromTheDashboardEndsUnpaid() throws Exception {
        logInTutor();
        SharedScreens.of(backend).setHomeTabs(101, AuthScreens.TUTOR, "Reports", "SCREEN_REPORTS");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With Reports as the home tab, the dashboard fragment appears after loading.
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DashboardFragment));
        DashboardFragment dashboard = (DashboardFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardFragment).findFirst().get();
        waitFor(dashboard.layout_sms::hasOnClickListeners); // once the dashboard's counts are in
        click(dashboard.layout_sms);
        SmsRechargeActivity recharge = next(home, SmsRechargeActivity.class);
        waitFor(() -> recharge.getSmsDetails() != null);
        click(recharge.findViewById(R.id.btn_pay));
        // Pay without choosing a pack only toasts; tv_min_sms chooses the smallest pack and pay
        // then opens the checkout.
        assertEquals("Select Non-zero value", ShadowToast.getTextOfLatestToast());
        click(recharge.findViewById(R.id.tv_min_sms));
        click(recharge.findViewById(R.id.btn_pay));
        CommonOnlinePayActivity checkout = next(recharge, CommonOnlinePayActivity.class);
        // No payment is queued, so the checkout fails and returns RESULT_CANCELED to the recharge
        // screen.
        assertEquals("Payment failed: (0) Payment not completed", ShadowToast.getTextOfLatestToast());
        answer(recharge, checkout);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        assertTrue(tutor.rows("recharges").isEmpty());
        // No recharge is stored and organisation 101 still has 0 SMS left. findFirst().get()
        // throws if no credits row exists for that organisation.
        assertEquals(0, tutor.rows("credits").stream().filter(c -> c.get("orgId").getAsInt() == 101).findFirst().get().get("smsLeft").getAsInt());
    }
}
