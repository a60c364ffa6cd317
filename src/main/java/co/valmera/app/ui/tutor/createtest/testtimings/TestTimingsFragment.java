/*
 * Reads the test, its batch and any earlier picks from its arguments. It then shows either the
 * date and time rows or the start, end and result rows, depending on whether the test is an online
 * CLP_CMS one. Tapping a row opens platform pickers chained through CalendarCallback; each pick
 * updates its field, is passed to the host listener, and redraws every row with refresh. The host
 * receives each value as it is picked, and save only checks the fields before signalling.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

/**
 * Timing step of a test. An offline test (or a ProProfs online test) has one date and time; an
 * online CLP_CMS test has a start, an end and an optional result time. Every pick goes to the host
 * through OnTimingsInteractionListener, and "Save" calls onTestSettingsSaved once the needed
 * values are set.
 */
public class TestTimingsFragment extends BaseFragment {
    public static final String TAG = TestTimingsFragment.class.getSimpleName();
    private static final String PARAM_BATCH = "param_batch";
    private static final String PARAM_TEST = "param_test";
    private static final String PARAM_DATE = "param_date";
    private static final String PARAM_TIME = "param_time";
    private static final String PARAM_START = "param_start";
    private static final String PARAM_END = "param_end";
    private static final String PARAM_RESULT = "param_result";
    private static final String PARAM_EDIT_MODE = "param_edit_mode";
    private static final String DISPLAY_DATE = "dd MMM yyyy";
    private static final String DISPLAY_DATE_TIME = "dd MMM yyyy, hh:mm a";
    private static final String DISPLAY_TIME = "hh:mm a";

    public OnTimingsInteractionListener listener;
    public BatchBaseModel batch;
    public TestBaseModel test;
    /**
     * Each Calendar stays null until it is picked or passed in, and refresh shows a prompt for a
     * null one.
     */
    public Calendar date, time, startTime, endTime, resultTime;
    public boolean editMode;
    public TextView tvDate, tvTime, tvStart, tvEnd, tvResult;

    public interface OnTimingsInteractionListener {
        void onDateChanged(Calendar date);

        void onTimeChanged(Calendar time);

        void onStartTimeChanged(Calendar startTime);

        void onEndTimeChanged(Calendar endTime);

        void onResultDateChanged(Calendar resultTime);

        void onTestSettingsSaved();
    }

