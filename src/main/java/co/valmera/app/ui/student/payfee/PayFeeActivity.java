/*
 * Shows the fee instalments passed in the launching intent, totals them with tax, and takes
 * payment for them through Razorpay Checkout. onCreate binds views and attaches the presenter
 * before it reads the list, because updateAmountAndButton writes to both. A click on the pay
 * button converts the total to paise, adding the handling fee when the student pays it, and opens
 * Checkout. The Razorpay callbacks then either record the payment through the presenter or report
 * the error. The instalment list is shared with PayFeeAdapter, so removals there change the
 * amounts computed here.
 */
package co.valmera.app.ui.student.payfee;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.base.BaseActivity;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.student.payfee.PayFeePresenter;
import co.valmera.app.ui.student.payfee.PayFeeView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.StringUtils;

import org.json.JSONObject;

public class PayFeeActivity extends BaseActivity implements PayFeeView, PaymentResultListener, PayFeeAdapter.OnRemoveListener {

    @Inject
    public PayFeePresenter<PayFeeView> presenter;

    @BindView(co.valmera.llp.R.id.toolbar)
    public Toolbar toolbar;

    @BindView(co.valmera.llp.R.id.btn_pay_fee)
    public Button btn_pay_fee;

    @BindView(co.valmera.llp.R.id.rv_transactions)
    public RecyclerView recyclerTransactions;

    @BindView(co.valmera.llp.R.id.tv_note)
    public TextView tv_note;

    /**
     * Built over the same list object as transactions, so its removeItem also shortens that list.
     */
    public PayFeeAdapter adapter;
    public ArrayList<FeeTransaction> transactions;
    /**
     * Rupee total including tax and excluding any handling fee; recomputed on every
     * updateAmountAndButton call.
     */
    public double totalAmount = 0.0;
    /**
     * Taken from the first instalment's handling-fee payer type, not from each instalment.
     */
    public boolean payerIsStudent;
    /**
     * Set on each pay click and read back in onPaymentSuccess, so they describe the last Checkout
     * that was opened.
     */
    public long totalPaise = 0L;
    public long handlingFeePaise = 0L;

    @Override
    public void onRemoveInstalment(int index) {
        // With one instalment left, removing it would leave nothing to pay, so the screen closes
        // instead.
        if (transactions.size() < 2) {
            finish();
        } else {
            adapter.removeItem(index);
            // Removal has already shortened the shared list, so the recomputed total covers only
            // the remaining instalments.
            updateAmountAndButton();
        }
    }

    @Override
    public void trackFeePayment() {
        ActivityTracker.getInstance().trackActivity(this);
        Analytics.logEvent("Fee Payment Made Student");
    }

    /**
     * Returns the ids in list order, one per instalment; an empty list gives an empty result.
     */
    public final ArrayList<Integer> getTransactionIds(ArrayList<FeeTransaction> transactions) {
        ArrayList<Integer> instalmentId = new ArrayList<>();
        for (FeeTransaction feeTransaction : transactions) {
            instalmentId.add(feeTransaction.getId());
        }
        return instalmentId;
    }

    @Override
    public void refreshPayment() {
        updateAmountAndButton();
    }

    public ActivityComponent createActivityComponent() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(co.valmera.llp.R.layout.activity_pay_fee);
        // Must run after setContentView so ButterKnife finds the views, and before
        // updateAmountAndButton, which uses the presenter and tv_note.
        setupInjection();

        if (getIntent().hasExtra("PARAM_TRANSACTIONS")) {
            transactions = getIntent().getParcelableArrayListExtra("PARAM_TRANSACTIONS");
            updateAmountAndButton();
            // Preloads Checkout resources so the payment screen opens faster when the button is
            // clicked.
            Checkout.preload(getApplicationContext());
            setupRecyclerView();
        } else {
            // Without the extra there is nothing to pay, so the user is told and the screen
            // closes.
            showToast("Error loading data!!");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running after injection failed or never happened.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(co.valmera.llp.R.id.btn_pay_fee)
    public void onPayFeeClicked() {
        // A zero total, for example after every amount with tax came to 0, opens no payment.
        if (totalAmount != 0) {
            if (payerIsStudent) {
                // Example: a total of 1000.00 at 2% gives 1000 * 100 / 98 ≈ 1020.408, so
                // totalPaise is 102041 and handlingFeePaise is 102041 - 100000 = 2041.
                double grossAmount = calculateGrossAmount(totalAmount, presenter.getHandlingFeePercentage());
                totalPaise = Math.round(grossAmount * 100.0);
                handlingFeePaise = totalPaise - Math.round(totalAmount * 100.0);
                // The gross already includes the fee, so no separate handling amount is added in
                // startPayment.
                startPayment(totalPaise, 0);
            } else {
                // When the student does not pay the fee, the charge is the plain total, for
                // example 1000.00 becomes 100000 paise with no handling fee.
                totalPaise = Math.round(totalAmount * 100.0);
                handlingFeePaise = 0;
                startPayment(totalPaise, handlingFeePaise);
            }
        } else {
            showToast("Invalid Amount!!");
        }
    }

    /**
     * Grosses the amount up so that the fee percentage taken from the gross leaves the original
     * total. A percentage of 100 divides by zero and yields Infinity.
     */
    public final double calculateGrossAmount(double totalAmount, double handlingFeePercentage) {
        return (totalAmount * 100) / (100 - handlingFeePercentage);
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            HashMap<String, Object> analyticFeeSuccess = new HashMap<>();
            analyticFeeSuccess.put("paymentStatus", "ERROR");
            analyticFeeSuccess.put("paymentType", "FEE");
            // Only the first instalment's id goes into the event, even when several are paid
            // together.
            analyticFeeSuccess.put("instalmentId", transactions.get(0).getId());
            ActionTracker.INSTANCE.logPaymentEvent(this, analyticFeeSuccess);
            showToast("Payment failed: (" + i + ") " + s);
            // Recomputes from the current list so the button and payer flag match what is shown
            // before a retry.
            updateAmountAndButton();
        } catch (Exception e) {
            AppLog.logError("Exception in Razorpay onPaymentError: " + e);
        }
    }

