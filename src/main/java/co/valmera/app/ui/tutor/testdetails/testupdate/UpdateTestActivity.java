/*
 * Lets a tutor edit an existing test's type settings and then its timings, and sends the new time
 * back to the screen that opened it. onCreate reads the batch, the test and the student-id lists
 * from the launching intent, attaches the presenter and parses the stored times into Calendar
 * fields. The test-type fragment is shown first, and once onTestSaved hands back the test, the
 * timings fragment replaces it. The fragments report each edit through the listener callbacks,
 * which write into the test or the Calendar fields. onTestSettingsSaved formats those fields back
 * into the test and asks the presenter to update it, and returnResult closes the screen with the
 * new time.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.llp.R;

import co.valmera.app.data.analytics.AnalyticsLogger;
import co.valmera.app.ui.base.ScreenState;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestPresenter;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestMvpView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Acts as the presenter's view and as the listener for both fragments, so each edit made in either
 * fragment lands in this activity's fields.
 */
public class UpdateTestActivity extends BaseActivity implements UpdateTestMvpView, TestTimingsFragment.OnTimingsInteractionListener, TestTypeFragment.TestTypeListener {

    @Inject
    public UpdateTestPresenter<UpdateTestMvpView> presenter;
    public FragmentTransaction fragmentTransaction;
    /**
     * Taken from the intent in onCreate and replaced by the test passed to onTestSaved; all
     * setters and the final update act on it.
     */
    public TestBaseModel test;
    public BatchBaseModel batch;
    /**
     * Starts from the test's stored value and is written back into the test only for CLP_CMS
     * online tests when saving.
     */
    public long numberOfAttempts;
    /**
     * date holds the chosen day and time holds the chosen time of day; loadTestDetails points both
     * at the same parsed Calendar, and the timing callbacks may replace either.
     */
    public Calendar date;
    public Calendar time;
    /**
     * startTime, endTime and resultTime are used only by CLP_CMS online tests, which keep a start,
     * an end and an optional result time.
     */
    public Calendar resultTime;
    public Calendar startTime;
    public Calendar endTime;
    /**
     * Defaults to -1 when the launching intent carries no count.
     */
    public int studentsInTest;

    @Override
    public void onTestTypeSelected(int type) {

    }

    @Override
    public void setSendSms(boolean sendSms) {
        test.setSendSMS(sendSms);
    }

    @Override
    public void setRemindSms(boolean remindSms) {
        // The result-SMS flag is stored as an int: true becomes 1 and false becomes 0.
        if (remindSms) {
            test.setResultSMS(1);
        } else {
            test.setResultSMS(0);
        }
    }

    @Override
    public void onTestSettingsSaved() {
        // date becomes the string passed to the update, and time stays null except for CLP_CMS
        // online tests, where it carries the start time.
        String date;
        String time = null;
        // CLP_CMS online tests keep separate start, end and result times, each formatted with the
        // app's date format, while all other tests keep a single moment.
        if (test.getTestType() == Analytics.TestType.Online.getValue() && test.getOnlineTestType() == Analytics.OnlineTestType.CLP_CMS.getValue()) {
            test.setStartTime(StringUtils.formatDate(startTime.getTime(), getString(R.string.valmera_date_format)));
            test.setEndTime(StringUtils.formatDate(endTime.getTime(), getString(R.string.valmera_date_format)));
            // A result time is kept only if result checking is YES and a result time exists;
            // otherwise it is set to null.
            if (test.getResultCheck() == Analytics.YesNo.YES.getValue() && resultTime != null)
                test.setResultTime(StringUtils.formatDate(resultTime.getTime(), getString(R.string.valmera_date_format)));
            else
                test.setResultTime(null);
            // For these tests the end time is sent as the date and the start time as the time.
            date = test.getEndTime();
            test.setNumberOfAttempts(numberOfAttempts);
            time = test.getStartTime();
        } else {
            // Combine the chosen day with the chosen time of day
            this.date.set(Calendar.HOUR_OF_DAY, this.time.get(Calendar.HOUR_OF_DAY));
            // Seconds and all other fields come from date; for example, a day set to 09:00
            // combined with a time Calendar at 14:30 gives that day at 14:30. If neither callback
            // replaced the fields, date and time are the same Calendar and these sets change
            // nothing.
            this.date.set(Calendar.MINUTE, this.time.get(Calendar.MINUTE));
            date = StringUtils.formatDate(this.date.getTime(), getString(R.string.valmera_date_format));
            // Other online tests store the moment as their end time and offline tests as their
            // start time, matching the field loadTestDetails read it from.
            if (test.getTestType() == Analytics.TestType.Online.getValue())
                test.setEndTime(date);
            else
                test.setStartTime(date);
        }
        presenter.updateTest(test, date, time);
    }

