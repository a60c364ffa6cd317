/*
 * Lets a user create or edit a fee structure: a name, a fee amount, a tax option, an instalment
 * count, an auto flag, batches and an optional EzCred EMI flag. On creation it reads an optional
 * existing structure from the intent, binds and injects views, attaches the presenter and fills
 * the form. Tax and fee settings arrive through presenter callbacks, which build the tax sheet and
 * show the EzCred section. Batches are picked through a presenter fetch and a multi-select screen
 * (request 1234). Saving validates the form, builds a FeeStructure with new or kept instalments
 * and hands it to the instalments screen (request 69); when that screen returns OK, its result is
 * passed back to this screen's caller and this screen closes.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.GetBatchesModel;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.valmera.llp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructurePresenter;
import co.valmera.app.ui.tutor.feemanagement.structure.FeeStructureView;
import co.valmera.app.utils.constants.EzEmiStatus;
import co.valmera.app.utils.constants.InstallmentNumber;
import co.valmera.app.utils.enums.TriggerType;
import co.valmera.app.utils.Analytics.OrgEmiStatus;
import co.valmera.app.utils.Analytics.TaxType;
import co.valmera.app.utils.Analytics.YesNo;

/**
 * Acts as the view side of the presenter contract; the presenter is attached in setupViews and
 * detached in onDestroy.
 */