    /**
     * Calendar is Serializable, so each time goes into the Bundle as is. Any of them may be null,
     * meaning not yet chosen.
     */
    public static TestTimingsFragment newInstance(BatchBaseModel batch, TestBaseModel test, Calendar date, Calendar time, Calendar startTime, Calendar endTime, Calendar resultTime, boolean editMode) {
        TestTimingsFragment fragment = new TestTimingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_BATCH, batch);
        args.putParcelable(PARAM_TEST, test);
        args.putSerializable(PARAM_DATE, date);
        args.putSerializable(PARAM_TIME, time);
        args.putSerializable(PARAM_START, startTime);
        args.putSerializable(PARAM_END, endTime);
        args.putSerializable(PARAM_RESULT, resultTime);
        args.putBoolean(PARAM_EDIT_MODE, editMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Any other context fails at once with a
        // RuntimeException rather than on the first pick.
        if (context instanceof OnTimingsInteractionListener) {
            listener = (OnTimingsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTimingsInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_timings, container, false);
        setupViews(view);
        return view;
    }

    public final boolean isWindowTest() {
        // Only a test that is both Online and of online type CLP_CMS uses a start-to-end window. A
        // null test counts as not a window test.
        return test != null && test.getTestType() == Analytics.TestType.Online.getValue()
                && test.getOnlineTestType() == Analytics.OnlineTestType.CLP_CMS.getValue();
    }

    @Override
    public void setupViews(View view) {
        // Arguments are read in setupViews, which runs from onCreateView, so the fields are reset
        // from the Bundle each time the view is created.
        Bundle args = getArguments();
        batch = args.getParcelable(PARAM_BATCH);
        test = args.getParcelable(PARAM_TEST);
        date = (Calendar) args.getSerializable(PARAM_DATE);
        time = (Calendar) args.getSerializable(PARAM_TIME);
        startTime = (Calendar) args.getSerializable(PARAM_START);
        endTime = (Calendar) args.getSerializable(PARAM_END);
        resultTime = (Calendar) args.getSerializable(PARAM_RESULT);
        editMode = args.getBoolean(PARAM_EDIT_MODE);

        tvDate = view.findViewById(R.id.tv_test_date);
        tvTime = view.findViewById(R.id.tv_test_time);
        tvStart = view.findViewById(R.id.tv_test_start_time);
        tvEnd = view.findViewById(R.id.tv_test_end_time);
        tvResult = view.findViewById(R.id.tv_test_result_time);
        boolean window = isWindowTest();
        tvDate.setVisibility(window ? View.GONE : View.VISIBLE);
        tvTime.setVisibility(window ? View.GONE : View.VISIBLE);
        tvStart.setVisibility(window ? View.VISIBLE : View.GONE);
        tvEnd.setVisibility(window ? View.VISIBLE : View.GONE);
        // The result row needs a window test whose result check is YES. test is non-null here
        // because isWindowTest already checked it.
        tvResult.setVisibility(window && test.getResultCheck() == Analytics.YesNo.YES.getValue() ? View.VISIBLE : View.GONE);

        tvDate.setOnClickListener(v -> pickDate(date, picked -> {
            date = picked;
            listener.onDateChanged(picked);
            refresh();
        }));
        // The time picker opens at the earlier time, or else at the chosen date, and its copy
        // keeps that Calendar's day. For example, after picking 5 Mar and then 14:30, time holds 5
        // Mar 14:30:00.
        tvTime.setOnClickListener(v -> pickTime(time != null ? time : date, picked -> {
            time = picked;
            listener.onTimeChanged(picked);
            refresh();
        }));
        // Start, end and result are picked in two steps: the date picker's result is the starting
        // point for the time picker, which copies it again. Cancelling the time dialog therefore
        // leaves the field unchanged.
        tvStart.setOnClickListener(v -> pickDate(startTime, d -> pickTime(d, picked -> {
            startTime = picked;
            listener.onStartTimeChanged(picked);
            refresh();
        })));
        tvEnd.setOnClickListener(v -> pickDate(endTime, d -> pickTime(d, picked -> {
            endTime = picked;
            listener.onEndTimeChanged(picked);
            refresh();
        })));
        tvResult.setOnClickListener(v -> pickDate(resultTime, d -> pickTime(d, picked -> {
            resultTime = picked;
            listener.onResultDateChanged(picked);
            refresh();
        })));
        view.findViewById(R.id.btn_test_timings_save).setOnClickListener(v -> save());
        // Fills the rows once with the values from the arguments, before any pick.
        refresh();
    }

    public final void save() {
        // Window tests need both ends and a strictly later end, so a start and end both at 10:00
        // on the same day is rejected. The result time is never required.
        if (isWindowTest()) {
            if (startTime == null || endTime == null) {
                showMessage("Please select the start and end time");
                return;
            }
            if (!endTime.after(startTime)) {
                showMessage("End time should be after start time");
                return;
            }
        } else if (date == null || time == null) {
            showMessage("Please select the date and time");
            return;
        }
        // No values are passed here; the host already has each one from the pick callbacks.
        listener.onTestSettingsSaved();
    }

    public final void refresh() {
        // All five rows are rewritten, hidden ones included, using 12-hour display patterns. A
        // null value shows its prompt instead.
        tvDate.setText(date == null ? "Select date" : StringUtils.formatDate(date.getTime(), DISPLAY_DATE));
        tvTime.setText(time == null ? "Select time" : StringUtils.formatDate(time.getTime(), DISPLAY_TIME));
        tvStart.setText(startTime == null ? "Select start time" : "Starts: " + StringUtils.formatDate(startTime.getTime(), DISPLAY_DATE_TIME));
        tvEnd.setText(endTime == null ? "Select end time" : "Ends: " + StringUtils.formatDate(endTime.getTime(), DISPLAY_DATE_TIME));
        tvResult.setText(resultTime == null ? "Select result time" : "Result: " + StringUtils.formatDate(resultTime.getTime(), DISPLAY_DATE_TIME));
    }

    /**
     * Carries a picked Calendar from a dialog to the next step or to the field update.
     */
    interface CalendarCallback {
        void onPicked(Calendar calendar);
    }

    /** Shows a date picker starting at initial (or today) and hands back a copy with the picked day. */
    public final void pickDate(Calendar initial, CalendarCallback callback) {
        // Cloning means the passed Calendar, which may be a field the host also received, is never
        // changed by the dialog. Today is used when nothing has been picked yet.
        Calendar base = (Calendar) (initial != null ? initial : Calendar.getInstance()).clone();
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            // Only the day changes; the copy's hour and minute stay until the chained time picker
            // replaces them.
            base.set(year, month, day);
            callback.onPicked(base);
        }, base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Shows a time picker and hands back a copy of base with the picked hour and minute. */
    public final void pickTime(Calendar initial, CalendarCallback callback) {
        Calendar base = (Calendar) (initial != null ? initial : Calendar.getInstance()).clone();
        new TimePickerDialog(requireContext(), (picker, hour, minute) -> {
            base.set(Calendar.HOUR_OF_DAY, hour);
            base.set(Calendar.MINUTE, minute);
            // Seconds are cleared. The false argument shows the dialog in 12-hour mode.
            base.set(Calendar.SECOND, 0);
            callback.onPicked(base);
        }, base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE), false).show();
    }
}
