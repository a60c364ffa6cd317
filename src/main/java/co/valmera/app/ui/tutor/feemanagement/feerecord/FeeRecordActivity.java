/*
 * Drives the screen where a tutor records a fee payment for one or more students: picking
 * students, a joining date, a fee structure, a GST type, a discount and who pays the handling
 * charge. Student and structure choices come back through onActivityResult and are stored on the
 * presenter, which also holds the joining calendar and the selected structure. Fee settings are
 * fetched again on every resume, and onFeeSettingsFetched stores the EzCredit flags that gate the
 * EzCredit checkbox, the structure picker's header and the submit checks. On Next, the inputs are
 * checked, a FeeRecord with per-instalment amounts and due dates is built, and it is handed to the
 * instalments screen; a RESULT_OK from that screen closes this one with RESULT_OK.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordPresenter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.Analytics.EzCreditStatus;
import co.valmera.app.utils.Analytics.GstType;
import co.valmera.app.utils.Analytics.HandlingChargePayer;
import co.valmera.app.utils.Analytics.HelpVideoType;
import co.valmera.app.utils.Analytics.InstalmentTriggerType;
import co.valmera.app.utils.Analytics.OrgEmiStatus;
import co.valmera.app.utils.Analytics.TaxType;
import co.valmera.app.utils.Analytics.YesNo;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.StringUtils;

public class FeeRecordActivity extends BaseActivity implements FeeRecordView {

    @Inject
    public FeeRecordPresenter<FeeRecordView> presenter;

    @BindView(R.id.tv_student_name)
    public TextView tv_student_name;

    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;

    @BindView(R.id.tv_fee_structure)
    public TextView tv_fee_structure;

    @BindView(R.id.tv_gst_label)
    public TextView tv_gst_label;

    @BindView(R.id.tv_gst_type)
    public TextView tv_gst_type;

    @BindView(R.id.et_transaction_name)
    public EditText et_transaction_name;

    @BindView(R.id.et_discount)
    public EditText et_discount;

    @BindView(R.id.spinner_handling_charge)
    public Spinner spinner_handling_charge;

    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    @BindView(R.id.tvEzCredStatus)
    public TextView tvEzCredStatus;

    @BindView(R.id.tvEmiSchemes)
    public TextView tvEmiSchemes;

    @BindView(R.id.cb_allow_ezCredit)
    public CheckBox cbAllowEzCredit;

    @BindView(R.id.llEzCreditLearnMoreLayout)
    public LinearLayout llEzCreditLearnMore;

    @BindView(R.id.tv_ezcred_learn_more)
    public TextView tvEzCreditLearnMore;

    @BindView(R.id.ll_ezcred_container)
    public LinearLayout llEzCreditContainer;

    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;

    /**
     * GST value written by the bottom-sheet radio listener; it is set to the S_C_GST value during
     * setupGstBottomSheet, when the first radio button is checked.
     */
    public int gstType;
    /**
     * Int flag for all-selected mode, exchanged with the student list screen under
     * "param_is_al_selected" and copied to the presenter when that screen returns.
     */
    public int isAlSelected = 0;
    /**
     * Student lists and filter kept from the last student-list result, so reopening that screen
     * restores the earlier choice.
     */
    public ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    public ArrayList<StudentBaseModel> unselectedStudents = new ArrayList<>();
    public String selectedFilters = null;

    /**
     * First help video of the fee-payment type, or null if none matched or the presenter gave no
     * list.
     */
    public HelpVideoData helpVideo = null;

    /**
     * Fee settings id, -1 until onFeeSettingsFetched runs; it is sent back to the presenter when
     * EzCredit is turned on.
     */
    public int feeSettingsId = -1;
    /**
     * NOT_ALLOWED until settings arrive, so EzCredit stays off and hidden until then.
     */
    public int orgEmiAllowed = OrgEmiStatus.NOT_ALLOWED;
    /**
     * -1 until settings arrive; handleEzCreditVisibility and isHeaderRequired both treat -1 as its
     * own case.
     */
    public int ezEmiAvailable = -1;
    /**
     * Message from fee settings, used as the learn-more text and as the structure picker's header
     * text.
     */
    public String ezEmiMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_record);
        // Must run before initViews, which reads the bound views and calls the presenter that
        // injection supplies.
        injectDependencies();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches before super.onDestroy so the presenter stops calling back into the
            // activity.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment Record");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {
        setupToolbar();
        setupGstBottomSheet();
        setupHandlingChargeSpinner();
        // Starts the joining date at the current moment; the date label keeps its prompt text
        // until the user picks a date, which is what onNextClicked checks.
        presenter.setJoiningDate(Calendar.getInstance());
        setupHelpVideo();
        EventTracker.PaymentAnalytics.logScreen(this);

        tvEmiSchemes.setOnClickListener(view -> {
            EventTracker.PaymentAnalytics.logScreen(FeeRecordActivity.this, "record");
            Intent intent = new Intent(FeeRecordActivity.this, EzCreditSchemesActivity.class);
            startActivity(intent);
        });
    }

    @OnClick(R.id.tv_next)
    public void onNextClicked() {
        // Each check compares a label to its prompt string or tests a field for emptiness, and
        // only the first failing check shows its toast. Integer.parseInt throws
        // NumberFormatException for text that is not a whole number, and nothing here catches it.
        EventTracker.PaymentAnalytics.logSubmitClick(this);

        if (!tv_student_name.getText().equals(getString(R.string.text_select_student))) {
            if (!TextUtils.isEmpty(et_transaction_name.getText())) {
                if (!tv_select_date.getText().equals(getString(R.string.select_date))) {
                    if (!tv_fee_structure.getText().equals(getString(R.string.text_select_structure))) {
                        if (!TextUtils.isEmpty(et_discount.getText())) {
                            // The structure amount must be strictly greater than the discount: for
                            // amount 10000, discount 9999 passes and 10000 is refused.
                            if (presenter.getSelectedFeeStructure().getAmount() > Integer.parseInt(String.valueOf(et_discount.getText()))) {
                                submitFeeRecord();
                            } else {
                                showToast("Discount cannot be greater than structure amount !!");
                            }
                        } else
                            submitFeeRecord();
                    } else showToast("Select structure !!");
                } else showToast("Select joining date !!");
            } else showToast("Enter transaction name !!");
        } else showToast("Select student !!");
    }

    public final void submitFeeRecord() {

        // assuming que: number of instalments can only be 1 in ezcred
        boolean isEzCreditApplicable = orgEmiAllowed == OrgEmiStatus.ALLOWED
                && ezEmiAvailable == EzCreditStatus.ENABLED && cbAllowEzCredit.isChecked();

        // The EzCredit limits apply only when the org allows it, it is enabled, and the box is
        // ticked. Example: structure 20000 with discount 6000 leaves 14000, below 15000, so
        // submission stops here.
        if (isEzCreditApplicable) {

            double discountedValue = 0;
            if (!TextUtils.isEmpty(et_discount.getText()))
                discountedValue = Integer.parseInt(et_discount.getText().toString());

            if (presenter.getSelectedFeeStructure().getAmount() - discountedValue < 15000) {
                showToast("EzCred not applicable for fees less than 15,000/-");
                return;
            }

            if (presenter.getSelectedFeeStructure().getInstalments().size() != 1) {
                showToast("EzCred applicable only if number of installment is 1");
                return;
            }
        }

        // The same three conditions, turned into a YesNo value that is stored on the record and on
        // every instalment.
        int isEzCreditActive = (orgEmiAllowed == OrgEmiStatus.ALLOWED
                && ezEmiAvailable == EzCreditStatus.ENABLED && cbAllowEzCredit.isChecked() ? YesNo.YES : YesNo.NO).getValue();

        FeeRecord feeRecord = new FeeRecord();
        // -1 as id, and the presenter's selection state is copied so the next screen receives the
        // full student selection with the record.
        feeRecord.setId(-1);
        feeRecord.setLocalSelectedStudents(presenter.getLocalSelectedStudents());
        feeRecord.setLocalDeselectedStudents(presenter.getLocalDeselectedStudents());
        feeRecord.setLocalIsAllSelected(presenter.isLocalAllSelected());
        feeRecord.setLocalFilterString(presenter.getLocalFilterString());
        feeRecord.setStructureId(presenter.getSelectedFeeStructure().getId());
        feeRecord.setName(String.valueOf(et_transaction_name.getText()).trim());

        feeRecord.setTaxType(presenter.getSelectedFeeStructure().getTaxType());
        feeRecord.setEzEMIActive(isEzCreditActive);

        // A structure without tax stores -1 as GST type, whatever the bottom sheet last set.
        if (presenter.getSelectedFeeStructure().getTaxType() == TaxType.NO_TAX.getValue())
            feeRecord.setGstType(-1);
        else
            feeRecord.setGstType(gstType);

        if (!TextUtils.isEmpty(et_discount.getText()))
            feeRecord.setDiscount(Integer.parseInt(String.valueOf(et_discount.getText())));

        feeRecord.setNumberOfInstalments(presenter.getSelectedFeeStructure().getInstalments().size());
        feeRecord.setDateOfJoining(StringUtils.formatDate(presenter.getJoiningCalendar().getTime(), getString(R.string.date_format_Z_gmt)));
        // Uses the discount just stored on the record, so the discount must be set before this
        // call.
        ArrayList<FeeRecordInstalment> feeRecordInstalments = buildInstalments(feeRecord.getDiscount(), isEzCreditActive);

        feeRecord.setInstalments(feeRecordInstalments);
        // The structure amount is cast to int before the discount is taken off: amount 12000 with
        // discount 2000 gives 10000.
        feeRecord.setDiscountedAmount((int) presenter.getSelectedFeeStructure().getAmount() - feeRecord.getDiscount());

        HandlingChargePayer handlingChargePayer = (HandlingChargePayer) spinner_handling_charge.getSelectedItem();
        // BY_STUDENT is sent as payer type 1; every other spinner choice is sent as 0.
        if (handlingChargePayer == HandlingChargePayer.BY_STUDENT)
            feeRecord.setHandlingFeePayerType(1);
        else
            feeRecord.setHandlingFeePayerType(0);

        Intent intent = new Intent(FeeRecordActivity.this, PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        // Request code 13222 is matched in onActivityResult, where RESULT_OK closes this screen
        // too.
        startActivityForResult(intent, 13222);
    }

    public final ArrayList<FeeRecordInstalment> buildInstalments(int discount, int isEzEmiActive) {
        // The discount is split across the structure's instalments, and each share is taken off
        // that instalment's amount at the same index.
        final ArrayList<Integer> splittedAmount = splitAmountAcrossInstalments(discount, presenter.getSelectedFeeStructure().getInstalments().size());

        ArrayList<FeeRecordInstalment> instalments = new ArrayList<>();
        for (int i = 0; i < presenter.getSelectedFeeStructure().getInstalments().size(); i++) {
            StructureInstalment structureInstalment = presenter.getSelectedFeeStructure().getInstalments().get(i);
            FeeRecordInstalment feeRecordInstalment = new FeeRecordInstalment();
            // Example: instalments 5000, 5000, 5000 with discount 100 get shares 34, 33, 33,
            // giving 4966, 4967, 4967.
            feeRecordInstalment.setDiscountedAmount(structureInstalment.getAmount() - splittedAmount.get(i));
            feeRecordInstalment.setDueDate(calculateDueDate(structureInstalment));
            feeRecordInstalment.setEzEMIActive(isEzEmiActive);
            instalments.add(feeRecordInstalment);
        }

        return instalments;
    }

    /**
     * Splits an amount into numberOfInstallments whole-number parts that add up to the amount.
     * With zero instalments the loop never runs and an empty list comes back, so no division by
     * zero takes place.
     */
    public final ArrayList<Integer> splitAmountAcrossInstalments(int amount, int numberOfInstallments) {
        ArrayList<Integer> splittedAmount = new ArrayList<>(numberOfInstallments);
        for (int i = 0; i < numberOfInstallments; i++) {
            Integer part = amount / numberOfInstallments;
            Integer remainder = amount % numberOfInstallments;
            //put all remainders in first collection
            Integer value = i == 0 ? part + remainder : part;
            splittedAmount.add(value);
        }
        return splittedAmount;
    }

    public final String calculateDueDate(StructureInstalment structureInstalment) {
        final InstalmentTriggerType instalmentTriggerType = InstalmentTriggerType.valueOf(structureInstalment.getTrigger());
        // Works on a new Calendar set to the joining time, so adding days or months does not
        // change the presenter's joining date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(presenter.getJoiningCalendar().getTime());

        // Other trigger types leave the due date equal to the joining date. Adding months follows
        // Calendar rules: joining on 31 January plus one month gives the last day of February.
        if (instalmentTriggerType == InstalmentTriggerType.NUMBER_OF_DAYS_AFTER_DOJ)
            calendar.add(Calendar.DATE, structureInstalment.getTriggerValue());
        else if (instalmentTriggerType == InstalmentTriggerType.NUMBER_OF_MONTHS_AFTER_DOJ)
            calendar.add(Calendar.MONTH, structureInstalment.getTriggerValue());

        return StringUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    @OnClick(R.id.tv_selectStudent)
    public void onSelectStudentClicked() {
        Intent intent = new Intent(this, StudentListActivity.class);
        // Sends back the current selection so the student list can show it; the result arrives
        // under request code 5742.
        intent.putParcelableArrayListExtra("param_selected_items", selectedStudents);
        intent.putParcelableArrayListExtra("param_unselected_items", unselectedStudents);
        intent.putExtra("param_is_al_selected", isAlSelected);
        intent.putExtra("param_selected_filters", selectedFilters);
        startActivityForResult(intent, 5742);
    }

    @OnClick(R.id.ll_select_date_picker)
    public void onSelectDateClicked() {
        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
        // Months are passed and received zero-based, the way Calendar stores them.
        datePickerDialog.setDate(presenter.getJoiningCalendar().get(Calendar.YEAR),
                presenter.getJoiningCalendar().get(Calendar.MONTH),
                presenter.getJoiningCalendar().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMinDate(0L);
        datePickerDialog.setOnDateSetListener(new DateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Sets year, month and day on the calendar the presenter returns; the time of day
                // stays as it was.
                presenter.getJoiningCalendar().set(Calendar.YEAR, year);
                presenter.getJoiningCalendar().set(Calendar.MONTH, month);
                presenter.getJoiningCalendar().set(Calendar.DATE, day);
                updateDateText();
            }
        });
        datePickerDialog.show(getSupportFragmentManager(), DatePickerDialogFragment.TAG);
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @OnClick(R.id.ll_select_fee_structure)
    public void onSelectFeeStructureClicked() {
        // Reuses the cached structure list if there is one; otherwise the presenter fetches it,
        // and the list is opened from onFeeStructuresFetched.
        if (presenter.getSelectableList() != null) {
            openFeeStructureSelection();
        } else {
            presenter.openFeeStructureSelection(presenter.getUserId());
        }
    }

    @Override
    public void onFeeStructuresFetched() {
        openFeeStructureSelection();
    }

    public final void openFeeStructureSelection() {
        Intent intent = new Intent(FeeRecordActivity.this, SelectActivity.class);
        // The picker gets the current selection plus flags for structure selection; the EzCredit
        // message is shown as a header only when isHeaderRequired is true.
        intent.putParcelableArrayListExtra("param_selectable_list", presenter.getSelectableList());
        intent.putExtra("param_selected_item", presenter.getSelectedFeeStructure());
        intent.putExtra("param_add_option_type", Analytics.AddOptionType.Structure);
        intent.putExtra("param_add_option_id", 0);
        intent.putExtra("PARAM_IS_FEE_STRUCTURE_SELECTION", true);
        intent.putExtra("PARAM_TO_SHOW_HEADER", isHeaderRequired());
        intent.putExtra("PARAM_HEADER_TEXT", ezEmiMessage);
        startActivityForResult(intent, 1234);
    }

    @OnClick(R.id.ll_select_gst_type)
    public void onSelectGstTypeClicked() {
        // The sheet is built in setupGstBottomSheet during initViews, so it exists by the time
        // this is tapped.
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
    }

    public final void updateDateText() {
        tv_select_date.setText(StringUtils.formatDate(presenter.getJoiningCalendar().getTime(), "dd MMM yyyy"));
    }

    @Override
    public ActivityComponent createPresenter() {
        // Returns null; the presenter comes from injection in injectDependencies, not from this
        // method.
        return null;
    }

    public final void injectDependencies() {
        // Views are bound first, then injection fills the presenter, then the presenter is
        // attached to this view.
        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so settings changed elsewhere, such as EzCredit being turned on,
        // are reflected when the user comes back.
        presenter.fetchFeeSettings(presenter.getUserId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5742) {
            if (resultCode == RESULT_OK) {
                // Stores the result both on the activity, so it can be sent back next time, and on
                // the presenter, which the submitted record reads.
                selectedStudents = data.getParcelableArrayListExtra("param_selected_items");
                unselectedStudents = data.getParcelableArrayListExtra("param_unselected_items");
                isAlSelected = data.getIntExtra("param_is_al_selected", 0);
                selectedFilters = data.getStringExtra("param_selected_filters");

                presenter.setSelectedStudents(selectedStudents);
                presenter.setUnselectedStudents(unselectedStudents);
                presenter.setAlSelected(isAlSelected);
                presenter.setSelectedFilters(selectedFilters);

                tv_student_name.setText(data.getStringExtra("param_selection_text"));
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // The list is saved even on cancel so a fresh structure list from the picker is
                // not lost.
                presenter.setSelectableList(data.getParcelableArrayListExtra("param_selectable_list"));
                presenter.setSelectedFeeStructure((FeeStructure) data.getParcelableExtra("param_selected_item"));
                tv_fee_structure.setText(presenter.getSelectedFeeStructure().getName());

                // GST fields are shown only for a taxed structure, matching the -1 GST type sent
                // for untaxed ones.
                if (presenter.getSelectedFeeStructure().getTaxType() != TaxType.NO_TAX.getValue()) {
                    tv_gst_label.setVisibility(View.VISIBLE);
                    tv_gst_type.setVisibility(View.VISIBLE);
                } else {
                    tv_gst_label.setVisibility(View.GONE);
                    tv_gst_type.setVisibility(View.GONE);
                }

                // The checkbox follows the new structure's EzCredit flag only when the org allows
                // EzCredit and it is enabled; otherwise it is cleared.
                boolean isEzCreditChecked = false;
                if (orgEmiAllowed == OrgEmiStatus.ALLOWED && ezEmiAvailable == EzCreditStatus.ENABLED) {
                    if (presenter.getSelectedFeeStructure().getEzEMIAllowed() == YesNo.YES.getValue())
                        isEzCreditChecked = true;
                }
                cbAllowEzCredit.setChecked(isEzCreditChecked);

            } else if (resultCode == RESULT_CANCELED) {
                presenter.setSelectableList(data.getParcelableArrayListExtra("param_selectable_list"));
            }
        } else if (requestCode == 13222 && resultCode == RESULT_OK) {
            // The instalments screen finished with the record saved, so this screen passes
            // RESULT_OK to its caller and closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void setupGstBottomSheet() {
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);

        // A shared four-option sheet layout; only the first two buttons are used here.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_4_radio_buttons, null);
        TextView tvHeader = view.findViewById(R.id.tv_header);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        RadioButton rbZero = view.findViewById(R.id.radio_btn_zero);
        RadioButton rbOne = view.findViewById(R.id.radio_btn_one);
        RadioButton rbTwo = view.findViewById(R.id.radio_btn_two);
        RadioButton rbThree = view.findViewById(R.id.radio_btn_three);

        tvHeader.setText("GST Type");
        rbZero.setText(GstType.S_C_GST.getName());
        rbOne.setText(GstType.IGST.getName());

        rbTwo.setVisibility(View.GONE);
        rbThree.setVisibility(View.GONE);

        // Each choice updates gstType and its label, then closes the sheet.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_btn_zero:
                    gstType = GstType.S_C_GST.getValue();
                    break;
                case R.id.radio_btn_one:
                    gstType = GstType.IGST.getValue();
                    break;
            }
            tv_gst_type.setText(GstType.valueOfGST(gstType).getName());
            bottomSheetDialog.dismiss();
        });

        // Checked after the listener is attached, so the listener runs once now and sets both
        // gstType and the label to S_C_GST before the user opens the sheet.
        rbZero.setChecked(true);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view1 -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
    }

    public final void setupHelpVideo() {

        ArrayList<HelpVideoData> videoDataList = presenter.getHelpVideos();

        // With no list the view stays as it is in the layout and gets no click listener.
        if (videoDataList == null)
            return;

        for (HelpVideoData videoData : videoDataList) {
            // Takes the first matching non-null entry and stops looking.
            if (videoData != null && videoData.getType().equals(HelpVideoType.FEE_PAYMENT.getValue())) {
                helpVideo = videoData;
                break;
            }
        }

        if (helpVideo != null && presenter.isHelpVideoEnabled()) {
            ll_help_videos.setVisibility(View.VISIBLE);
            TextView textViewTitle = ll_help_videos.findViewById(R.id.tv_help_text);
            textViewTitle.setText(helpVideo.getButtonText());
        } else {
            ll_help_videos.setVisibility(View.GONE);
        }

        // Attached whether or not the row is shown; a hidden row receives no taps.
        ll_help_videos.setOnClickListener(view -> DeeplinkHelper.openHelpVideo(FeeRecordActivity.this, helpVideo));
    }

    //Spinner for handling fee Charge
    public final void setupHandlingChargeSpinner() {
        // The adapter lists every HandlingChargePayer value in declaration order, so the index
        // given to setSelection must match that order.
        ArrayAdapter<HandlingChargePayer> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, HandlingChargePayer.values());
        spinner_handling_charge.setAdapter(arrayAdapter);

        spinner_handling_charge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Closes the keyboard when the spinner is used, since the text fields before it
                // may still have focus.
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                hideKeyboard();
            }
        });
        spinner_handling_charge.setSelection(HandlingChargePayer.BY_STUDENT.getIndex());
    }

    @Override
    public void onFeeSettingsFetched(FeeSettingsModel data) {
        // Stores all four settings before the views are updated, because the EzCredit views and
        // later submit checks read these fields.
        feeSettingsId = data.getFeeSettings().getId();
        orgEmiAllowed = data.getFeeSettings().getOrgEMIAllowed();
        ezEmiAvailable = data.getFeeSettings().getEzEMIAvailable();
        ezEmiMessage = data.getFeeSettings().getEzEMIMsg();
        setEzCreditLearnMore(ezEmiMessage);
        handleEzCreditVisibility(orgEmiAllowed, ezEmiAvailable);
    }

    public final void setEzCreditLearnMore(String ezEmiMsg) {
        String labelText = "EZCred EMI allows you the flexibility of taking fees from your students upfront while they pay in easy instalments. Learn more";
        // TextUtils.isEmpty covers both null and empty, so either one falls back to the built-in
        // text.
        String learnMore = !TextUtils.isEmpty(ezEmiMsg) ? ezEmiMsg : labelText;
        tvEzCreditLearnMore.setText(learnMore);
        tvEzCreditLearnMore.setOnClickListener(view -> {
            // Passes null to the presenter's learn-more handler.
            presenter.onEzCreditLearnMoreClicked(null);
        });
    }

    public final boolean isHeaderRequired() {
        // True only while the org allows EzCredit and its availability is still -1, the value
        // handleEzCreditVisibility answers with the learn-more layout.
        return orgEmiAllowed == OrgEmiStatus.ALLOWED && ezEmiAvailable == -1 ? true : false;
    }

    /**
     * The parameters shadow the fields of the same names. Nothing changes unless the org allows
     * EzCredit; other availability values leave the views as they were.
     */
    public final void handleEzCreditVisibility(int orgEmiAllowed, int ezEmiAvailable) {
        if (orgEmiAllowed == OrgEmiStatus.ALLOWED) {
            if (ezEmiAvailable == EzCreditStatus.ENABLED) {
                showEzCreditApplicable();
            }
            if (ezEmiAvailable == EzCreditStatus.DISABLED) {
                showEzCreditTurnedOff();
            }
            if (ezEmiAvailable == -1) {
                llEzCreditLearnMore.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showEzCreditApplicable() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        // The earlier enabled state is read before enabling, so the check below can tell a
        // checkbox that was just enabled.
        boolean wasEnabled = cbAllowEzCredit.isEnabled();
        cbAllowEzCredit.setEnabled(true);
        tvEzCredStatus.setText("* Not applicable on fees less than 15,000/-.");

        // The checkbox is only set to checked here when it was disabled before, never cleared; a
        // structure is null until one is picked.
        if (!wasEnabled && presenter.getSelectedFeeStructure() != null) {
            if (presenter.getSelectedFeeStructure().getEzEMIAllowed() == YesNo.YES.getValue()) {
                cbAllowEzCredit.setChecked(true);
            }
        }
    }

    public final void showEzCreditTurnedOff() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        // Disabled, so the user cannot tick it; taps on the container open the turn-on dialog.
        cbAllowEzCredit.setEnabled(false);

        llEzCreditContainer.setOnClickListener(view -> {
            showEzCreditDialog();
        });

        String beforeText = "* You have turned off EzCred Services. ";
        String afterText = "Turn on";
        SpannableString spannableString = new SpannableString(beforeText + afterText);

        // The span only styles the text; its onClick is empty, and taps are handled by the click
        // listener on the TextView.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.linkColor = androidx.core.content.ContextCompat.getColor(FeeRecordActivity.this, R.color.link);
            }
        };
        // Covers the last afterText.length() characters, which is exactly "Turn on" at the end of
        // the joined text.
        spannableString.setSpan(clickableSpan, spannableString.length() - afterText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvEzCredStatus.setText(spannableString);
        tvEzCredStatus.setOnClickListener(view -> showEzCreditDialog());
    }

    public final void showEzCreditDialog() {
        // Opens only when availability is 0; for any other value taps on the turned-off views do
        // nothing.
        if (ezEmiAvailable == 0) {
            IconConfirmDialog confirmDialog = new IconConfirmDialog(FeeRecordActivity.this, 3, R.drawable.ic_publish_dialog, "EZCred EMI Services", "Are you sure you want to turn on EZCred EMI Services to collect your fees?", "YES, TURN IT ON", new IconConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick(int pos) {
                    // Asks the presenter to set EzCredit to ENABLED for this settings id; the next
                    // settings fetch shows the change on screen.
                    presenter.turnOnEzCredit(feeSettingsId, EzCreditStatus.ENABLED, presenter.getUserId());
                }

                @Override
                public void onNegativeClick(int pos) {

                }
            }, true, "CANCEL", true);
            confirmDialog.show();
        }
    }
}
