/*
 * Lets a tutor create a timetable event for one or more batches, or edit the name and time of an
 * existing event when the intent carries PARAM_IS_UPDATING. The shared calendar field gets its
 * date from a date picker and then its hour and minute from a time picker opened right after it.
 * selectedBatches is filled either by the presenter's fetch callback or by the result of the
 * multi-item picker. onDoneClicked checks the name, batch and time in that order and hands the
 * data to the presenter, whose onEventCreated or onEventUpdated callback returns RESULT_OK and
 * closes the screen. onCreate binds the views and attaches the presenter before initViews touches
 * any view.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity;
import co.valmera.llp.R;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment;
import co.valmera.app.ui.common.utils.dialogs.TimePickerFragment;
import co.valmera.app.ui.common.utils.listeners.DateSelectedListener;
import co.valmera.app.ui.tutor.home.timetable.create.EnquiryTimeChecker;
import co.valmera.app.ui.tutor.home.timetable.create.TimeValidator;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;

public class CreateEventActivity extends BaseActivity implements EnquiryTimeChecker {

    /**
     * Holds the chosen event moment. initViews sets it to now, the date and time pickers and the
     * edit extras move it, and onDoneClicked formats it into the request.
     */
    public Calendar calendar;
    /**
     * Null until the presenter fetches batches. After the picker returns, it holds the items the
     * picker sent back, and those are also what the picker opens with next time.
     */
    public ArrayList<BatchBaseModel> selectedBatches;
    /**
     * Set only in edit mode, from PARAM_EVENT_ID, and passed to updateEvent; it stays 0 otherwise.
     */
    public int eventId;

    @BindView(R.id.tv_select_time)
    public TextView tv_select_time;

    @BindView(R.id.et_event_name)
    public EditText et_event_name;

    @BindView(R.id.tv_select_batch)
    public TextView tv_select_batch;

    @BindView(R.id.cb_send_sms_event)
    public CheckBox cb_send_sms_event;

    /**
     * Attached to this activity in initInjection, so its results come back through the
     * EnquiryTimeChecker callbacks.
     */
    @Inject
    public TimeValidator<EnquiryTimeChecker> presenter;

    @Override
    public void trackScreenView() {

        ActivityTracker.getInstance().track(this);
        Analytics.logEvent("Event Create");
    }

    @Override
    public void onEventUpdated() {
        showToast("Event updated successfully !!");
        // The empty RESULT_OK intent tells the calling screen the edit went through before this
        // screen closes.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @OnClick
    public void onSelectTimeClicked() {

        // The date is picked first, then the time picker follows.
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        // The dialog opens on the date already held in calendar, which is today at first and the
        // previous choice afterwards.
        datePickerDialogFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked; the time of day is checked later, in showTimePicker.
        datePickerDialogFragment.setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialogFragment.setOnDateSetListener(new DateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {

                // Only the date fields change here, so the hour and minute from an earlier pick or
                // from the edit extras stay until the time picker sets them.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                showTimePicker();
            }
        });
        datePickerDialogFragment.show(getSupportFragmentManager(), DatePickerDialogFragment.TAG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the request code used by launchBatchPicker. A cancelled picker or a missing
        // result leaves the previous selection and label unchanged.
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            selectedBatches = data.getParcelableArrayListExtra("PARAM_ITEMS");
            tv_select_batch.setText(presenter.getBatchNamesText(selectedBatches));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        // Views must be bound before initViews, which reads and writes them, and the presenter
        // must be attached before any click can reach it.
        initInjection();
        initViews();
    }

    public final void initInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create Event");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initViews() {

        setupToolbar();
        // Starts at the current moment, so for a new event the pickers open on today.
        calendar = Calendar.getInstance();
        if (getIntent().getBooleanExtra("PARAM_IS_UPDATING", false)) {
            // All five extras must be present to prefill the form. Otherwise a toast is shown and
            // the form stays empty, while the screen is still in editing mode.
            if(getIntent().hasExtra("PARAM_BATCH_NAME") && getIntent().hasExtra("PARAM_EVENT_NAME") && getIntent().hasExtra("PARAM_EVENT_DATE") && getIntent().hasExtra("PARAM_EVENT_TIME") && getIntent().hasExtra("PARAM_EVENT_ID")) {
                tv_select_batch.setText(getIntent().getStringExtra("PARAM_BATCH_NAME"));
                // An edit keeps the event's batch, so the batch label is disabled and greyed out;
                // updateEvent takes no batch argument.
                tv_select_batch.setClickable(false);
                tv_select_batch.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
                et_event_name.setText(getIntent().getStringExtra("PARAM_EVENT_NAME"));
                eventId = getIntent().getIntExtra("PARAM_EVENT_ID", 0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.valmera_date_format), Locale.ENGLISH);
                try {
                    // Date and time extras are joined with a space and parsed with
                    // valmera_date_format, so that format must expect "date time". On a parse
                    // failure the calendar keeps the current moment and the time label stays on
                    // its placeholder.
                    calendar.setTime(simpleDateFormat.parse(getIntent().getStringExtra("PARAM_EVENT_DATE") + " " + getIntent().getStringExtra("PARAM_EVENT_TIME")));
                    tv_select_time.setText(StringUtils.formatDate(calendar.getTime(), "hh:mm aa MMM dd, yyyy"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else {
                showToast("Error editing!!");
            }
        }
    }

    public final void showTimePicker() {

        TimePickerFragment timePickerFragment = new TimePickerFragment();
        // Opens on the hour and minute already stored in calendar.
        timePickerFragment.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerFragment.setOnTimeSetListener((hour, minute) -> {
            // The presenter judges the date already in calendar together with the picked hour and
            // minute. For example, picking today at 09:30 when it is 10:00 is rejected: the toast
            // shows and the picker reopens, repeating until a later time is chosen. calendar
            // changes only once a time is accepted.
            if (presenter.isPastTime(calendar, hour, minute)) {
                showToast("Event time should be after current time !!");
                showTimePicker();
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                tv_select_time.setText(StringUtils.formatDate(calendar.getTime(), "hh:mm aa MMM dd, yyyy"));
            }
        });
        timePickerFragment.show(getSupportFragmentManager(), TimePickerFragment.TAG);
    }

    @Override
    public void onNoBatchSelected() {
        onError("Select batch !!");
    }

    @Override
    public void onBatchesFetched(ArrayList<BatchBaseModel> batches) {
        // Keeps the fetched list so later clicks open the picker without fetching again.
        selectedBatches = batches;
        launchBatchPicker();
    }

    @OnClick
    public void onSelectBatchClicked() {
        // The first click asks the presenter for batches, and the picker then opens from
        // onBatchesFetched; later clicks reuse the stored list.
        if (selectedBatches != null) {
            launchBatchPicker();
        } else {
            presenter.fetchBatches();
        }
    }

    public final void launchBatchPicker() {
        Intent batchPickerIntent = new Intent(CreateEventActivity.this, SelectMultiItemActivity.class);
        batchPickerIntent.putParcelableArrayListExtra("param_selectable_list", selectedBatches);
        // The result comes back to onActivityResult under the same request code.
        startActivityForResult(batchPickerIntent, 1234);
    }

    @OnClick
    public void onDoneClicked() {

        // The checks run in the order name, batch, time, and only the first one that fails is
        // reported.
        if (!TextUtils.isEmpty(et_event_name.getText())) {
            // The batch check passes when the label no longer shows the select_batch placeholder,
            // as in edit mode where it holds the event's batch name, or when a batch list has been
            // stored.
            if (!String.valueOf(tv_select_batch.getText()).equals(getString(R.string.select_batch)) || selectedBatches != null) {
                // The time label leaves its placeholder only once the time picker accepts a time
                // or the edit extras parse, so this confirms a time was set.
                if (!String.valueOf(tv_select_time.getText()).equals(getString(R.string.select_time))) {
                    String eventName = String.valueOf(et_event_name.getText());
                    // The date and time go out as one string in valmera_date_format, the same
                    // format parsed in initViews.
                    String date = StringUtils.formatDate(calendar.getTime(), getString(R.string.valmera_date_format));
                    // Edits send the event id without batches; new events send the selected batch
                    // list.
                    if (getIntent().getBooleanExtra("PARAM_IS_UPDATING", false)) {
                        presenter.updateEvent(eventId, date, eventName, cb_send_sms_event.isChecked());
                    } else {
                        presenter.createEvent(eventName, selectedBatches, date, cb_send_sms_event.isChecked());
                    }
                } else {
                    onError("Select event time !!");
                }
            } else {
                onError("Select batch !!");
            }
        } else {
            onError("Name cannot be empty !!");
        }
    }

    @Override
    public void onEventCreated(boolean isSmsEnabled, boolean isMultipleBatch) {

        // Logs whether SMS was enabled and, separately, whether more than one batch was involved.
        // Each event is logged both through logEvent and with this context, before returning
        // RESULT_OK and closing.
        if (isSmsEnabled) {
            Analytics.logEvent("Event create SMS");
            Analytics.logEventWithContext(CreateEventActivity.this, "Event create SMS");
        } else {
            Analytics.logEvent("Event create NON SMS");
            Analytics.logEventWithContext(CreateEventActivity.this, "Event create NON SMS");
        }

        if (isMultipleBatch) {
            Analytics.logEvent("Event create multiple batch");
            Analytics.logEventWithContext(CreateEventActivity.this, "Event create multiple batch");
        }
        showToast("Event created successfully !!");
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public ActivityComponent provideActivityComponent() {
        return null;
    }
}
