/*
 * Lets the user edit one fee instalment's amount and trigger, then returns it to the caller.
 * onCreate reads the instalment, its list index and the tax settings from the launching Intent,
 * binds the views, and builds the toolbar and a bottom sheet for picking the trigger. Typing in
 * the fee field recalculates tax and total through updateTaxAndTotal. Picking a trigger in the
 * sheet changes the instalment object at once, but amount and trigger value are written only when
 * Save passes validation. The result Intent then carries the same index back.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.llp.R;

import java.util.Locale;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.utils.Analytics.TaxType;
import co.valmera.app.utils.enums.TriggerType;
import co.valmera.app.utils.Analytics.YesNo;

public class EditInstallmentActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.et_fee_amount)
    public EditText et_fee_amount;

    @BindView(R.id.tv_tax_amount_label)
    public TextView tv_tax_amount_label;

    @BindView(R.id.tv_tax_amount)
    public TextView tv_tax_amount;

    @BindView(R.id.tv_trigger_date)
    public TextView tv_trigger_date;

    @BindView(R.id.et_num_days_months)
    public EditText et_num_days_months;

    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;

    @BindView(R.id.tv_no_of_days_months)
    public TextView tv_no_of_days_months;

    @BindView(R.id.ll_no_of_days_months)
    public LinearLayout ll_no_of_days_months;

    /**
     * Received from the Intent and changed in place: trigger changes land here at once, amount and
     * trigger value only on save.
     */
    public StructureInstalment installment;
    public int installmentIndex;
    public com.google.android.material.bottomsheet.BottomSheetDialog triggerDateDialog;
    /**
     * ezEmiAllowed defaults to NO and is compared with 1 in saveInstallment; taxType picks one of
     * the three branches in updateTaxAndTotal.
     */
    public int taxType, ezEmiAllowed = YesNo.NO.getValue();
    /**
     * Tax rate as a percentage, used only when fees exclude tax.
     */
    public float taxValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_installment);
        // These four extras are required, while PARAM_EZ_EMI_ALLOWED is optional and falls back to
        // NO. Views are bound only in this branch, so when an extra is missing the fields stay
        // null and the activity closes at once.
        if (getIntent().hasExtra("PARAM_INDEX") &&
                getIntent().hasExtra("PARAM_INSTALLMENT") &&
                getIntent().hasExtra("PARAM_TAX_TYPE") &&
                getIntent().hasExtra("PARAM_TAX_VALUE")) {
            taxType = getIntent().getIntExtra("PARAM_TAX_TYPE", -1);
            taxValue = getIntent().getFloatExtra("PARAM_TAX_VALUE", 0);
            installmentIndex = getIntent().getIntExtra("PARAM_INDEX", -1);
            installment = getIntent().getParcelableExtra("PARAM_INSTALLMENT");
            ezEmiAllowed = getIntent().getIntExtra("PARAM_EZ_EMI_ALLOWED", YesNo.NO.getValue());
            bindViewsAndInject();
            initViews();
        } else {
            showMessage("Error displaying data!!");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // The single-option menu is reused, with its one item retitled as the save action.
        menu.findItem(R.id.option_1).setTitle("Save");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            saveInstallment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ActivityComponent provideActivityComponent() {
        return null;
    }

    @OnClick(R.id.ll_trigger_date)
    public void onTriggerDateClicked() {
        // The sheet is built in initViews, so a tap before that does nothing.
        if (triggerDateDialog != null) {
            triggerDateDialog.show();
        }
    }

    /**
     * Checks run in order, and the first failure shows an error and returns, leaving the
     * instalment untouched. The days/months field must not be empty. The fee must parse to at
     * least 1, where unparsable text counts as 0. With EzCred EMI on, the fee must also be at
     * least 15000. For example, "14999.5" passes the first fee check but fails the EzCred one.
     */
    public final void saveInstallment() {
        if (TextUtils.isEmpty(et_num_days_months.getText().toString())) {
            onError("Check No of days/months!!");
            return;
        }
        double feeAmount;
        try {
            feeAmount = Double.parseDouble(et_fee_amount.getText().toString());
        } catch (NumberFormatException e) {
            feeAmount = 0;
        }
        if (TextUtils.isEmpty(et_fee_amount.getText().toString()) || feeAmount < 1) {
            onError("Check fee amount!!");
            return;
        }
        // EzCred EMI requires a minimum fee amount
        if (ezEmiAllowed == 1) {
            String amountStr = et_fee_amount.getText().toString();
            if (TextUtils.isEmpty(amountStr) || Float.parseFloat(amountStr) < 15000) {
                onError("EzCred not applicable for fees less than 15,000/-");
                return;
            }
        }
        // Amount and trigger value are written to the instalment only after every check has
        // passed, just before it is returned.
        installment.setAmount(Double.parseDouble(et_fee_amount.getText().toString()));
        installment.setTriggerValue(Integer.parseInt(et_num_days_months.getText().toString()));

        // The result echoes the index it received so the caller can update the matching list
        // entry.
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("PARAM_INDEX", installmentIndex)
                .putExtra("PARAM_INSTALLMENT", installment));

        finish();
    }

    public final void bindViewsAndInject() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Instalment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupTriggerDateSheet() {
        // Built once per activity and reused, so each tap on the trigger row shows the same sheet.
        triggerDateDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(EditInstallmentActivity.this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_trigger_date, null);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group_trigger_date);
        RadioButton radioButton_doj = view.findViewById(R.id.radio_btn_doj);
        RadioButton radioButton_doj_months = view.findViewById(R.id.radio_btn_doj_months);
        RadioButton radioButton_doj_days = view.findViewById(R.id.radio_btn_doj_days);

        // Radio labels come from TriggerType names, and the chosen label is later copied into
        // tv_trigger_date.
        radioButton_doj.setText(TriggerType.DATE_OF_JOINING.getName());
        radioButton_doj_months.setText(TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getName());
        radioButton_doj_days.setText(TriggerType.NUMBER_OF_DAYS_AFTER_DOJ.getName());

        // Set before any button is checked, so the first selection below also runs this listener
        // and brings the label, the count field and their visibility in line with the stored
        // trigger.
        radioGroup.setOnCheckedChangeListener((radioGroup1, radioId) -> {
            switch (radioId) {
                case R.id.radio_btn_doj:
                    tv_trigger_date.setText(radioButton_doj.getText());
                    // Date of joining needs no offset, so the count is forced to 0 and its input
                    // is disabled and hidden.
                    installment.setTrigger(TriggerType.DATE_OF_JOINING.getValue());
                    et_num_days_months.setText("0");
                    et_num_days_months.setEnabled(false);
                    ll_no_of_days_months.setVisibility(View.GONE);
                    tv_no_of_days_months.setVisibility(View.GONE);
                    break;
                case R.id.radio_btn_doj_days:
                    tv_trigger_date.setText(radioButton_doj_days.getText());
                    installment.setTrigger(TriggerType.NUMBER_OF_DAYS_AFTER_DOJ.getValue());
                    et_num_days_months.setEnabled(true);
                    ll_no_of_days_months.setVisibility(View.VISIBLE);
                    tv_no_of_days_months.setVisibility(View.VISIBLE);
                    break;
                case R.id.radio_btn_doj_months:
                    tv_trigger_date.setText(radioButton_doj_months.getText());
                    installment.setTrigger(TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getValue());
                    et_num_days_months.setEnabled(true);
                    ll_no_of_days_months.setVisibility(View.VISIBLE);
                    tv_no_of_days_months.setVisibility(View.VISIBLE);
                    break;
            }
            // Any choice closes the sheet.
            triggerDateDialog.dismiss();
        });

        // Preselects the stored trigger; if it matches none of the three values, nothing is
        // checked and the label keeps whatever text it had.
        if (installment.getTrigger().equals(TriggerType.DATE_OF_JOINING.getValue()))
            radioButton_doj.setChecked(true);
        else if (installment.getTrigger().equals(TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ.getValue()))
            radioButton_doj_months.setChecked(true);
        else if (installment.getTrigger().equals(TriggerType.NUMBER_OF_DAYS_AFTER_DOJ.getValue()))
            radioButton_doj_days.setChecked(true);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view1 -> triggerDateDialog.dismiss());

        triggerDateDialog.setContentView(view);
    }

    public final void initViews() {
        // The sheet is set up first because its initial check can rewrite et_num_days_months; the
        // next lines then fill the fields from the instalment.
        setupToolbar();
        setupTriggerDateSheet();
        // The amount is shown with two decimals, so 1500 appears as "1500.00".
        et_fee_amount.setText(String.format(Locale.ENGLISH, "%.2f", installment.getAmount()));
        et_num_days_months.setText(String.valueOf(installment.getTriggerValue()));
        updateTaxAndTotal(installment.getAmount());

        et_fee_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field leaves the last tax and total on screen.
                if (TextUtils.isEmpty(editable.toString()))
                    return;

                try {
                    updateTaxAndTotal(Double.parseDouble(editable.toString()));
                } catch (NumberFormatException e) {
                    // A lone separator is not a number yet; keep the last tax and total.
                }
            }
        });
    }

    /**
     * Chooses the display by taxType; a value matching none of the three types leaves the views as
     * they were.
     */
    public final void updateTaxAndTotal(Double amount) {
        if (amount == null)
            return;

        // Without tax, the total equals the amount.
        if (taxType == TaxType.NO_TAX.getValue()) {
            tv_tax_amount.setText("0");
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount));
            tv_tax_amount_label.setText("Tax Amount");
        } else if (taxType == TaxType.FEES_INCLUDING_TAX.getValue()) {
            tv_tax_amount.setText("Taxes Included");
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", amount));
            tv_tax_amount_label.setText("Tax Amount (inc.)");
        } else if (taxType == TaxType.FEES_EXCLUDING_TAX.getValue()) {
            // Tax is taxValue percent of the amount, so 18 and 1000 give "180.00"; the total then
            // reads that formatted text back and adds it to get "1180.00".
            tv_tax_amount.setText(String.format(Locale.ENGLISH, "%.2f", taxValue/100 * amount));
            tv_total_amount.setText(String.format(Locale.ENGLISH, "%.2f", (amount + Float.valueOf(tv_tax_amount.getText().toString()))));
            tv_tax_amount_label.setText("Tax Amount (exc.)");
        }
    }
}
