/*
 * Shows one enquiry's details and its follow-up activities. From here the user can change the
 * status, add call, demo or counselling activities, mark activities done or missed, edit, delete,
 * message or call the enquiry, and add the enquirer to batches. onCreate needs the enquiry,
 * current tutor and editable extras; it then binds views, injects and attaches the presenter, and
 * loads activities, and without those extras it closes at once. User actions go to the presenter,
 * which answers through EnquiryDetailsView callbacks such as displayActivityData and
 * onStatusUpdated. The dataChanged flag records local changes so that leaving with Back returns
 * RESULT_OK instead of RESULT_CANCELED.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsView;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryPresenter;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

public class EnquiryDetailsActivity extends BaseActivity implements EnquiryDetailsView {
    public static final String PARAM_CURRENT_TUTOR = "PARAM_CURRENT_TUTOR";

    /**
     * Request code for the batch picker; onActivityResult matches its result against this value.
     */
    public static final  int SELECT_BATCH_ADD_STUDENT = 1234;
    public com.google.android.material.bottomsheet.BottomSheetDialog statusDialog;
    public EnquiryActivitiesAdapter activitiesAdapter;
    public Enquiry enquiry;
    /**
     * Shared by the date and time pickers of one add-activity flow. addActivity creates it and
     * fills in the date, then pickActivityTime adds the hour and minute.
     */
    public Calendar calendar;
    /**
     * Set by edit results, status updates and added activities, and read by onBackPressed to
     * choose the result code.
     */
    public boolean dataChanged;
    public TutorBaseModel currentTutor;
    /**
     * Taken from the intent and passed on to the edit screen.
     */
    public boolean editable = true;

    @Inject
    public EnquiryPresenter<EnquiryDetailsView> presenter;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_subject)
    public TextView tv_subject;
    @BindView(R.id.tv_source)
    public TextView tv_source;
    @BindView(R.id.tv_dot)
    public TextView tv_dot;
    @BindView(R.id.tv_mobile)
    public TextView tv_mobile;
    @BindView(R.id.tv_enquiry_status)
    public TextView tv_enquiry_status;
    @BindView(R.id.civ_enquiry_status)
    public CircularImageView civ_enquiry_status;
    @BindView(R.id.tv_lead)
    public TextView tv_lead;
    @BindView(R.id.tv_notes)
    public TextView tv_notes;
    @BindView(R.id.rv_activities)
    public RecyclerView rv_activities;
    @BindView(R.id.llEnquiryBatchData)
    public LinearLayout ll_enquiry_batchdata;
    @BindView(R.id.tvEnquiryBatchData)
    public TextView tv_enquiry_batchdata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_details);
        // The enquiry extra must be non-null, and the tutor and editable keys must be present.
        // Otherwise the screen shows a toast and closes before any views or presenter are set up.
        if (getIntent() != null && getIntent().getParcelableExtra("param_enquiry") != null && getIntent().hasExtra(PARAM_CURRENT_TUTOR)
                && getIntent().hasExtra("PARAM_IS_EDITABLE")){
            this.enquiry = getIntent().getParcelableExtra("param_enquiry");
            this.currentTutor = getIntent().getParcelableExtra(PARAM_CURRENT_TUTOR);
            editable = getIntent().getBooleanExtra("PARAM_IS_EDITABLE",false);
        } else {
            showToast("Error in displaying Enquiry !!");
            finish();
            // Returning here skips initDependencies, so nothing is bound or attached. This is why
            // onDestroy checks the presenter for null.
            return;
        }
        initDependencies();
        initViews();
    }

    @OnClick (R.id.ll_add_to_batch)
    public void onAddToBatchClicked(){
        // The presenter fetches batches and answers through showBatchSelector.
        presenter.requestBatches();
    }


    @OnClick(R.id.ll_add_call_activity)
    public void addCallActivityClicked() {
        if (isEditAllowed()) {
            EnquiryActivity activity = new EnquiryActivity();
            activity.setType("call");
            addActivity(activity);
        }
    }

    @OnClick(R.id.ll_add_demo_activity)
    public void addDemoActivityClicked() {
        if (isEditAllowed()) {
            EnquiryActivity activity = new EnquiryActivity();
            activity.setType("demo");
            addActivity(activity);
        }
    }

    @OnClick(R.id.ll_add_counselling_activity)
    public void addCounsellingActivityClicked() {
        if (isEditAllowed()) {
            EnquiryActivity activity = new EnquiryActivity();
            activity.setType("counselling");
            addActivity(activity);
        }
    }

    @OnClick(R.id.btn_contact_enquiry)
    public void onContactEnquiryClicked() {
        ErrorLogger.makeCall(this, enquiry.getMobile());
    }

    @OnClick(R.id.btn_sms_enquiry)
    public void onSmsEnquiryClicked() {
        Intent intent = new Intent(this, CreateMessageActivity.class);
        intent.putExtra("param_message_type", "TYPE_ENQUIRY_SMS");
        intent.putExtra("PARAM_ENQUIRY_ID", enquiry.getId());

        // The presenter's no-tutor id is sent as -1, and any other tutor id is passed as is. Every
        // presenter call on this screen uses the same mapping.
        intent.putExtra("CARETAKER_TUTOR_ID", presenter.getTutorId() == presenter.getNoTutorId() ? -1 : presenter.getTutorId());

        intent.putExtra("PARAM_ENQUIRY_MOBILE",enquiry.getMobile());
        startActivityForResult(intent, 69);
    }

    @OnClick(R.id.ll_enquiry_history)
    public void onEnquiryHistoryClicked() {
        Intent intent = new Intent(this, EnquiryHistoryActivity.class);
        intent.putExtra("param_enquiry", enquiry);
        startActivity(intent);
    }

    @OnClick(R.id.rl_edit_status)
    public void onEditStatusClicked() {
        if (isEditAllowed()) {
            statusDialog.show();
        }
    }

    @OnClick(R.id.rl_edit_contact)
    public void onEditEnquiryClicked() {
        if (isEditAllowed()) {
            Intent intent = new Intent(this, EditEnquiryActivity.class);
            intent.putExtra("param_enquiry", enquiry);
            intent.putExtra("PARAM_IS_EDITABLE",editable);
            startActivityForResult(intent, 9055);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen returns the updated enquiry under the same extra key it was sent with.
        // That enquiry replaces the held copy and the header is bound again.
        if (requestCode == 9055 && resultCode == RESULT_OK) {
            dataChanged = true;
            enquiry = data.getParcelableExtra("param_enquiry");
            bindEnquiryDetails();
        } else if (requestCode == SELECT_BATCH_ADD_STUDENT && resultCode == RESULT_OK){
            // Adding the enquirer as a student needs both a name and a mobile. The chosen batches
            // come back under param_selected_items.
            if(enquiry.getName()==null || enquiry.getMobile()==null){
                showToast("Not enough details");
            }else{
                presenter.addEnquiryStudents(enquiry.getName(),enquiry.getMobile(),data.getParcelableArrayListExtra("param_selected_items"),
                        enquiry.getId());
            }
        }
    }

    @Override
    public void showBatchSelector(ArrayList<BatchBaseModel> batches) {
        // The enquiry id travels with the selectable batches, and the user's choice comes back
        // with SELECT_BATCH_ADD_STUDENT.
        startActivityForResult(new Intent(this, SelectMultiItemActivity.class)
                .putParcelableArrayListExtra("param_selectable_list",batches)
                .putExtra("PARAM_ENQUIRY_ID",enquiry.getId()),SELECT_BATCH_ADD_STUDENT);

    }

    /**
     * Asks the presenter for this enquiry's activities, which arrive in displayActivityData. It
     * runs at startup and again after a student is added.
     */
    public final void fetchEnquiryActivities() {
        presenter.loadEnquiryActivities(enquiry.getId(), presenter.getTutorId() == presenter.getNoTutorId() ? -1 : 
                presenter.getTutorId());
    }

    public final void bindEnquiryDetails(){
        tv_name.setText(enquiry.getName());
        tv_subject.setText(enquiry.getSubject());
        // The dot separator sits between source and mobile, so it is hidden when either one is
        // empty. Nothing in this method shows it again once it is hidden.
        if (StringUtils.isNotEmpty(enquiry.getSource())) {
            tv_source.setVisibility(View.VISIBLE);
            tv_source.setText(enquiry.getSource());
        } else {
            tv_source.setVisibility(View.GONE);
            tv_dot.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(enquiry.getMobile())) {
            tv_mobile.setVisibility(View.VISIBLE);
            tv_mobile.setText(enquiry.getMobile());
        } else {
            tv_dot.setVisibility(View.GONE);
            tv_mobile.setVisibility(View.GONE);
        }

        // A known status shows its own name and colour code. An unknown status string is shown
        // upper-cased with the royal blue tint, so "open" would display as "OPEN".
        EnquiryStatus status = EnquiryStatus.valueOfStatusValue(enquiry.getStatus());
        if (status != null) {
            tv_enquiry_status.setText(status.getName());
            civ_enquiry_status.setColorFilter(Color.parseColor(status.getColorCode()));
        } else {
            tv_enquiry_status.setText(enquiry.getStatus().toUpperCase());
            civ_enquiry_status.setColorFilter(getResources().getColor(R.color.royalblue));
        }
        if (!TextUtils.isEmpty(enquiry.getAssignedLeadName())){
            tv_lead.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps the label format the same whatever the device locale is.
            tv_lead.setText(String.format(Locale.ENGLISH, "Assigned To %s", enquiry.getAssignedLeadName()));
        } else {
            tv_lead.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(enquiry.getNotes())) {
            tv_notes.setText(enquiry.getNotes());
        } else {
            tv_notes.setText("No notes provided !!");
        }
    }

    public final void initDependencies() {
        // Views are bound before the presenter is attached because presenter callbacks such as
        // displayActivityData write to these views.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(enquiry.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {
        setupToolbar();
        bindEnquiryDetails();
        ViewCompat.setNestedScrollingEnabled(rv_activities, false);
        rv_activities.setHasFixedSize(true);
        rv_activities.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list that displayActivityData refills once the
        // presenter answers. Row clicks open the sheet for marking an activity done or missed.
        activitiesAdapter = new EnquiryActivitiesAdapter(this, new ArrayList<EnquiryActivity>(), presenter);
        activitiesAdapter.setOnActivityClickListener(activity -> {
            if (isEditAllowed()) {
                showMarkActivityDialog(activity);
            }
        });
        rv_activities.setAdapter(activitiesAdapter);
        // The status sheet is built once here and only shown later by onEditStatusClicked, so it
        // has to exist before that click can happen.
        setupStatusDialog();
        fetchEnquiryActivities();
    }

    public final void setupStatusDialog() {
        statusDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_update_status, null);
        RecyclerView rv_statuses = view.findViewById(R.id.rv_statuses);
        rv_statuses.setHasFixedSize(true);
        rv_statuses.setLayoutManager(new LinearLayoutManager(this));
        EnquiryStatusAdapter adapter = new EnquiryStatusAdapter(this, EnquiryStatus.getEnquiryStatuses());
        adapter.setOnStatusClickListener(new EnquiryStatusAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClicked(EnquiryStatus status) {
                statusDialog.dismiss();
                // The sheet closes before the request is sent. The screen changes only when the
                // presenter calls onStatusUpdated.
                presenter.updateStatus(enquiry.getId(), status, presenter.getTutorId() == presenter.getNoTutorId() ? -1 : presenter.getTutorId());
            }
        });
        rv_statuses.setAdapter(adapter);
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> statusDialog.dismiss());
        statusDialog.setContentView(view);
    }

    /**
     * Starts a two-step pick: first a date, then a time, after which the activity goes to the
     * presenter. Until then the activity passed in carries only its type.
     */
    public void addActivity(EnquiryActivity activity) {
        calendar = Calendar.getInstance();
        DatePickerDialogFragment pickerDialogFragment = new DatePickerDialogFragment();
        pickerDialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Passes the current moment as the minimum date. Times earlier today are caught later, in
        // pickActivityTime.
        pickerDialogFragment.setMinDate(Calendar.getInstance().getTimeInMillis());
        pickerDialogFragment.setOnDateSetListener((year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            pickActivityTime(activity);
        });
        pickerDialogFragment.show(getSupportFragmentManager(), DatePickerDialogFragment.TAG);
    }

    public final void pickActivityTime(EnquiryActivity activity) {
        TimePickerFragment timePicker = new TimePickerFragment();
        // The picker opens at the hour and minute captured when addActivity created the calendar.
        timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePicker.setOnTimeSetListener((hour, min) -> {
            // A time before now reopens the picker instead of saving. For example, choosing 09:00
            // for today at 10:30 loops back. The chosen hour and minute are written to calendar
            // only once accepted.
            if (presenter.isTimeBeforeNow(calendar,hour,min)) {
                showToast("Enquiry activity time should be after current time !!");
                pickActivityTime(activity);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                // The end time is the picked moment formatted by the presenter. Its seconds and
                // milliseconds still come from the Calendar.getInstance() call in addActivity.
                activity.setEndTime(presenter.formatCalendar(calendar));
                dataChanged = true;
                presenter.addEnquiryActivity(enquiry.getId(), activity, presenter.getTutorId() == presenter.getNoTutorId() ? -1 :
                        presenter.getTutorId());
            }
        });
        timePicker.show(getSupportFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * A new sheet is built on each click. Done and missed both dismiss it and send the chosen mark
     * with the enquiry and activity ids.
     */
    public final void showMarkActivityDialog(EnquiryActivity activity) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_mark_activity, null);
        LinearLayout ll_mark_done = view.findViewById(R.id.ll_mark_done);
        LinearLayout ll_mark_missed = view.findViewById(R.id.ll_mark_missed);
        ll_mark_done.setOnClickListener(view1 -> {
            dialog.dismiss();
            presenter.markActivity(enquiry.getId(), activity.getId(), "done", presenter.getTutorId() == presenter.getNoTutorId() ? -1 :
                    presenter.getTutorId());
        });
        ll_mark_missed.setOnClickListener(view1 -> {
            dialog.dismiss();
            presenter.markActivity(enquiry.getId(), activity.getId(), "missed", presenter.getTutorId() == presenter.getNoTutorId() ? -1 :
                    presenter.getTutorId());
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    public final void showDeleteConfirmation() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete Enquiry?",
                "Are you sure you want to delete this enquiry.");
        dialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // The screen closes only through onEnquiryDeleted, once the presenter reports that
                // deletion succeeded.
                dialog.dismiss();
                presenter.deleteEnquiry(enquiry.getId(), presenter.getTutorId() == presenter.getNoTutorId() ? -1 :
                        presenter.getTutorId());
            }

            @Override
            public void onNegativeClicked() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    public void onActivityAddedToEnquiry() {
        // Unlike a status change, an added activity does not reload the list here. Instead the
        // screen is passed to ActivityTracker.finishAll and an analytics event is logged.
        ActivityTracker.getInstance().finishAll(this);
        Analytics.logEvent("Enquiry Activity Add");
    }

    @Override
    public void onStatusUpdated(EnquiryStatus status) {
        dataChanged = true;
        // Only the status value is updated locally before the header is bound again; the rest of
        // the enquiry stays as held.
        enquiry.setStatus(status.getValue());
        bindEnquiryDetails();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller that something changed; otherwise it gets RESULT_CANCELED.
        if (dataChanged) {
            finishWithResult();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_enquiry_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (dataChanged) {
                finishWithResult();
            } else {
                finishWithResult();
            }
            return true;
        } else if (item.getItemId() == R.id.item_edit) {
            onEditEnquiryClicked();
            return true;
        } else if (item.getItemId() == R.id.item_delete) {
            if (isEditAllowed()) {
                showDeleteConfirmation();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEnquiryDeleted() {
        ActivityTracker.getInstance().finishAll(this);
        Analytics.logEvent("Enquiry Delete");
    }

    @Override
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Guarded because onCreate can close the screen before injection, which leaves
            // presenter null.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void displayActivityData(EnquiryListActivityModel response) {
        // Each block has its own try, so a failure reading batch data does not stop the activity
        // list from refreshing, and the reverse also holds. The batch panel is only ever made
        // visible here.
        try {
            if (!TextUtils.isEmpty(response.getEnquiryActivityModel().getBatchData())) {
                ll_enquiry_batchdata.setVisibility(View.VISIBLE);
                tv_enquiry_batchdata.setText(response.getEnquiryActivityModel().getBatchData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            activitiesAdapter.replaceActivities(response.getEnquiryActivityModel().getEnquiryActivities());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStudentAdded() {
        showToast("Student Added");
        // Reloads the activities, and with them the batch data text.
        fetchEnquiryActivities();
    }

    @Override
    public void showCheckContactNumber() {
        onError("Check Contact Number");
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getParentScreen(){
        return null;
    }

    /**
     * Always returns true, so every isEditAllowed check lets its action run. The editable extra is
     * not consulted here.
     */
    public final boolean isEditAllowed() {
        return true;
    }

}
