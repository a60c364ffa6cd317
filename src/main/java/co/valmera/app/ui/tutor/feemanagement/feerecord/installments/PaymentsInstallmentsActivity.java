/*
 * Shows one fee record's instalments and lets the user change them before saving. `onCreate` reads
 * the record from the intent, attaches the injected presenter, and marks the record as new when
 * its id is -1. The presenter holds the record, the instalment list, the tax percent and the
 * new-record flag. `setupInstalmentsList` builds a `RecyclerView` adapter over the presenter's
 * list. Adds and edits come back from `AddEditInstallmentActivity` under request code 3632, and
 * deletes come from the adapter's callbacks; each one changes that list in place and then
 * refreshes the adapter. Saving first checks that the instalments add up to the record total to
 * the paisa. It then asks the presenter to create or update the record, and the presenter's
 * callbacks end the screen.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit.AddEditInstallmentActivity;
import co.valmera.llp.R;

import androidx.core.view.ViewCompat;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventTracker.PaymentAnalytics;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.InstalmentsPresenter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.InstalmentsView;
import co.valmera.app.ui.tutor.fees.bank.BankAccount;
import co.valmera.app.ui.tutor.fees.bank.BankDetails;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;

public class PaymentsInstallmentsActivity extends BaseActivity implements InstalmentsView {

    /**
     * Non-null only after `injectDependencies()` runs. Every other method here reads the record,
     * the instalments and the tax percent through it.
     */
    @Inject
    public InstalmentsPresenter<InstalmentsView> presenter;

    @BindView(R.id.tv_fee_record_student_name)
    public TextView tv_fee_record_student_name;

    @BindView(R.id.tv_fee_record_total_fee)
    public TextView tv_fee_record_total_fee;

    @BindView(R.id.tv_fee_record_total_structure_fee)
    public TextView tv_fee_record_total_structure_fee;

    @BindView(R.id.tv_fee_record_discount)
    public TextView tv_fee_record_discount;

    @BindView(R.id.tv_fee_record_discounted_amount)
    public TextView tv_fee_record_discounted_amount;

    @BindView(R.id.tv_fee_record_name)
    public TextView tv_fee_record_name;

    @BindView(R.id.tv_fee_record_amount_paid)
    public TextView tv_fee_record_amount_paid;

    @BindView(R.id.rv_fee_record_instalments)
    public RecyclerView rv_fee_record_instalments;

    @BindView(R.id.tv_fee_record_tax_value)
    public TextView tv_fee_record_tax_value;

    @BindView(R.id.tv_fee_record_tax_heading)
    public TextView tv_fee_record_tax_heading;

    /**
     * Null until `setupInstalmentsList()` runs. `onActivityResult` and the delete callback call
     * `notifyDataSetChanged()` on it.
     */
    public PaymentsInstallmentsAdapter instalmentsAdapter;


    @Override
    public void onFeeRecordLoadError() {
        showToast("Error displaying Fee Record !!");
        finish();
    }

    /**
     * The title and description fall back to string resources when absent. Without a primary
     * account deeplink, no dialog is shown at all.
     */
    @Override
    public void showBankDetailsDialog(BankDetails bankDetails) {

        String dialogTitle = bankDetails.getTitle() != null ? bankDetails.getTitle() : getString(R.string.missing_bank_details);
        String dialogDescription = bankDetails.getDescription() != null ? bankDetails.getDescription() : getString(R.string.update_bank_details);
        BankAccount primaryBankAccount = bankDetails.getPrimaryAccount();
        BankAccount secondaryBankAccount = bankDetails.getSecondaryAccount();

        if (primaryBankAccount == null || primaryBankAccount.getDeeplink() == null) {
            onError("Error: Update Bank details first!");
            return;
        }

       String buttonText1 = primaryBankAccount.getLabel() != null ? primaryBankAccount.getLabel() : getString(R.string.proceed);
       // A secondary account with a null label yields null here; the argument below then replaces
       // it with the cancel string.
       String buttonText2 = secondaryBankAccount != null ? secondaryBankAccount.getLabel() : getString(R.string.cancel);


        IconConfirmDialog confirmDialog2 = new IconConfirmDialog(this, 3,
                R.drawable.ic_error_new, dialogTitle, dialogDescription, buttonText1,
                new IconConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(int actionId) {

                        // The negative button only closes the dialog when there is no secondary
                        // account or it has no deeplink.
                        if (secondaryBankAccount == null || secondaryBankAccount.getDeeplink() == null)
                         return;

                        DeeplinkHelper.openDeeplink(
                                PaymentsInstallmentsActivity.this,
                                secondaryBankAccount.getDeeplink(),
                                null
                        );
                    }

                    @Override
                    public void onPositiveClick(int actionId) {

                        DeeplinkHelper.openDeeplink(
                                PaymentsInstallmentsActivity.this,
                                primaryBankAccount.getDeeplink(),
                                null
                        );
                    }
                },  true, buttonText2 != null ? buttonText2 : getString(R.string.cancel),
                true);

        confirmDialog2.show();
    }

    @Override
    public void onPermissionGranted(int permissionCode, boolean isGranted) {
        // Code 3 is the request code used for the storage permission in `onDownloadInstalment`. A
        // grant does not restart the download, so the user has to tap download again.
        if(permissionCode == 3 &&  !isGranted){
            showToast("Storage permission required for downloading receipt !!");
        }
    }


    /**
     * Rebuilds the adapter from the record's stored instalments and discards the previous adapter
     * and listener.
     */
    @Override
    public void onInstalmentsRefresh() {
        setupInstalmentsList();
    }

    /**
     * A new record already carries its instalments from the intent, so the list is built right
     * away. An existing record is fetched again by token instead, and the list is not built here.
     */
    @Override
    public void onRecordReady() {
        if(presenter.isNewRecord()) {
            setupInstalmentsList();
        } else
            presenter.fetchFeeRecord(presenter.getToken());
    }

    @Override
    public void onAddLogged() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Fee Record Add");
    }

    @Override
    public void onDeleteLogged() {
        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Fee Record Delete");
    }

    @Override
    public void onRecordDeleted() {
        finish();
    }

    /**
     * `RESULT_OK` lets the launching screen know that a record was created or updated.
     */
    @Override
    public void onRecordSaved() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit both launch with 3632, so the result code tells them apart. The `else if`
        // belongs to the inner `if`, so both branches run only for this request code.
        if(requestCode == 3632)
         // Instalment added
         if(resultCode == AddEditInstallmentActivity.RESULT_ADDED) {
             FeeRecordInstalment addedInstalment = data.getParcelableExtra("param_instalment");

            if(addedInstalment != null) {
                // Inserting at index `size()` appends the new instalment at the end of the list.
                presenter.getInstalments().add(presenter.getInstalments().size(), addedInstalment);
                instalmentsAdapter.notifyDataSetChanged();
            }

        // Instalment edited
        } else if(resultCode == AddEditInstallmentActivity.RESULT_EDITED) {
            // This is the position that `onEditInstalment` put into the intent. It defaults to 0
            // if the extra is missing.
            int listPos = data.getIntExtra("param_list_pos", 0);
            FeeRecordInstalment updatedInstalment = data.getParcelableExtra("param_instalment");

             // Removing and re-inserting at the same index replaces the instalment but keeps its
             // place in the order.
             presenter.getInstalments().remove(listPos);
             presenter.getInstalments().add(listPos, updatedInstalment);
             instalmentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout must be set before `ButterKnife.bind` inside `injectDependencies()`, and
     * injection must run before any presenter call. A missing `param_fee_record` extra closes the
     * screen right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_installments);

        injectDependencies();

        if(getIntent() != null && getIntent().getParcelableExtra("param_fee_record") != null) {
            presenter.setFeeRecord((FeeRecord) getIntent().getParcelableExtra("param_fee_record"));
            presenter.setNewRecord(presenter.getFeeRecord().getId() == -1);
            initViews();
        } else {
            showToast("Error in displaying Fee Record !!");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Only saved records get the delete icon. A new record shows no options, but the method
        // still returns true.
        if(!presenter.isNewRecord()) {
            inflater.inflate(R.menu.menu_single_option, menu);
            MenuItem option1 = menu.findItem(R.id.option_1);
            option1.setIcon(R.drawable.ic_delete);
            option1.setTitle("");
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        // The presenter is detached before the activity is torn down, so later callbacks do not
        // reach this view.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home/close arrow leaves without saving any instalment changes.
        if(id == android.R.id.home){
            finish();
            return true;
        }

        if(id == R.id.option_1) {
            showDeleteRecordDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public final void initViews(){
        setupToolbar();

        // Turning off nested scrolling lets the instalment list scroll together with its
        // surrounding container.
        ViewCompat.setNestedScrollingEnabled(rv_fee_record_instalments, false);

        // Proceed only once the tax percentage is known
        if(presenter.getTaxPercent() != -1)
            onRecordReady();

    }

    public final void showDeleteRecordDialog() {

        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel", "Delete Record", "Delete Fee Record?", "Are you sure want to delete the fee record ?");
        confirmDialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // An analytics failure is only logged and never blocks deletion. The deletion
                // result comes back through `onRecordDeleted()`.
                try {
                    PaymentAnalytics.trackRecordDeleted(PaymentsInstallmentsActivity.this,
                            presenter.getFeeRecord().getEzEMIActive());
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
                presenter.deleteFeeRecord(presenter.getToken());
                confirmDialog.dismiss();
            }

            @Override
            public void onNegativeClicked() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    public final void injectDependencies() {
        // The order is required: views are bound first, then `presenter` is injected, and only
        // then can the presenter be attached.
        setUnbinder(ButterKnife.bind(this));
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * `injectDependencies()` calls `super.getActivityComponent()` directly, so the null returned
     * here does not affect injection.
     */
    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    public final void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Instalments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupInstalmentsList() {

        // The adapter gets whatever list `presenter.getInstalments()` returns. Every later add,
        // edit and delete goes through that getter and then `notifyDataSetChanged()`.
        presenter.setInstalments(presenter.getFeeRecord().getInstalments());

        rv_fee_record_instalments.setHasFixedSize(true);
        rv_fee_record_instalments.setLayoutManager(new LinearLayoutManager(this));

        instalmentsAdapter = new PaymentsInstallmentsAdapter(this, presenter.getInstalments(), presenter.getFeeRecord().getTaxType(), presenter.getTaxPercent(),
                presenter.isNewRecord());

        instalmentsAdapter.setListener(new PaymentsInstallmentsAdapter.InstalmentActionListener() {
            @Override
            public void onViewRemarks(String remark) {
                showRemarksSheet(remark);
            }

            @Override
            public void onDownloadInstalment(int listPos, FeeRecordInstalment instalment)
            {
                // A null or empty receipt URL gives an error message. When permission is missing,
                // request code 3 is answered in `onPermissionGranted`.
                if (!TextUtils.isEmpty(instalment.getReceiptUrl())) {
                    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent i = new Intent(PaymentsInstallmentsActivity.this, DownloadPaymentReceiptService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("param_download_url", instalment.getReceiptUrl());
                        // The service reads the URL from a nested bundle stored under
                        // `param_bundle`, not from a top-level extra.
                        i.putExtra("param_bundle", bundle);
                        startService(i);
                        showToast("Receipt is being downloaded!!\nCheck notification");
                    } else {
                        requestPermissions(3,
                                presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    }
                } else {
                    onError("Receipt not available currently !!");
                }
            }

            @Override
            public void onEditInstalment(int listPos, FeeRecordInstalment instalment) {
                Intent intent_edit = new Intent(PaymentsInstallmentsActivity.this, AddEditInstallmentActivity.class);
                intent_edit.putExtra("param_tax_amount", presenter.getTaxPercent());
                intent_edit.putExtra("param_tax_type", Analytics.TaxType.valueOfTax(presenter.getFeeRecord().getTaxType()));
                intent_edit.putExtra("param_instalment", instalment);
                intent_edit.putExtra("param_fee_record_doj", presenter.getFeeRecord().getDateOfJoining());
                // The list position goes out with the instalment so that the `RESULT_EDITED`
                // branch can replace the same entry.
                intent_edit.putExtra("param_list_pos", listPos);
                intent_edit.putExtra("PARAM_IS_EZ_EMI_AVAILABLE", instalment.getEzEMIActive());
                startActivityForResult(intent_edit, 3632);
            }

            @Override
            public void onDeleteInstalment(int listPos, FeeRecordInstalment instalment) {

                ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel", "Delete instalment", "Delete instalment?",
                        "Are you sure you want to delete this instalment ?");

                confirmDialog.setCallback(new ConfirmDialogCallback() {
                    @Override
                    public void onPositiveClicked() {

                        // A record must keep at least one instalment: with one left, the delete is
                        // refused and the dialog closes.
                        if(presenter.getInstalments().size() < 2) {
                            confirmDialog.dismiss();
                            onError("Minimum 1 instalment required !!");
                            return;
                        }

                        //Remove data
                      presenter.getInstalments().remove(listPos);
                        instalmentsAdapter.notifyDataSetChanged();

                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked() {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
            }
        });

        rv_fee_record_instalments.setAdapter(instalmentsAdapter);

        bindFeeRecordDetails();
    }

    @OnClick(R.id.add_instalment)
    public void onAddInstalmentClicked() {

    // While EzEMI is active, no instalments can be added from this screen.
    if(presenter.getFeeRecord().getEzEMIActive() == Analytics.YesNo.YES.getValue()) {
        onError("EzCred applicable only if number of installment is 1");
    }else {
        // A cap of 20: with 19 instalments an add is allowed, which brings the count to 20; at 20
        // it is refused.
        if (presenter.getInstalments().size() < 20) {
            Intent intent_add = new Intent(PaymentsInstallmentsActivity.this, AddEditInstallmentActivity.class);
            intent_add.putExtra("param_tax_amount", presenter.getTaxPercent());
            intent_add.putExtra("param_fee_record_doj", presenter.getFeeRecord().getDateOfJoining());
            intent_add.putExtra("param_tax_type", Analytics.TaxType.valueOfTax(presenter.getFeeRecord().getTaxType()));
            startActivityForResult(intent_add, 3632);
        } else
            onError("Instalments max range exceeded !!");
    }
    }

    @OnClick (R.id.bSave)
    public void onSaveClicked() {

        // Totals are compared in whole paise, so differences only from floating-point rounding count as equal.
        double instalmentsTotal = presenter.getInstalmentsTotal();
        // Example: 1000.004 against 1000.00 gives 100000 against 100000, so the record saves.
        // 1000.01 against 1000.00 gives 100001 against 100000, and the user sees "greater … by
        // ₹0.01".
        double totalAmt = presenter.getTotalAmount();

        //Check If TotalAmount is equal to allocated amount
        if(Math.round(instalmentsTotal * 100) != Math.round(totalAmt * 100)) {

            // The message states which side is larger and shows the difference to the paisa.
            if(instalmentsTotal > totalAmt)
                showSnackbar("Instalments amount is greater than the total amount by " + getString(R.string.rupee_symbol) + String.format(Locale.ENGLISH, "%.2f", instalmentsTotal - totalAmt), true);
            else
                showSnackbar("Instalments amount is less than the total amount by " + getString(R.string.rupee_symbol) + String.format(Locale.ENGLISH, "%.2f", totalAmt  - instalmentsTotal), true);

        } else {
            //Update instalments list before saving record
            presenter.getFeeRecord().setInstalments(presenter.getInstalments());
            // The outcome of create or update comes back through `onRecordSaved()`. Analytics runs
            // right after the request is sent, not after it succeeds.
            if(presenter.isNewRecord())
                presenter.createFeeRecord(presenter.getToken());
            else
                presenter.updateFeeRecord(presenter.getToken());

            // Failures while building or sending analytics are logged and swallowed, so they never
            // affect the save that was already requested.
            try {
                HashMap<String, String> params = new HashMap<>();
                // `recordId` is whatever id the record holds when this line runs.
                params.put("recordId", String.valueOf(presenter.getFeeRecord().getId()));
                params.put("structureId", String.valueOf(presenter.getFeeRecord().getStructureId()));
                params.put("studentIds", String.valueOf(presenter.getStudentIds()));
                params.put("ezEMIActive", String.valueOf(presenter.getFeeRecord().getEzEMIActive()));
                PaymentAnalytics.trackRecordSaved(this, params);


            }catch (Exception e){
                ErrorLogger.log(e);
            }
        }
    }

    public final void bindFeeRecordDetails() {
        FeeRecord feeRecord = presenter.getFeeRecord();

        // The structure fee is rebuilt as the discounted amount plus the discount; for example,
        // 4500 + 500 shows ₹5000.00.
        double totalAmount = feeRecord.getDiscountedAmount() + feeRecord.getDiscount();
        tv_fee_record_total_structure_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", totalAmount));
        // `%d` needs `getDiscount()` to return an integer type. A floating value would throw
        // `IllegalFormatConversionException`.
        tv_fee_record_discount.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%d", feeRecord.getDiscount()));
        tv_fee_record_discounted_amount.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", feeRecord.getDiscountedAmount()));
        tv_fee_record_name.setText(feeRecord.getName());
        tv_fee_record_amount_paid.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", presenter.getAmountPaid()));

        //Tax Values
        double baseAmount = feeRecord.getDiscountedAmount();

        // Only "excluding tax" adds tax on top: 4500 at 18% gives a tax of 810.00 and a total of
        // 5310.00. An unmatched tax type leaves the tax and total views unchanged.
        if(feeRecord.getTaxType() == Analytics.TaxType.NO_TAX.getValue()) {
            tv_fee_record_tax_heading.setText(Analytics.TaxType.NO_TAX.getName());
            tv_fee_record_tax_value.setText(getString(R.string.rupee_symbol) + "0");
            tv_fee_record_total_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", baseAmount));

        } else if(feeRecord.getTaxType() == Analytics.TaxType.FEES_INCLUDING_TAX.getValue()) {
            tv_fee_record_tax_heading.setText(Analytics.TaxType.FEES_INCLUDING_TAX.getName());
            tv_fee_record_tax_value.setText("Taxes included");
            tv_fee_record_total_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", baseAmount));

        } else if(feeRecord.getTaxType() == Analytics.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            tv_fee_record_tax_heading.setText(Analytics.TaxType.FEES_EXCLUDING_TAX.getName());
            double taxAmt = (baseAmount * presenter.getTaxPercent()) / 100d;
            tv_fee_record_tax_value.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", taxAmt));
            tv_fee_record_total_fee.setText(String.format(Locale.ENGLISH, getString(R.string.rupee_symbol) + "%.2f", baseAmount + taxAmt));
        }

    }

    public final void showRemarksSheet(String remarks){
        com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(PaymentsInstallmentsActivity.this);
        // Inflated with no parent because the bottom sheet supplies its own container through
        // `setContentView`.
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_fee_remarks, null);
        TextView tv_notes_label = sheetView.findViewById(R.id.tv_notes_label);
        tv_notes_label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reciept_colorsecondarytext, 0, 0, 0);
        TextView tv_remarks = sheetView.findViewById(R.id.tv_remarks);
        tv_remarks.setText(remarks);

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }
}
