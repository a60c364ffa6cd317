/*
 * Builds a new fee-record instalment, or edits one, from intent extras and hands it back through
 * setResult; nothing is saved to a server here. onCreate reads the extras and decides between add
 * and edit by whether an instalment parcel came in, then fills the form through bindInstalment.
 * The date picker writes the chosen due date straight into the instalment. onSaveClicked checks
 * the amount and due date, copies the amount, tax and remarks in, and finishes with the matching
 * result code.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

/**
 * Adds an instalment to a student's fee record, or edits one (when param_instalment is given):
 * the amount, the due date (not before the date of joining, param_fee_record_doj) and remarks.
 * The tax shown follows param_tax_type and param_tax_amount (a percentage). An added instalment
 * comes back with result code 3630, an edited one with 3631 and its param_list_pos.
 */
public class AddEditInstallmentActivity extends BaseActivity {

    /**
     * The caller tells the two results apart by these codes; an edit result also carries back the
     * param_list_pos it was opened with.
     */
    public static final int RESULT_ADDED = 3630;
    public static final int RESULT_EDITED = 3631;

    public EditText et_amount;
    public TextView tv_due_date;
    public TextView tv_tax;
    public EditText et_remarks;
    public Button btn_save;

    public FeeRecordInstalment instalment;
    public boolean isEdit;
    public int listPos;
    public float taxPercent;
    /**
     * Stays NO_TAX when the tax-type extra is missing or is not a TaxType, so a saved instalment
     * then gets a tax value of 0.
     */
    public Analytics.TaxType taxType = Analytics.TaxType.NO_TAX;
    public String dateOfJoining;
    /**
     * The day the picker opens on: today for a new instalment, or the saved due date when editing
     * and it parses.
     */
    public final Calendar dueCalendar = Calendar.getInstance();
    public final SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_installment);

        et_amount = findViewById(R.id.et_amount);
        tv_due_date = findViewById(R.id.tv_due_date);
        tv_tax = findViewById(R.id.tv_tax);
        et_remarks = findViewById(R.id.et_remarks);
        btn_save = findViewById(R.id.btn_save);

        Intent intent = getIntent();
        // A missing tax extra reads as 0f, and the instanceof check skips an absent or foreign
        // tax-type extra.
        taxPercent = intent.getFloatExtra("param_tax_amount", 0f);
        if (intent.getSerializableExtra("param_tax_type") instanceof Analytics.TaxType) {
            taxType = (Analytics.TaxType) intent.getSerializableExtra("param_tax_type");
        }
        dateOfJoining = intent.getStringExtra("param_fee_record_doj");
        instalment = intent.getParcelableExtra("param_instalment");
        // Edit mode hangs only on the parcel; param_list_pos defaults to 0 and goes back only with
        // an edit result.
        isEdit = instalment != null;
        listPos = intent.getIntExtra("param_list_pos", 0);
        if (!isEdit) {
            // A new instalment starts active and unpaid, with no due date until one is picked,
            // which onSaveClicked insists on.
            instalment = new FeeRecordInstalment();
            instalment.setIsActive(Analytics.YesNo.YES.getValue());
            instalment.setIsPaid(Analytics.YesNo.NO.getValue());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isEdit ? "Edit Instalment" : "Add Instalment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        bindInstalment();
        tv_due_date.setOnClickListener(v -> showDatePicker());
        btn_save.setOnClickListener(v -> onSaveClicked());
    }

    public void bindInstalment() {
        if (isEdit) {
            // Only edit mode prefills the form. If the saved due date does not parse, the label
            // stays blank and the picker opens on today, but the instalment keeps its date string.
            et_amount.setText(String.valueOf(instalment.getDiscountedAmount()));
            et_remarks.setText(instalment.getRemarks());
            Date due = parseServerDate(instalment.getDueDate());
            if (due != null) {
                dueCalendar.setTime(due);
                tv_due_date.setText(displayFormat.format(due));
            }
        }
        // A float prints with a decimal, so a rate of 18 shows as the type's name followed by "
        // (18.0%)".
        tv_tax.setText(taxType == Analytics.TaxType.NO_TAX ? "No tax"
                : taxType.getName() + " (" + taxPercent + "%)");
    }

    public Date parseServerDate(String date) {
        return StringUtils.parseApiDate(date, getString(R.string.date_format_Z_gmt));
    }

    public void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // The time of day is zeroed, with milliseconds cleared next, so the stored due date
            // keeps no clock time left over from Calendar.getInstance().
            dueCalendar.set(year, month, dayOfMonth, 0, 0, 0);
            dueCalendar.set(Calendar.MILLISECOND, 0);
            tv_due_date.setText(displayFormat.format(dueCalendar.getTime()));
            // The date is written in the same server pattern that parseServerDate reads, so an
            // edited instalment's date survives another edit.
            instalment.setDueDate(StringUtils.formatApiDate(dueCalendar.getTime(), getString(R.string.date_format_Z_gmt)));
        }, dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH));
        // Days before the date of joining are greyed out; with no joining date, or one that does
        // not parse, any day can be picked.
        Date joining = parseServerDate(dateOfJoining);
        if (joining != null) {
            dialog.getDatePicker().setMinDate(joining.getTime());
        }
        dialog.show();
    }

    public void onSaveClicked() {
        double amount;
        try {
            // Empty or non-numeric text throws NumberFormatException, which stops the save with a
            // prompt for the amount.
            amount = Double.parseDouble(et_amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            onError("Enter the instalment amount");
            return;
        }
        // Zero and negatives are refused, e.g. "0" or "-50".
        if (amount <= 0) {
            onError("Check fee amount!!");
            return;
        }
        // Only a picked date, or an edited instalment's saved one, gets past this check.
        if (TextUtils.isEmpty(instalment.getDueDate())) {
            onError("Select the due date");
            return;
        }
        // The amount, tax and remarks are copied in only after every check passes, so a refused
        // save leaves them as they were.
        instalment.setDiscountedAmount(amount);
        // The percentage itself is stored, not a computed amount: e.g. 18.0 when taxed, and 0
        // under NO_TAX even if a rate was passed.
        instalment.setTaxValue(taxType == Analytics.TaxType.NO_TAX ? 0f : taxPercent);
        instalment.setRemarks(et_remarks.getText().toString().trim());

        // The whole instalment goes back under the same key it came in on.
        Intent data = new Intent().putExtra("param_instalment", instalment);
        if (isEdit) {
            data.putExtra("param_list_pos", listPos);
            setResult(RESULT_EDITED, data);
        } else {
            setResult(RESULT_ADDED, data);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