    @Override
    public void returnResult(String testTime) {
        // Only offline test edits are reported to analytics.
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            trackEvent("Offline test edit save", test);
        }
        Intent intent = new Intent();
        intent.putExtra("param_test_time", testTime);
        // The caller reads result code 5022 and the param_test_time extra, so both must stay as
        // they are.
        setResult(5022, intent);
        finish();
    }

    @Override
    public void initialise() {
        ActivityTracker.getInstance().track(this);
        Analytics.log("Test Update");

    }

    @Override
    public void setResultCheck(int resultCheck) {
        test.setResultCheck(resultCheck);
    }

    @Override
    public void onTimeChanged(Calendar time) {
        this.time = time;

    }

    @Override
    public void onEndTimeChanged(Calendar time) {
        this.endTime = time;
    }

    @Override
    public void onResultDateChanged(Calendar date) {
        this.resultTime = date;
    }

    @Override
    public void onDateChanged(Calendar date) {
        this.date = date;
    }

    @Override
    public void setNumberOfAttempts(long numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole screen instead of popping the timings fragment back to the type
        // fragment.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // Both id lists are copied into the test below; if either is missing, the screen shows an
        // error toast and closes before injection runs.
        ArrayList<Integer> unSelectedStudentIds = getIntent().getIntegerArrayListExtra("param_unselected_student_ids");
        ArrayList<Integer> selectedInTest = getIntent().getIntegerArrayListExtra("param_selected_student_ids");
        studentsInTest = getIntent().getIntExtra("param_students_in_test", -1);
        // Validation runs before any field is set, so on failure the test is never loaded and the
        // presenter is never attached.
        if (getIntent() == null || getIntent().getParcelableExtra("param_batch_details") == null || getIntent().getParcelableExtra("param_test") == null || unSelectedStudentIds == null || selectedInTest == null) {
            showToast("Error updating test !!\nTry again");
            finish();
            return;
        }
        batch = getIntent().getParcelableExtra("param_batch_details");
        test = getIntent().getParcelableExtra("param_test");
        test.setUnselectedIds(unSelectedStudentIds);
        test.setSelectedIds(selectedInTest);
        numberOfAttempts = test.getNumberOfAttempts();
        // Injection comes before loading so the presenter is attached before any fragment callback
        // can lead to updateTest.
        initInjection();
        loadTestDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBatchSelected(BatchBaseModel batchBaseModel) {

    }

    @Override
    public void onBatchesLoaded(ArrayList<BatchBaseModel> batches) {

    }

    public final void showTimingsFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The timings fragment gets the current test and every Calendar field, and it is added to
        // the back stack.
        fragmentTransaction.replace(R.id.frame_layout, TestTimingsFragment.newInstance(batch, test, date, time, startTime, endTime, resultTime, true), TestTimingsFragment.TAG);
        fragmentTransaction.addToBackStack(TestTimingsFragment.TAG);
        fragmentTransaction.commit();
    }

    public final void showTestTypeFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The type fragment is not added to the back stack, so it stays the bottom entry.
        fragmentTransaction.replace(R.id.frame_layout, TestTypeFragment.newInstance(test, null, batch, true, studentsInTest), TestTypeFragment.TAG);
        fragmentTransaction.commit();
    }

    public final void initInjection() {
        Unbinder binder = ButterKnife.bind(this);
        setUnbinder(binder);
        // presenter stays null until this inject call; onAttach then registers this activity as
        // its view.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Test Timings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void loadTestDetails() {
        setupToolbar();
        // Stored times are parsed with the GMT zoned pattern, while onTestSettingsSaved writes
        // them with the app's date format, so reading and writing use different formats.
        if (test.getTestType() == Analytics.TestType.Online.getValue()) {
            if (test.getOnlineTestType() == Analytics.OnlineTestType.CLP_CMS.getValue()) {
                startTime = StringUtils.parseCalendar(test.getStartTime(), getString(R.string.date_format_Z_gmt));
                endTime = StringUtils.parseCalendar(test.getEndTime(), getString(R.string.date_format_Z_gmt));
                resultTime = StringUtils.parseCalendar(test.getResultTime(), getString(R.string.date_format_Z_gmt));
            } else {
                // Non-CLP online tests keep their moment in the end time, so date and time both
                // start from that one Calendar.
                time = StringUtils.parseCalendar(test.getEndTime(), getString(R.string.date_format_Z_gmt));
                date = time;
            }
        } else {
            // Offline tests keep their moment in the start time, shared by date and time in the
            // same way.
            time = StringUtils.parseCalendar(test.getStartTime(), getString(R.string.date_format_Z_gmt));
            date = time;
        }
        showTestTypeFragment();
    }

    public final void trackEvent(String eventNameString, TestBaseModel test) {
        // Any exception while building or sending the event is logged and swallowed, so the result
        // and finish in returnResult still run.
        try {
            HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
            eventAttributes.put("ACTION", eventNameString);
            eventAttributes.put("batchId", test.getBatchId());
            eventAttributes.put("testName", test.getTestName());
            AnalyticsLogger.AnalyticsTracker.logEvent(eventAttributes, this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public void onTestSaved(TestBaseModel test) {
        // The test returned by the type step replaces the local one, so the timings fragment and
        // the final update see its changes.
        this.test = test;
        showTimingsFragment();
    }

    @Override
    public void onStartTimeChanged(Calendar time) {
        this.startTime = time;
    }

    @Override
    public ScreenState getTestState() {
        return null;
    }
}
