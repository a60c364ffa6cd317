/*
 * Records a payment against a fee transaction passed in the launching intent. onCreate injects the
 * presenter, gives it the transaction and a receipt calendar set to now, then builds the screen.
 * The amount, due date, notes, receipt date and payment-mode spinner are filled from presenter
 * state once data is ready. The done button copies the notes and the two checkbox choices onto the
 * presenter and its transaction, then asks it to record the payment. The presenter answers through
 * the view callbacks, and onPaymentSaved logs analytics, returns RESULT_OK and closes the screen.
 */
package co.valmera.app.ui.tutor.feemanagement.recordpayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentPresenter;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

public class RecordPaymentActivity extends BaseActivity implements RecordPaymentView {

    @Inject
    public RecordPaymentPresenter<RecordPaymentView> presenter;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.tv_due_date)
    public TextView tv_due_date;

    @BindView(R.id.et_notes)
    public EditText et_notes;

    @BindView(R.id.tv_select_payment_mode)
    public TextView tv_select_payment_mode;

    @BindView(R.id.spinner_payment_mode)
    public NoDefaultSpinner spinner_payment_mode;

    @BindView(R.id.tv_receipt_date)
    public TextView tv_receipt_date;

    @BindView(R.id.cb_send_sms_payment_mode)
    public CheckBox cb_send_sms_payment_mode;

    @BindView(R.id.cb_send_invoice_receipt)
    public CheckBox cb_send_sms_receipt;

    /**
     * Static wrapper so the anonymous spinner listener can clear focus from the notes field and
     * hide the keyboard on this activity.
     */
    public static void clearNotesFocus(RecordPaymentActivity recordPaymentActivity) {
        recordPaymentActivity.hideKeyboardAndClearFocus();
    }

    @Override
    public void onPaymentRecorded() {
        // Registers this activity with the shared tracker, then logs the recorded-payment event;
        // the screen is not finished here.
        ActivityTracker.getInstance().register(this);
        Analytics.logEvent("Fee Payment Recorded");
    }

    @Override
    public void onDataLoaded() {
        // Labels and notes are filled from the presenter first, then the spinner adapter and its
        // selection listener are built.
        bindPaymentDetails();
        setupPaymentModeSpinner();
    }

    @Override
    public void onError() {
        // Any error reported to the view closes the screen without calling setResult, so the
        // caller receives Android's default RESULT_CANCELED.
        finish();
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_payment);
        // Binding and injection must run before the extras are read, because the presenter field
        // is null until inject() fills it.
        initInjection();
        // Without a transaction extra nothing can be recorded, so the screen shows a message and
        // finishes before any view is populated.
        if (getIntent() != null && getIntent().getParcelableExtra("param_fee_transaction") != null) {
            presenter.setFeeTransaction((FeeTransaction) getIntent().getParcelableExtra("param_fee_transaction"));
            // The receipt date starts at the current date and time; the date picker later
            // overwrites only year, month and day.
            presenter.setReceiptCalendar(Calendar.getInstance());
            initScreen();
        } else {
            showMessage("Error recording payment !!\nTry again.");
            finish();
        }
    }

    /**
     * The list order defines spinner positions, and onItemSelected maps a position back to a mode
     * through this same list, so the two must stay in step.
     */
    public final ArrayList<String> getPaymentModes() {
        ArrayList<String> modesList = new ArrayList<>();
        modesList.add(Analytics.PaymentMode.CASH.getName());
        modesList.add(Analytics.PaymentMode.CARD.getName());
        modesList.add(Analytics.PaymentMode.CHEQUE.getName());
        modesList.add(Analytics.PaymentMode.DD.getName());
        modesList.add(Analytics.PaymentMode.OTHERS.getName());
        return modesList;
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        // An empty notes field is sent to the presenter as null rather than as an empty string.
        if (!TextUtils.isEmpty(et_notes.getText())) {
            presenter.setNotes(String.valueOf(et_notes.getText()));
        } else {
            presenter.setNotes(null);
        }
        // The checkbox states are written onto the presenter's transaction object itself, so
        // recordPayment sees them without extra parameters.
        presenter.getFeeTransaction().setSendSMS(cb_send_sms_payment_mode.isChecked());
        presenter.getFeeTransaction().setSendInvoice(cb_send_sms_receipt.isChecked());
        // The presenter's own token is passed back into recordPayment.
        presenter.recordPayment(presenter.getToken());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_receipt_date)
    public void onReceiptDateChangeClicked() {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        // The picker opens on the stored receipt date; the month goes out as Calendar's zero-based
        // value, and the listener stores it back unchanged.
        datePickerDialogFragment.setDate(presenter.getReceiptCalendar().get(Calendar.YEAR),
                presenter.getReceiptCalendar().get(Calendar.MONTH),
                presenter.getReceiptCalendar().get(Calendar.DAY_OF_MONTH));
        datePickerDialogFragment.setMinDate(0);
        // The callback changes the presenter's calendar in place and then refreshes the label,
        // keeping the time of day from when the screen opened.
        datePickerDialogFragment.setOnDateSetListener((year, month, day) -> {
            presenter.getReceiptCalendar().set(Calendar.YEAR, year);
            presenter.getReceiptCalendar().set(Calendar.MONTH, month);
            presenter.getReceiptCalendar().set(Calendar.DAY_OF_MONTH, day);
            updateReceiptDate();
        });
        datePickerDialogFragment.show(getSupportFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @OnClick(R.id.tv_select_payment_mode)
    public void onShowSpinnerClicked() {
        // The text label is the visible trigger for the spinner; a click on it opens the spinner's
        // dropdown from code.
        spinner_payment_mode.performClick();
    }

    public final String getTotalAmountText() {
        // In the tax-exclusive case the presenter's getAmount() value is used as a percentage of
        // the discounted amount: with a value of 18 and a discounted amount of 1000, 18 × 1000 /
        // 100 = 180, plus 1000 gives 1180.00.
        if (presenter.getFeeTransaction().getTaxType() == Analytics.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            // Tax is added on top of the discounted amount
            double taxEq = ((double) presenter.getAmount() *
                    presenter.getFeeTransaction().getDiscountedAmount()) / 100;
            taxEq += presenter.getFeeTransaction().getDiscountedAmount();
            return String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", taxEq);
        } else {
            // For any other tax type the discounted amount is shown as is. Both branches put the
            // rupee symbol resource in front and format with the English locale, so the decimal
            // separator is a dot.
            return String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f",
                    presenter.getFeeTransaction().getDiscountedAmount());
        }
    }

    public final void hideKeyboardAndClearFocus() {
        et_notes.clearFocus();
        hideKeyboard();
    }

    public final void bindPaymentDetails() {
        tv_total_amount.setText(getTotalAmountText());
        // The due date is parsed with the pattern from the date_format_Z_gmt resource and
        // rewritten as day, full month name and year.
        tv_due_date.setText(StringUtils.convertDateFormat(presenter.getFeeTransaction().getDueDate(),
                getString(R.string.date_format_Z_gmt), "dd MMMM yyyy"));
        // Existing remarks prefill the notes field only when they are non-empty; otherwise the
        // field keeps whatever it already holds.
        if (!TextUtils.isEmpty(presenter.getFeeTransaction().getRemarks())) {
            et_notes.setText(presenter.getFeeTransaction().getRemarks());
        }
        updateReceiptDate();
    }

    public final void updateReceiptDate() {
        // Shows the presenter's receipt calendar as day, full month name and year; it runs on the
        // first bind and after every date pick.
        tv_receipt_date.setText(StringUtils.formatDate(presenter.getReceiptCalendar().getTime(),
                "dd MMMM yyyy"));
    }

    public final void initInjection() {
        // The ButterKnife unbinder is stored with the base class before injection, and this view
        // is attached to the presenter last.
        setUnbinder(ButterKnife.bind(this));
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupPaymentModeSpinner() {
        final ArrayList<String> paymentModes = getPaymentModes();
        final ArrayAdapter<String> paymentSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, paymentModes);
        spinner_payment_mode.setAdapter(paymentSpinner);
        spinner_payment_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                clearNotesFocus(RecordPaymentActivity.this);
                // The selection is stored on the presenter as a PaymentMode, and the label is set
                // from the presenter's value rather than from the raw list entry.
                presenter.setPaymentMode(Analytics.PaymentMode.valueOfName(paymentModes.get(position)));
                tv_select_payment_mode.setText(presenter.getPaymentMode().getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public final void setupToolbar() {
        // The toolbar is looked up by id here because no bound field holds it; its back arrow is
        // handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Record Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initScreen() {
        setupToolbar();
        // When the presenter's amount is -1 the views are not bound here; any other value runs
        // onDataLoaded straight away.
        if (presenter.getAmount() != -1.0f) {
            onDataLoaded();
        }
    }

    @Override
    public void onPaymentSaved(boolean sms, boolean sendInvoice) {
        // Each choice is logged twice, once through logEvent and once through logEventTo with this
        // context, for both the SMS flag and the invoice flag.
        if(sms) {
            Analytics.logEvent("Payment recorded SMS");
            Analytics.logEventTo(this, "Payment recorded SMS");
        } else {
            Analytics.logEvent("Payment recorded Non SMS");
            Analytics.logEventTo(this, "Payment recorded Non SMS");
        }


        if(sendInvoice) {
            Analytics.logEvent("Payment record invoice");
            Analytics.logEventTo(this, "Payment record invoice");
        } else {
            Analytics.logEvent("Payment record non invoice");
            Analytics.logEventTo(this, "Payment record non invoice");
        }
        // An empty intent with RESULT_OK lets the caller tell a saved payment apart from a back
        // press or an error.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