public class FeeStructureActivity extends BaseActivity implements FeeStructureView {

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.spinner_installment_number)
    public Spinner spinner_installment_number;

    @BindView(R.id.ll_batches)
    public View ll_batches;

    @BindView(R.id.ll_tax_option)
    public View ll_tax_option;

    @BindView(R.id.tv_tax_option)
    public TextView tv_tax_option;

    @BindView(R.id.et_fee_amount)
    public EditText et_fee_amount;

    @BindView(R.id.et_num_installments)
    public EditText et_num_installments;

    @BindView(R.id.et_template_name)
    public EditText et_template_name;

    @BindView(R.id.btn_create_installments)
    public Button btn_create_installments;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.sw_auto_fee_structure)
    public SwitchCompat sw_auto_fee_structure;

    @BindView(R.id.tv_batches)
    public TextView tv_batches;

    @BindView(R.id.tv_installment_number_label)
    public TextView tv_installment_number_label;

    /**
     * Injected in setupViews, so it is null before that runs, which is why onDestroy checks it.
     */
    @Inject
    public FeeStructurePresenter<FeeStructureView> presenter;

    @BindView(R.id.llEzCreditContainer)
    public LinearLayout llEzCreditContainer;

    @BindView(R.id.llEzCreditLearnMore)
    public LinearLayout llEzCreditLearnMore;

    @BindView(R.id.cbAllowEzCred)
    public CheckBox cbAllowEzCred;

    @BindView(R.id.tvEzCreditLearnMore)
    public TextView tvEzCreditLearnMore;

    @BindView(R.id.tvEzCredStatus)
    public TextView tvEzCredStatus;

    @BindView(R.id.tvEmiSchemes)
    public TextView tvEmiSchemes;


    /**
     * Tax percentage from the presenter; stays null until onTaxValueLoaded, and while it is null
     * the total is not recomputed and the create button stops without a message.
     */
    public Float taxValue;
    /**
     * The structure being edited, read from the intent; null means a new structure, and this
     * decides the button text, whether instalments are rebuilt and the IS_UPDATING extra.
     */
    public FeeStructure feeStructure;
    /**
     * Current tax option: set to NO_TAX or from the edited structure in populateViews, then
     * changed through the tax sheet.
     */
    public TaxType taxType;
    public BottomSheetDialog taxBottomSheet;
    /**
     * Cached batches from the first fetch or from the selector's last result; while null, a tap on
     * the batch row fetches from the server.
     */
    public ArrayList<BatchBaseModel> batchList;
    /**
     * Batches sent when saving; taken from the edited structure or filtered from the selector's
     * result, and may be null or empty.
     */
    public ArrayList<BatchBaseModel> selectedBatches;
    /**
     * Set by buildFeeStructure and read right after in saveFeeStructure, so the two must run in
     * that order.
     */
    public boolean isAutoChanged = false;
    /**
     * Stays -1 until fee settings load; used as the id when turning EzCred on.
     */
    public int feeSettingsId = -1;
    public int orgEmiAllowed = OrgEmiStatus.NOT_ALLOWED;
    /**
     * EzCred status from fee settings; -1 until they load, and several checks compare it against
     * EzEmiStatus.ENABLED.
     */
    public int ezEmiAvailable = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_structure);
        // Edit mode starts when the caller passes an existing structure; populateViews depends on
        // this field being read first.
        if (getIntent().hasExtra("param_fee_structure")) {
            feeStructure = getIntent().getParcelableExtra("param_fee_structure");
        }
        // setupViews must run before populateViews, because populateViews calls the presenter
        // (getBatchNames), which is injected and attached there.
        setupViews();
        populateViews();

        // -1 is treated as not loaded yet; any other value builds the tax sheet now instead of
        // waiting for onTaxValueLoaded.
        if (presenter.getTaxValue() != -1.0f) onTaxValueLoaded();
    }

    /**
     * Writes fee plus tax to tv_total_amount. It does nothing until taxValue and taxType are both
     * set, or when the text is empty or not a number, so the previous total stays on screen. Only
     * FEES_EXCLUDING_TAX changes the figure: 1000 with a tax of 18 gives 1000 + 18/100*1000, shown
     * as "1180.0". Any other tax type shows the typed amount as a float, such as "1000.0".
     */
    public final void updateTotalAmount(String amount) {
        if (taxValue == null || taxType == null || TextUtils.isEmpty(amount))
            return;

        float totalAmount;
        try {
            totalAmount = Float.valueOf(amount);
        } catch (NumberFormatException e) {
            return;
        }

        switch (taxType) {
            case FEES_EXCLUDING_TAX:
                totalAmount = totalAmount + (taxValue / 100.0f * totalAmount);
                break;
        }
        tv_total_amount.setText(String.valueOf(totalAmount));
    }

    /**
     * Stores the settings id and both EMI statuses in fields, so the confirm dialog and the save
     * path can read them later, then sets up the learn-more text and the EzCred section.
     */
    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel feeSettingsModel) {
        feeSettingsId = feeSettingsModel.getFeeSettings().getId();
        orgEmiAllowed = feeSettingsModel.getFeeSettings().getOrgEMIAllowed();
        ezEmiAvailable = feeSettingsModel.getFeeSettings().getEzEMIAvailable();
        setupEzCreditLearnMore(feeSettingsModel.getFeeSettings().getEzEMIMsg());
        handleEzCreditVisibility(orgEmiAllowed, ezEmiAvailable);
    }

    /**
     * Falls back to a built-in message when the settings send none or an empty one; tapping the
     * text calls the presenter's learn-more handler with a null argument.
     */
    public final void setupEzCreditLearnMore(String learnMore) {

        String defaultLearnMore = "EZCred EMI allows you the flexibility of taking fees from your students upfront while they pay in easy instalments. Learn more";

        if (TextUtils.isEmpty(learnMore))
            learnMore = defaultLearnMore;

        tvEzCreditLearnMore.setText(learnMore);
        tvEzCreditLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLearnMoreClicked(null);
            }
        });
    }

    /**
     * Changes nothing unless the organisation allows EMI. When it does, ENABLED shows the
     * container with an active checkbox and DISABLED shows it inactive; -1, the value the field
     * starts with, shows only the learn-more row; any other value leaves the views as they are.
     */
    public final void handleEzCreditVisibility(int orgEmiAllowed, int ezEmiAvailable) {
        //org level check
        if (orgEmiAllowed == OrgEmiStatus.ALLOWED) {
            //check if api called or not
            if (ezEmiAvailable == EzEmiStatus.ENABLED) {
                showEzCreditEnabled();
            }

            if (ezEmiAvailable == EzEmiStatus.DISABLED) {
                showEzCreditDisabled();
            }

            if (ezEmiAvailable == -1) {
                llEzCreditLearnMore.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Caches the fetched batches and marks the ones already chosen, so the selector opens with
     * them ticked, then opens the selector under request code 1234.
     */
    @Override
    public void onBatchesLoaded(GetBatchesModel.BatchesModel batchesModel) {
        //save the batches which are fetched
        batchList = batchesModel.getBatchesList();

        //check the batches which are already selected
        markSelectedBatches();
        startActivityForResult(new Intent(this, SelectMultiItemActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", batchList), 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 69 is the instalments screen started by saveFeeStructure. On OK, its saved structure is
        // handed to this screen's caller and this screen closes; any other result keeps the form
        // open.
        if (requestCode == 69) {
            if (resultCode == RESULT_OK) {
                FeeStructure feeStructure = data.getParcelableExtra("param_fee_structure");
                setResult(RESULT_OK, new Intent()
                        .putExtra("param_fee_structure", feeStructure));
                finish();
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK && data != null) {
                //save the selected batches
                batchList = data.getParcelableArrayListExtra("PARAM_ITEMS");


                // If three batches come back with two ticked, those two become selectedBatches and
                // the presenter turns their names into the tv_batches label.
                selectedBatches = filterSelectedBatches(batchList);
                if (selectedBatches.size() > 0) {
                    tv_batches.setText(presenter.getBatchNames(selectedBatches));
                    tv_installment_number_label.setVisibility(View.GONE);
                    spinner_installment_number.setVisibility(View.GONE);
                    // The spinner stays hidden in both branches; resetting it to FIRST makes
                    // saveFeeStructure send payment type 1.
                    spinner_installment_number.setSelection(InstallmentNumber.FIRST.getIndex());
                } else {
                    // With nothing ticked, selectedBatches is an empty list rather than null, and
                    // the label returns to its placeholder.
                    showMessage("Select at least one batch !!");
                    tv_batches.setText("Select batches");
                    tv_installment_number_label.setVisibility(View.GONE);
                    spinner_installment_number.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /**
     * Injection does not use this override; setupViews calls super.getActivityComponent() instead.
     */
    @Override
    public ActivityComponent getActivityComponent() {
        return null;
    }

    /**
     * Copies the loaded percentage and builds a new tax sheet, replacing any earlier one.
     */
    @Override
    public void onTaxValueLoaded() {
        taxValue = presenter.getTaxValue();
        setupTaxBottomSheet();
    }

    /**
     * Views are bound first, then dependencies are injected, then the presenter is attached, so
     * the presenter field exists before onAttach and before populateViews uses it.
     */
    public final void setupViews() {
        setUnbinder(ButterKnife.bind(this));
        super.getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Choosing an item only hides the keyboard; saveFeeStructure reads the selected value later.
     */
    public final void setupInstallmentSpinner() {
        ArrayAdapter<InstallmentNumber> nAdapter = new ArrayAdapter<InstallmentNumber>(this, android.R.layout.simple_spinner_dropdown_item, InstallmentNumber.values());
        spinner_installment_number.setAdapter(nAdapter);
        spinner_installment_number.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();
            }
        });
    }

    @OnClick({R.id.ll_tax_option})
    public void onTaxOptionClicked() {
        if (taxBottomSheet != null)
            taxBottomSheet.show();
    }

    /**
     * The first tap fetches batches through the presenter, and the result arrives in
     * onBatchesLoaded; later taps reopen the selector with the cached list and its last ticks.
     */
    @OnClick({R.id.ll_batches})
    public void onBatchesListClicked() {
        if (batchList == null)
            presenter.fetchBatches(presenter.getAccessToken());
        else {

            startActivityForResult(new Intent(this, SelectMultiItemActivity.class)
                    .putParcelableArrayListExtra("param_selectable_list", batchList), 1234);
        }
    }

    /**
     * Needs taxValue to be set, because both tax labels format it with one decimal, so 18 becomes
     * "(18.0%)"; the no-tax label keeps its text.
     */
    public final void setupTaxBottomSheet() {
        taxBottomSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_fee_tax, null);
        RadioGroup radioGroupTaxOptions = (RadioGroup) sheetView.findViewById(R.id.radio_group_tax_options);
        RadioButton radioBtnNoTax = (RadioButton) sheetView.findViewById(R.id.radio_btn_no_tax);
        RadioButton radioBtnFeeExclTax = (RadioButton) sheetView.findViewById(R.id.radio_btn_fee_excluding_tax);
        RadioButton radioBtnFeeInclTax = (RadioButton) sheetView.findViewById(R.id.radio_btn_fee_including_tax);

        radioBtnNoTax.setText(String.format(Locale.ENGLISH, "%s", radioBtnNoTax.getText()));
        radioBtnFeeExclTax.setText(String.format(Locale.ENGLISH, "%s (%.1f%%)", radioBtnFeeExclTax.getText(), taxValue));
        radioBtnFeeInclTax.setText(String.format(Locale.ENGLISH, "%s (%.1f%%)", radioBtnFeeInclTax.getText(), taxValue));

        // Each choice sets the row label and taxType, recomputes the total from the current fee
        // text and closes the sheet. The listener is attached before the default radio is checked
        // below, so that check also runs it and puts the starting taxType's label and total on
        // screen.
        radioGroupTaxOptions.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_btn_no_tax:
                    tv_tax_option.setText(radioBtnNoTax.getText());
                    taxType = TaxType.NO_TAX;
                    break;
                case R.id.radio_btn_fee_including_tax:
                    tv_tax_option.setText(radioBtnFeeInclTax.getText());
                    taxType = TaxType.FEES_INCLUDING_TAX;
                    break;
                case R.id.radio_btn_fee_excluding_tax:
                    tv_tax_option.setText(radioBtnFeeExclTax.getText());
                    taxType = TaxType.FEES_EXCLUDING_TAX;
                    break;
            }
            updateTotalAmount(et_fee_amount.getText().toString());
            taxBottomSheet.dismiss();
        });

        //set the default calculation type which is set
        if (taxType == TaxType.NO_TAX)
            radioBtnNoTax.setChecked(true);
        else if (taxType == TaxType.FEES_EXCLUDING_TAX)
            radioBtnFeeExclTax.setChecked(true);
        else if (taxType == TaxType.FEES_INCLUDING_TAX)
            radioBtnFeeInclTax.setChecked(true);
        // Cancel only closes the sheet and leaves taxType unchanged.
        TextView tv_cancel = (TextView) sheetView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> taxBottomSheet.dismiss());
        taxBottomSheet.setContentView(sheetView);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fee Structure");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fee settings are fetched again on every resume, so the EzCred section is rebuilt from
        // fresh status whenever the screen returns to the foreground.
        presenter.fetchFeeSettings(presenter.getAccessToken());
    }

    /**
     * A new structure gets NO_TAX, "Create Instalments" and the placeholder batch label. An edited
     * one fills in its name, amount, instalment count, auto switch and batches, with "View
     * Instalments". The text watchers are added only after these fields are filled, so the initial
     * setText calls do not trigger them.
     */
    public final void populateViews() {
        setupToolbar();
        setupInstallmentSpinner();
        if (feeStructure == null) {
            taxType = TaxType.NO_TAX;
            btn_create_installments.setText("Create Instalments");
            tv_batches.setText("Select batches");
            tv_installment_number_label.setVisibility(View.GONE);
            spinner_installment_number.setVisibility(View.GONE);
        } else {
            taxType = TaxType.valueOfTax(feeStructure.getTaxType());
            et_template_name.setText(feeStructure.getName());
            et_fee_amount.setText(String.valueOf(feeStructure.getAmount()));
            et_num_installments.setText(String.valueOf(feeStructure.getInstalments().size()));

            btn_create_installments.setText("View Instalments");
            sw_auto_fee_structure.setChecked(feeStructure.getAutoStructure() == YesNo.YES.getValue());
            selectedBatches = feeStructure.getBatchIds();
            if (selectedBatches == null) {
                tv_batches.setText("Select batches");
                tv_installment_number_label.setVisibility(View.GONE);
                spinner_installment_number.setVisibility(View.GONE);
            } else {
                tv_batches.setText(presenter.getBatchNames(selectedBatches));
                tv_installment_number_label.setVisibility(View.GONE);
                spinner_installment_number.setVisibility(View.GONE);
                // Payment type 1 selects FIRST and any other value selects LAST; the spinner stays
                // hidden either way.
                spinner_installment_number.setSelection(feeStructure.getPaymentType() == 1 ? InstallmentNumber.FIRST.getIndex() : InstallmentNumber.LAST.getIndex());
            }
        }

        et_fee_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the fee recomputes the displayed total, with the same early returns
                // as updateTotalAmount.
                updateTotalAmount(s.toString());
            }
        });

        et_num_installments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString()))
                    return;

                // Counts above the limit stored in R.string.max_fee_installments are replaced by
                // that limit, with a toast; if the limit were 12, typing 15 would become 12. The
                // replacement setText runs this watcher again, but the value then equals the
                // limit, so it stops.
                int userInstallments = Integer.parseInt(s.toString());

                int maxAllowedInstallments = Integer.parseInt(getString(R.string.max_fee_installments));

                if (userInstallments > maxAllowedInstallments) {
                    et_num_installments.setText(getString(R.string.max_fee_installments));
                    showToast("Max installments can be " + getString(R.string.max_fee_installments));
                }
            }
        });

        tvEmiSchemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged with the source tag "structure" before the schemes screen
                // opens.
                EventTracker.INSTANCE.trackEmiSchemesClicked(FeeStructureActivity.this, "structure");
                startActivity(new Intent(FeeStructureActivity.this, EzCreditSchemesActivity.class));
            }
        });
    }

    /**
     * Shows the turn-on dialog only when ezEmiAvailable is exactly 0. YES asks the presenter to
     * set the status to ENABLED for the loaded settings id; CANCEL does nothing.
     */
    public final void showEzCreditConfirm() {
        if (ezEmiAvailable == 0) {
            new IconConfirmDialog(FeeStructureActivity.this, 3, R.drawable.ic_publish_dialog, "EZCred EMI Services", "Are you sure you want to turn on EZCred EMI Services to collect your fees?", "YES, TURN IT ON",
                    new IconConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(int requestCode) {
                            presenter.updateEzEmiStatus(feeSettingsId, EzEmiStatus.ENABLED, presenter.getAccessToken());
                        }

                        @Override
                        public void onNegativeClick(int requestCode) {

                        }
                    }, true, "CANCEL", true).show();
        }
    }

    /**
     * Makes the checkbox usable; when editing, its tick comes from the stored EzCred flag,
     * otherwise it keeps its current state.
     */
    public final void showEzCreditEnabled() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        cbAllowEzCred.setEnabled(true);
        tvEzCredStatus.setText("* Not applicable on fees less than 15,000/-.");

        if (feeStructure != null) {
            cbAllowEzCred.setChecked(feeStructure.getEzEMIAllowed() == YesNo.YES.getValue());
        }
    }

    /**
     * Shows the section with the checkbox turned off; a tap on the container or on the status text
     * opens the turn-on confirm.
     */
    public final void showEzCreditDisabled() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        cbAllowEzCred.setEnabled(false);
        llEzCreditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEzCreditConfirm();
            }
        });

        SpannableString ezEmiDisabledMessage = new SpannableString("* You have turned off EzCred Services. Turn on");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.linkColor = ContextCompat.getColor(FeeStructureActivity.this, R.color.link);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        // The span covers the last 7 characters, the words "Turn on", and only styles them as an
        // underlined link. Its own onClick is empty, so taps are handled by the text view's
        // listener below.
        ezEmiDisabledMessage.setSpan(clickableSpan, ezEmiDisabledMessage.length() - 7, ezEmiDisabledMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEzCredStatus.setText(ezEmiDisabledMessage);
        tvEzCredStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEzCreditConfirm();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a name must be present, the
     * fee must parse to at least 1 (unparseable text counts as 0), and the instalment count must
     * be at least 1. After that, the method stops without a message if tax data is not ready.
     */
    @OnClick(R.id.btn_create_installments)
    public void onCreateInstallmentClicked() {
        if (TextUtils.isEmpty(et_template_name.getText().toString())) {
            showToast("Please enter a valid template name");
            return;
        }
        float feeAmount;
        try {
            feeAmount = Float.parseFloat(et_fee_amount.getText().toString());
        } catch (NumberFormatException e) {
            feeAmount = 0;
        }
        if (TextUtils.isEmpty(et_fee_amount.getText().toString()) || feeAmount < 1) {
            showToast("Please enter a valid fee amount");
            return;

        }

        if (TextUtils.isEmpty(et_num_installments.getText().toString()) || Integer.parseInt(et_num_installments.getText().toString()) < 1) {
            showToast("Installments should be more than 0");
            return;
        }

        if (taxType == null || taxValue == null)
            return;

        // With EzCred available and ticked, the fee must be at least 15000 and there must be
        // exactly one instalment, so 20000 over 2 instalments is rejected.
        if (ezEmiAvailable == EzEmiStatus.ENABLED && cbAllowEzCred.isChecked()) {
            final String fee = et_fee_amount.getText().toString();
            if (TextUtils.isEmpty(fee) || Float.parseFloat(fee) < 15000) {
                showToast("EzCred not applicable for fees less than 15,000/-");
                return;
            }

            final String num = et_num_installments.getText().toString();
            if (TextUtils.isEmpty(num) || Integer.parseInt(num) != 1) {
                showToast("EzCred applicable only if number of installment is 1");
                return;
            }
        }


        // A new structure always gets fresh instalments. When editing, an unchanged amount and
        // count keep the stored instalments; changing either one, such as 3 instalments to 4,
        // needs the dialog's Create before the instalments are rebuilt.
        if (feeStructure == null) {
            saveFeeStructure(true);
        } else {
            if (feeStructure.getAmount() == Float.parseFloat(et_fee_amount.getText().toString())
                    && feeStructure.getInstalments().size() == Integer.parseInt(et_num_installments.getText().toString()))
                saveFeeStructure(false);
            else {
                final ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Create", "Create new instalments?", "You have changed Amount/Number of instalments. Are you sure you want to proceed ?");
                dialog.setCallback(new ConfirmDialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        dialog.dismiss();
                        saveFeeStructure(true);
                    }

                    @Override
                    public void onNegativeClicked() {
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
            }
        }
    }

    /**
     * withInstallments chooses between building new instalments and keeping the stored ones.
     * EzCred is saved as YES only when it is available as ENABLED and ticked, and that value is
     * logged before the build.
     */
    public final void saveFeeStructure(boolean withInstallments) {
        int ezEmiAllowed = YesNo.NO.getValue();

        if (ezEmiAvailable == EzEmiStatus.ENABLED && cbAllowEzCred.isChecked()) {
            ezEmiAllowed = YesNo.YES.getValue();
        }
        EventTracker.INSTANCE.trackEzEmiAllowed(this, ezEmiAllowed);
        // Payment type is 1 when FIRST is selected, otherwise the instalment count, so four
        // instalments with LAST give 4.
        FeeStructure feeStructure = buildFeeStructure(
                et_template_name.getText().toString(),
                Double.parseDouble(et_fee_amount.getText().toString()),
                taxType.getValue(),
                Integer.parseInt(et_num_installments.getText().toString()),
                (sw_auto_fee_structure.isChecked() ? YesNo.YES : YesNo.NO).getValue(),
                selectedBatches,
                InstallmentNumber.FIRST == spinner_installment_number.getSelectedItem() ? 1 : Integer.parseInt(et_num_installments.getText().toString()),
                withInstallments,
                ezEmiAllowed
        );

        // buildFeeStructure sets isAutoChanged, so it must run before this intent is built.
        // IS_UPDATING checks the field, not the local copy built above, and the result comes back
        // under request 69.
        startActivityForResult(new Intent(this, StructureInstallmentsActivity.class)
                .putExtra("PARAM_TAX_VALUE", taxValue)
                .putExtra("PARAM_IS_UPDATING", this.feeStructure != null)
                .putExtra("PARAM_IS_AUTO_CHANGED", isAutoChanged)
                .putExtra("param_fee_structure", feeStructure), 69);
    }

    /**
     * Fills a new object instead of changing the edited one. For an edit it keeps the id and
     * either rebuilds or reuses the stored instalments; for a new structure it always builds them.
     * As a side effect, isAutoChanged becomes true only when editing and the auto flag differs
     * from the stored one.
     */
    public final FeeStructure buildFeeStructure(String name, double amount, int taxType, int numInstallments, int isAutoStructure, ArrayList<BatchBaseModel> batchIds, Integer paymentType, boolean withInstallments, int ezEmiAllowed) {
        FeeStructure feeStructure = new FeeStructure();
        if (this.feeStructure != null) {
            feeStructure.setId(this.feeStructure.getId());
            if (withInstallments) {
                feeStructure.setInstalments(buildInstalments(numInstallments, amount));
            } else
                feeStructure.setInstalments(this.feeStructure.getInstalments());

            //build a flag to validate if auto installments are changed
            isAutoChanged = this.feeStructure.getAutoStructure() != isAutoStructure;
        } else {
            isAutoChanged = false;
            feeStructure.setInstalments(buildInstalments(numInstallments, amount));
        }
        feeStructure.setName(name);
        feeStructure.setAmount(amount);
        feeStructure.setTaxType(taxType);
        feeStructure.setAutoStructure(isAutoStructure);
        feeStructure.setBatchIds(batchIds);
        feeStructure.setPaymentType(paymentType);
        feeStructure.setEzEMIAllowed(ezEmiAllowed);
        return feeStructure;
    }

    /**
     * Keeps items whose isSelected is true, in list order; an empty input gives an empty result,
     * and a null input is not accepted.
     */
    public final ArrayList<BatchBaseModel> filterSelectedBatches(ArrayList<BatchBaseModel> batchList) {

        ArrayList<BatchBaseModel> selectedBatches = new ArrayList<>();

        for (BatchBaseModel batch : batchList) {
            if (batch.isSelected())
                selectedBatches.add(batch);
        }

        return selectedBatches;
    }

    /**
     * Ticks each cached batch whose batchId matches a selected one. It only sets flags and never
     * clears them, and it expects batchList to be set.
     */
    public final void markSelectedBatches() {

        if (selectedBatches == null)
            return;

        for (BatchBaseModel batchFromList : batchList) {
            for (BatchBaseModel selectedBatch : selectedBatches) {
                if (selectedBatch.getBatchId() == batchFromList.getBatchId()) {
                    //mark this batch as selected
                    batchFromList.setIsSelected(true);
                    break;
                }
            }
        }

    }

    // The first instalment also carries the remainder of the division
    public final ArrayList<StructureInstalment> buildInstalments(int numberOfInstallments, double amount) {
        // Divides evenly and truncates to whole numbers. For 10000 over 3, amt is 3333.33 and
        // remAmt is 1.0, giving instalments of 3334, 3333 and 3333. numberOfInstallments must be
        // positive, which the click handler checks before saving.
        ArrayList<StructureInstalment> structureInstalments = new ArrayList<>();
        double amt = amount / numberOfInstallments;
        double remAmt = amount % numberOfInstallments;
        for (int pos = 0; pos < numberOfInstallments; pos++) {
            StructureInstalment instalment = new StructureInstalment();
            if (pos == 0) {
                instalment.setAmount((int) amt + (int) remAmt);
                // The first instalment is due at joining with trigger value 0; each later one is
                // due pos months after joining, so the third has value 2.
                instalment.setTrigger(TriggerType.DATE_OF_JOINING.getValue());
                instalment.setTriggerValue(0);
            } else {
                instalment.setAmount((int) amt);
                instalment.setTrigger(TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getValue());
                instalment.setTriggerValue(pos);
            }
            structureInstalments.add(instalment);
        }
        return structureInstalments;
    }
}