    @Override
    public void onPaymentSuccess(String transactionId) {
        try {
            HashMap<String, Object> analyticFeeSuccess = new HashMap<>();
            analyticFeeSuccess.put("paymentStatus", "SUCCESS");
            analyticFeeSuccess.put("paymentType", "FEE");
            analyticFeeSuccess.put("instalmentId", transactions.get(0).getId());
            ActionTracker.INSTANCE.logPaymentEvent(this, analyticFeeSuccess);
            // Records the net amount (gross minus fee) and the fee separately, both in paise,
            // along with the Razorpay payment id and every instalment id. With the example above
            // that is 100000 and 2041.
            presenter.recordFeePayment(totalPaise - handlingFeePaise, handlingFeePaise, presenter.getPaymentDetails(), transactionId, getTransactionIds(transactions));
        } catch (Exception e) {
            AppLog.logError("Exception in Razorpay onPaymentSuccess: " + e);
        }
    }

    /**
     * Sums each instalment's discounted amount with its tax, then applies the first instalment's
     * handling-fee settings to the whole payment. The list must not be empty, because get(0) would
     * throw.
     */
    public final void updateAmountAndButton() {
        double tempAmount = 0.0;
        for (FeeTransaction transaction : transactions) {
            tempAmount += StringUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        }
        totalAmount = tempAmount;
        FeeTransaction transaction = transactions.get(0);

        presenter.setHandlingFeePercentage(transaction.getHandlingFeePercentage());

        // The note is shown only when the student bears the handling fee.
        if (transaction.getHandlingFeePayerType() == Analytics.PayerType.findValueByType(Analytics.PayerType.BY_STUDENT)) {
            tv_note.setVisibility(View.VISIBLE);
            payerIsStudent = true;
        } else {
            tv_note.setVisibility(View.GONE);
            payerIsStudent = false;
        }

        // Shows the pre-fee total to two decimals, for example 1234.5 as 1234.50.
        btn_pay_fee.setText(String.format(Locale.ENGLISH, "Pay  %s %.2f", getString(co.valmera.llp.R.string.rupee_symbol), totalAmount));
    }

    public final void setupInjection() {
        // The unbinder is handed to the base activity; inject then fills presenter, and onAttach
        // must follow so the presenter can call back into this view.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void startPayment(long amt, long handlingAmt) {
        final Activity activity = this;
        final Checkout checkout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("currency", "INR");
            // Checkout takes the amount in paise; both callers pass the full charge in amt and 0
            // as the handling amount.
            options.put("amount", (amt + handlingAmt));//pass amount in currency subunits

            JSONObject readonly = new JSONObject();
            // Marks the prefilled email and contact as not editable in the Checkout form.
            readonly.put("email", true);
            readonly.put("contact", true);

            options.put("readonly", readonly);

            JSONObject theme = new JSONObject();
            theme.put("color", String.format("#%06X", 393297));
            options.put("theme", theme);

            JSONObject prefill = new JSONObject();
            prefill.put("email", presenter.getUserEmail());
            prefill.put("contact", presenter.getUserMobile());

            options.put("prefill", prefill);

            JSONObject notes = new JSONObject();
            // Notes carry the first instalment id, organisation and user ids, the org code and the
            // device API level along with the payment.
            notes.put("instalmentId", transactions.get(0).getId());
            notes.put("orgId", presenter.getOrganisationDetails().getOrgId());
            notes.put("userId", presenter.getUser().getId());
            notes.put("orgCode", presenter.getOrganisationDetails().getOrgCode());
            notes.put("deviceType", "Android - " + Build.VERSION.SDK_INT);

            options.put("notes", notes);

            checkout.setImage(co.valmera.llp.R.mipmap.ic_launcher);
            checkout.setFullScreenDisable(true);
            checkout.open(activity, options);
        } catch (Exception e) {
            showToast("Error in payment: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(co.valmera.llp.R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the toolbar here.
        getSupportActionBar().setTitle("Pay fees");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onFeePaid() {
        showToast("Fee paid successfully !!");
        Intent resultIntent = new Intent();
        // RESULT_OK lets the launching screen know the fees were paid.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public final void setupRecyclerView() {
        // The toolbar is set up only on the path where transactions were loaded.
        setupToolbar();
        adapter = new PayFeeAdapter(transactions, this, this);
        recyclerTransactions.setAdapter(adapter);
        recyclerTransactions.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerTransactions.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
