/*
 * Edits one FeeSettings object. onCreate reads it from the intent, and bindSettings copies it into
 * the four fields. onSaveClicked checks the fields, writes them back into the same object, posts
 * them to updateFeeSettings and returns the object to the caller. The network call runs on the io
 * scheduler and reports on the ui scheduler. Its subscription lives in this activity's own
 * disposable, which onDestroy disposes.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.taxdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import co.valmera.app.data.model.payments.settings.FeeSettings;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The institute's tax details for fee receipts: the GST percentage, GSTIN, billing name and
 * address. Opened with the current settings in PARAM_FEE_SETTINGS; on save they are sent to the
 * server and handed back under the same key with RESULT_OK.
 */
public class TaxDetailsActivity extends BaseActivity {

    /**
     * The same key is used for the incoming extra and for the result extra, so the caller reads
     * the edited settings back under the key it sent.
     */
    public static final String PARAM_FEE_SETTINGS = "PARAM_FEE_SETTINGS";

    public EditText et_tax;
    public EditText et_gst_number;
    public EditText et_billing_details;
    public EditText et_address;
    public Button btn_save;
    public FeeSettings feeSettings;
    public final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Tax details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        et_tax = findViewById(R.id.et_tax);
        et_gst_number = findViewById(R.id.et_gst_number);
        et_billing_details = findViewById(R.id.et_billing_details);
        et_address = findViewById(R.id.et_address);
        btn_save = findViewById(R.id.btn_save);

        // With no extra, a blank FeeSettings is used, so every later getter and setter has an
        // object to work on.
        feeSettings = getIntent().getParcelableExtra(PARAM_FEE_SETTINGS);
        if (feeSettings == null) {
            feeSettings = new FeeSettings();
        }
        bindSettings();
        btn_save.setOnClickListener(v -> onSaveClicked());
    }

    public void bindSettings() {
        // A tax of 0 or less shows an empty field rather than 0.0. Saving an empty field gives 0
        // again, so an unset tax stays unset through a save.
        et_tax.setText(feeSettings.getTax() > 0 ? String.valueOf(feeSettings.getTax()) : "");
        et_gst_number.setText(feeSettings.getGstNumber());
        et_billing_details.setText(feeSettings.getBillingDetails());
        et_address.setText(feeSettings.getAddress());
    }

    /**
     * An empty tax field means no tax. Text that is not a number, such as 18%, throws and stops
     * the save with a message. Examples of the range check: 18 and 0 pass, while 120 and -5 are
     * refused.
     */
    public void onSaveClicked() {
        float tax;
        try {
            String taxText = et_tax.getText().toString().trim();
            tax = TextUtils.isEmpty(taxText) ? 0f : Float.parseFloat(taxText);
        } catch (NumberFormatException e) {
            onError("Enter a valid tax percentage");
            return;
        }
        if (tax < 0 || tax > 100) {
            onError("Tax must be between 0 and 100%");
            return;
        }
        String gstNumber = et_gst_number.getText().toString().trim();
        // A GST number is needed only when tax is charged; with a tax of 0, an empty GSTIN is
        // accepted.
        if (tax > 0 && TextUtils.isEmpty(gstNumber)) {
            onError("Enter the GST number");
            return;
        }

        // The object is updated before the request. If the request fails, it already holds the
        // edited values, and a second tap sends them again.
        feeSettings.setTax(tax);
        feeSettings.setGstNumber(gstNumber);
        feeSettings.setBillingDetails(et_billing_details.getText().toString().trim());
        feeSettings.setAddress(et_address.getText().toString().trim());

        JsonObject body = new JsonObject();
        body.addProperty("tax", feeSettings.getTax());
        body.addProperty("gstNumber", feeSettings.getGstNumber());
        body.addProperty("billingDetails", feeSettings.getBillingDetails());
        body.addProperty("address", feeSettings.getAddress());
        // A caretaker tutor id is sent only when one is set. -1 means none, and then the body has
        // no caretakerTutorId.
        int caretakerTutorId = dataManager.getCaretakerTutorId();
        if (caretakerTutorId != -1) {
            body.addProperty("caretakerTutorId", caretakerTutorId);
        }

        showProgress();
        disposable.add(dataManager.updateFeeSettings(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideProgress();
                    // The result carries the local object as edited here, not a value read from
                    // the server response.
                    setResult(RESULT_OK, new Intent().putExtra(PARAM_FEE_SETTINGS, feeSettings));
                    finish();
                }, throwable -> {
                    hideProgress();
                    ErrorLogger.logException(throwable);
                    // The error is logged and its message shown. The screen stays open with the
                    // entered values, so the user can try again.
                    onError(throwable.getMessage());
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Disposing drops a pending save, so its callbacks do not run after the activity is gone.
        disposable.dispose();
        super.onDestroy();
    }
}
