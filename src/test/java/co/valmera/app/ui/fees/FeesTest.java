package co.valmera.app.ui.fees;

import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.Waits;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.llp.R;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Fees: structures, fee records and their instalments, payments offline and online (FEE). */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    @Rule
    public final TestRule settled = Waits.settled();

    static StandInBackend backend;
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

    /** A tutor whose fees are taxed at 18% signs in. */
    int logInTutor() throws InterruptedException {
        backend.addOrganization(101, "valmera");
        tutor = TutorScreens.of(backend);
        return co.valmera.app.ui.HomesTest.logIn(backend, AuthScreens.TUTOR, "Ravi", id -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("id", id);
            settings.addProperty("tax", 18);
            tutor.setFeeSettings(id, settings);
        });
    }

    /** The screen the caller started last, of that type, set up. */
    static <A extends Activity> A next(Activity caller, Class<A> type) {
        Intent intent = shadowOf(caller).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void answer(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Clicks a view and runs what the click posted (ButterKnife takes clicks again only then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The rows of a tutor. */
    static List<JsonObject> mine(List<JsonObject> rows, int tutorId) {
        rows.removeIf(row -> row.get("tutorId").getAsInt() != tutorId);
        return rows;
    }

    static String snack(BaseActivity screen) {
        return screen.snackbar == null ? null
                : ((TextView) screen.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aTutorCreatesAFeeStructureWithTaxAndTwoInstalmentsFromPaymentSettings() throws Exception {
        int id = logInTutor();
        // Nothing in the app starts the payment settings (the payments hub has no entry to them): opened directly.
        PaymentSettingsActivity settings = Robolectric.buildActivity(PaymentSettingsActivity.class,
                new Intent().putExtra("PARAM_CURRENT_TUTOR_ID", id)).setup().get();
        waitFor(() -> settings.feeSettings != null);
        click(settings.findViewById(R.id.layout_manage_structures));
        StructuresSettingsActivity structures = next(settings, StructuresSettingsActivity.class);
        waitFor(() -> structures.ll_no_structures.getVisibility() == View.VISIBLE);
        click(structures.findViewById(R.id.btn_add_structure));
        FeeStructureActivity editor = next(structures, FeeStructureActivity.class);
        waitFor(() -> editor.taxBottomSheet != null);

        editor.et_template_name.setText("Class 10");
        click(editor.btn_create_installments);
        assertEquals("Please enter a valid fee amount", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(editor).peekNextStartedActivity() == null);

        editor.et_fee_amount.setText("10000");
        editor.et_num_installments.setText("2");
        click(editor.ll_tax_option);
        click(editor.taxBottomSheet.findViewById(R.id.radio_btn_fee_excluding_tax));
        assertEquals("11800.0", editor.tv_total_amount.getText().toString());
        click(editor.btn_create_installments);
        StructureInstallmentsActivity instalments = next(editor, StructureInstallmentsActivity.class);
        assertEquals(2, instalments.adapter.getItemCount());
        click(instalments.btn_save);
        waitFor(instalments::isFinishing);
        answer(editor, instalments);
        answer(structures, editor);
        waitFor(() -> structures.adapter.getItemCount() == 1);

        List<JsonObject> saved = mine(tutor.rows("feeStructures"), id);
        assertEquals(1, saved.size());
        assertEquals("Class 10", saved.get(0).get("name").getAsString());
        assertEquals(2, saved.get(0).get("taxType").getAsInt());
        assertEquals(2, saved.get(0).getAsJsonArray("instalments").size());
    }

    /** Picks a day in the date picker dialog shown last and confirms it. */
    static void pickDate(Calendar day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static Calendar monthsFromNow(int months) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, months);
        return day;
    }

    JsonObject addStudent(String name) {
        JsonObject student = new JsonObject();
        student.addProperty("name", name);
        student.addProperty("mobile", "9000000010");
        return tutor.add("students", student);
    }

    /** The payments hub, opened as a "fees paid online" push opens it from the tutor's home. */
    PaymentsActivity openPayments() throws InterruptedException {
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
        JsonObject structure = new JsonObject();
        structure.addProperty("tutorId", id);
        structure.addProperty("name", "Class 10");
        structure.addProperty("amount", 10000);
        structure.addProperty("taxType", 2);
        structure.add("instalments", com.google.gson.JsonParser.parseString("[{\"instalmentAmount\":5000,\"triggerDate\":\"DATE_OF_JOINING\",\"triggerDateValue\":0},"
                + "{\"instalmentAmount\":5000,\"triggerDate\":\"NUMBER_OF_MONTHS_AFTER_DOJ\",\"triggerDateValue\":1}]"));
        tutor.add("feeStructures", structure);

        // Nothing in the app starts the fee record screen (the payments hub has no entry to it): opened directly.
        FeeRecordActivity record = Robolectric.buildActivity(FeeRecordActivity.class).setup().get();
        click(record.findViewById(R.id.b_done));
        assertEquals("Select student !!", ShadowToast.getTextOfLatestToast());

        click(record.findViewById(R.id.ll_select_student));
        StudentListActivity students = next(record, StudentListActivity.class);
        waitFor(() -> students.rv_list.getAdapter().getItemCount() == 1);
        clickRow(students.rv_list, 0);
        shadowOf(students).clickMenuItem(R.id.option_1);
        answer(record, students);
        assertEquals("Asha", record.tv_student_name.getText().toString());

        record.et_transaction_name.setText("Term 1");
        click(record.tv_select_date);
        pickDate(monthsFromNow(-2));
        click(record.findViewById(R.id.ll_select_fee_structure));
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        SelectActivity select = next(record, SelectActivity.class);
        clickRow(select.singleItemFragment.rv_list, 0);
        click(select.singleItemFragment.getView().findViewById(R.id.b_done));
        answer(record, select);
        assertEquals("Class 10", record.tv_fee_structure.getText().toString());

        click(record.findViewById(R.id.b_done));
        PaymentsInstallmentsActivity instalments = next(record, PaymentsInstallmentsActivity.class);
        waitFor(() -> instalments.instalmentsAdapter != null);
        assertEquals(2, instalments.instalmentsAdapter.getItemCount());
        click(instalments.findViewById(R.id.b_done));
        waitFor(instalments::isFinishing);
        answer(record, instalments);
        assertTrue(record.isFinishing());

        List<JsonObject> saved = mine(tutor.rows("instalments"), id);
        assertEquals(2, saved.size());
        assertEquals(student, saved.get(0).get("studentId").getAsInt());
        UnpaidFragment unpaid = (UnpaidFragment) openPayments().pagerAdapter.getItem(0);
        waitFor(() -> unpaid.adapter.getItemCount() == 2);
        assertEquals("₹11,800", unpaid.tv_total_amount.getText().toString());
    }
}
