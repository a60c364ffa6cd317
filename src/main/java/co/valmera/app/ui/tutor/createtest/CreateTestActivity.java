/*
 * Runs a multi-step wizard that assigns a test to the batch passed in the launching intent,
 * showing one fragment at a time in a single frame layout: test type, then subject, chapter and
 * topic for online tests, then timings. Each fragment reports back through listener callbacks that
 * store choices in this activity's fields. When a step is shown again, the stored choices are
 * passed back into the fragment. The currentStep field holds the tag of the visible step and
 * drives back navigation and the "Step n/m" menu label. The presenter loads batch settings and
 * subjects, and finally creates the test, after which the test is returned to the caller as the
 * activity result.
 */
package co.valmera.app.ui.tutor.createtest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment;
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.llp.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.ui.tutor.createtest.CreateTestPresenter;
import co.valmera.app.ui.tutor.createtest.CreateTestView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

/**
 * Holds all wizard state shared between the step fragments, because each step is rebuilt with
 * newInstance whenever the user moves forward or back.
 */
public class CreateTestActivity extends BaseActivity implements CreateTestView, TestTypeFragment.TestTypeListener, SelectChapterFragment.ChapterSelectionListener, SelectTopicFragment.TopicSelectionListener, TestTimingsFragment.OnTimingsInteractionListener {

    /**
     * Set only by injectDependencies, so every use of the presenter has to come after injection in
     * onCreate.
     */
    @Inject
    public CreateTestPresenter<CreateTestView> presenter;

    /**
     * Reassigned by every show method, because each step starts its own transaction.
     */
    public FragmentTransaction fragmentTransaction;
    public Toolbar toolbar;
    public ArrayList<BatchBaseModel> batchList;
    public BatchBaseModel batch;
    public BatchBaseModel selectedBatch;
    public Selectable selectedSubject;
    /**
     * Filled by the timings fragment callbacks; onTestSettingsSaved uses start, end and result
     * times for online CLP_CMS tests and uses date plus time for all other tests.
     */
    public Calendar date, time, startTime, endTime, resultTime;
    /**
     * topicList is written by setTutorTopics and selectedTopics by setAllTopics; both go to the
     * topic fragment unchanged.
     */
    public ArrayList<Topic> topicList, selectedTopics;
    public Selectable selectedTopic;
    public ArrayList<NameId> chapterList;
    public Selectable selectedChapter;
    public TestBaseModel test;
    /**
     * currentStep holds a fragment TAG and is read with equals, so it must be set, first by
     * showTestTypeSelection, before back navigation or menu preparation runs.
     */
    public String currentStep, searchText;
    /**
     * Defaults to one attempt until setNumberOfAttempts is called, and is copied into the test
     * only for online CLP_CMS tests.
     */
    public long attempts = 1;

    /**
     * Created empty and only refilled in place, so size checks work before subjects arrive; its
     * size decides whether the subject step is shown.
     */
    public ArrayList<NameId> subjectList = new ArrayList<>();
    /**
     * Starts false and is only ever set to true, by checkCoownerAccess.
     */
    public Boolean hasCoownerAccess = false;

    /**
     * Without batch details in the intent, nothing is injected and no test is built; the activity
     * just shows a toast and finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        if (getIntent() != null && getIntent().getParcelableExtra("param_batch_details") != null) {
            batch = getIntent().getParcelableExtra("param_batch_details");
            // Injection must come before setupTest, which reads the user id and name from the
            // presenter.
            injectDependencies();
            setupTest();
        } else {
            showToast("Error creating test !!\nTry again");
            finish();
        }
    }

    /**
     * Binds views, injects dependencies, then attaches this activity as the presenter's view, so
     * the presenter can call back into it.
     */
    public final void injectDependencies(){
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Moves to the previous step by rebuilding its fragment rather than popping the back stack.
     * For example, an online test at the chapter step goes back to test type when there is at most
     * one subject, but goes to the subject step when there are three.
     */
    public void onBackNavigation() {
        // The first step has nothing before it, so going back closes the wizard.
        if (currentStep.equals(TestTypeFragment.TAG))
            finish();
        else if (currentStep.equals(SelectSingleItemFragment.TAG) || (currentStep.equals(SelectChapterFragment.TAG) && subjectList.size() <= 1)) {
            showTestTypeSelection();
            currentStep = TestTypeFragment.TAG;
            setupAssignToolbar();
        } else if (currentStep.equals(SelectChapterFragment.TAG) && subjectList.size() > 1) {
            setupSubjectToolbar();
            currentStep = SelectSingleItemFragment.TAG;
            showSubjectSelection();
        } else if (currentStep.equals(SelectTopicFragment.TAG)) {
            showChapterSelection();
            currentStep = SelectChapterFragment.TAG;
            setupChapterToolbar();
        } else if (currentStep.equals(TestTimingsFragment.TAG)) {
            // Offline tests skip subject, chapter and topic, so from timings they go straight back
            // to test type, while online tests return to the topic step.
            if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
                showTestTypeSelection();
                currentStep = TestTypeFragment.TAG;
                setupAssignToolbar();
            } else {
                showTopicSelection();
                currentStep = SelectTopicFragment.TAG;
                setupTopicToolbar();
            }
        }
    }

    /**
     * Seeds the test from the logged-in user and the batch. The batch's subject becomes the
     * starting subjectId, which later subject choices are compared against to decide whether
     * cached chapters are stale.
     */
    public final void setupTest() {
        // The toolbar must be found here, before setupAssignToolbar, because every toolbar setup
        // method uses it.
        toolbar = findViewById(R.id.toolbar);
        test = new TestBaseModel();
        test.setUserId(presenter.getUserId());
        test.setTutorName(presenter.getUserName());
        test.setBatchCode(batch.getBatchCode());
        test.setBatchName(batch.getName());
        test.setSubjectId(batch.getSubjectId());
        test.setSubjectName(batch.getSubjectName());

        test.setBatchId(batch.getBatchId());
        // Records the launching batch as the selected batch, so the test type fragment receives
        // it.
        onBatchSelected(batch);
        setupAssignToolbar();
        showTestTypeSelection();

        // Both loads are only requested here; subjectList stays empty until setSubjects supplies
        // the subjects.
        presenter.loadBatchSettings(batch.getBatchCode());

        presenter.loadBatchSubjects(batch.getBatchId(), batch.getCourseId());
    }

    /**
     * Any exception while building or sending the event is logged and swallowed, so a tracking
     * failure cannot stop onTestAssigned from setting the result and finishing.
     */
    public final void trackEvent(String event, BatchBaseModel batchBaseModel) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", event);
            props.put("batchId", batchBaseModel.getBatchId());

            AnalyticsTracker.trackProperties(props, this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * The first step shows a close icon, while later steps use a back arrow. The toolbar is re-set
     * as the support action bar before getSupportActionBar is used.
     */
    public final void setupAssignToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Assign a test");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * batchList stays null until onBatchesLoaded runs; each show method adds its step to the back
     * stack and then records its tag in currentStep.
     */
    public final void showTestTypeSelection() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, TestTypeFragment.newInstance(test, batchList, selectedBatch, false, -1), TestTypeFragment.TAG);
        fragmentTransaction.addToBackStack(TestTypeFragment.TAG);
        fragmentTransaction.commit();
        currentStep = TestTypeFragment.TAG;
    }

    public final void setupSubjectToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select subject");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The done callback reads the fragment's chosen item. With no choice it only shows a toast;
     * otherwise it updates the test's subject and moves on to chapters.
     */
    public final void showSubjectSelection() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SelectSingleItemFragment fragment = SelectSingleItemFragment.newInstance(subjectList, false, true);
        fragment.setDoneCallback(() -> {
                    Selectable item = fragment.getSelectedItem();
                    if (item != null) {
                        selectedSubject = item;
                        // a different subject invalidates the cached chapters
                        if (test.getSubjectId() != Integer.parseInt(selectedSubject.getItemId())){
                            onChapterSelected(null);
                            onChaptersLoaded(null);
                        }
                        test.setSubjectId(Integer.parseInt(selectedSubject.getItemId()));
                        test.setSubjectName(selectedSubject.getItemName());
                        setupChapterToolbar();
                        showChapterSelection();
                    } else {
                        showToast("Please Select Subject");
                    }
                });
        // restores the previous subject when returning to this step
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
                    if (currentStep.equals(SelectSingleItemFragment.TAG) && selectedSubject != null)
                        fragment.setSelectedItem(selectedSubject);
                });

        fragmentTransaction.replace(R.id.frame_layout, fragment, SelectSingleItemFragment.TAG);
        fragmentTransaction.addToBackStack(SelectSingleItemFragment.TAG);
        fragmentTransaction.commit();
        currentStep = SelectSingleItemFragment.TAG;
    }

    public final void setupChapterToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select chapter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * After a subject change chapterList and selectedChapter are null, so the fragment receives no
     * cached chapters or choice.
     */
    public final void showChapterSelection() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, SelectChapterFragment.newInstance(test, chapterList, selectedChapter), SelectChapterFragment.TAG);
        fragmentTransaction.addToBackStack(SelectChapterFragment.TAG);
        fragmentTransaction.commit();
        currentStep = SelectChapterFragment.TAG;
    }

    public final void setupTopicToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select topic");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * searchText is handed back so a topic search typed earlier reappears when this step is shown
     * again.
     */
    public final void showTopicSelection() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, SelectTopicFragment.newInstance(test, topicList, selectedTopics, selectedTopic, searchText), SelectTopicFragment.TAG);
        fragmentTransaction.addToBackStack(SelectTopicFragment.TAG);
        fragmentTransaction.commit();
        currentStep = SelectTopicFragment.TAG;
    }

    /**
     * The title follows the test kind: offline asks for a test time, online PRO_PROFS for a
     * deadline, and any other online type for a start and end.
     */
    public final void setupTimingsToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            getSupportActionBar().setTitle("Select test time");
        } else {
            if (test.getOnlineTestType() == Analytics.OnlineTestType.PRO_PROFS.getValue())
                getSupportActionBar().setTitle("Select a deadline");
            else
                getSupportActionBar().setTitle("Select start/end time");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * All five calendars are passed, any of which may still be null, so values picked earlier show
     * again when returning to timings.
     */
    public final void showTestTimings() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, TestTimingsFragment.newInstance(batch, test, date, time, startTime, endTime, resultTime, false), TestTimingsFragment.TAG);
        fragmentTransaction.addToBackStack(TestTimingsFragment.TAG);
        fragmentTransaction.commit();
        currentStep = TestTimingsFragment.TAG;
    }

    @Override
    public void onSelectionTagChanged(String tag) {
        this.searchText = tag;
    }

    @Override
    public void onTestReady(TestBaseModel test) {
        onTestAssigned(test);
    }

    /**
     * Any type other than Online is tracked as an offline creation. The saved test goes back to
     * the caller under "param_test" with RESULT_OK.
     */
    public final void onTestAssigned(TestBaseModel test) {
        if (test.getTestType() == Analytics.TestType.Online.getValue())
            trackEvent("Online test create", batch);
        else
            trackEvent("Offline test create", batch);
        showToast("Test assigned successfully !!");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("param_test", test);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The online and offline events are logged only when the activity tracker has a client; the
     * SMS or non-SMS event is logged in both forms either way.
     */
    @Override
    public void trackTestCreated(TestBaseModel test) {
        if (ActivityTracker.getInstance().getClient(this) != null) {
            if (test.getTestType() == Analytics.TestType.Online.getValue())
                Analytics.logEvent("Online Test Create");
            else
                Analytics.logEvent("Offline Test Create");
        }
        if (test.getSendSMS()) {
            Analytics.logEvent("Test create SMS");
            Analytics.logEventWithContext(this, "Test create SMS");
        } else {
            Analytics.logEvent("Test create NON SMS");
            Analytics.logEventWithContext(this, "Test create NON SMS");
        }
    }

    /**
     * Adopts the saved test and picks the next step. Offline goes to timings. Online goes to
     * chapters when there is one subject, to subject selection when there are several, and to the
     * missing-information path when there are none.
     */
    @Override
    public void onTestSaved(TestBaseModel test) {
        this.test = test;
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            setupTimingsToolbar();
            showTestTimings();
        } else {
            // The if at this line has no braces, so the else further down belongs to this size
            // check, not to the single-subject check.
            if (subjectList.size() > 0)
                if (subjectList.size() == 1){
                    // With one subject it is chosen automatically. For example, if subject id "3"
                    // matches the test's subject 3, the cached chapters are kept.
                    selectedSubject = subjectList.get(0);
                    // a different subject invalidates the cached chapters
                    if (this.test.getSubjectId() != Integer.parseInt(selectedSubject.getItemId())){
                        onChapterSelected(null);
                        onChaptersLoaded(null);
                    }
                    this.test.setSubjectId(Integer.parseInt(selectedSubject.getItemId()));
                    this.test.setSubjectName(selectedSubject.getItemName());
                    setupChapterToolbar();
                    showChapterSelection();
                } else {
                    setupSubjectToolbar();
                    showSubjectSelection();
                }
            else {
                // The positive button opens batch editing with request code 9432, whose result
                // onActivityResult handles by reloading subjects.
                Dialog alertDialog = new IconConfirmDialog(this, 4,
                        R.drawable.ic_delete_dialog, "Missing Information",
                        "We require few details regarding what subjects you teach to help you create online tests.",
                        "ADD BATCH DETAILS", new IconConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(int action) {
                        Intent intent = new Intent(CreateTestActivity.this, UpdateBatchActivity.class);
                        intent.putExtra("param_batch_details", batch);
                        intent.putExtra("OPEN_FROM_SETTINGS", false);
                        startActivityForResult(intent, 9432);

                    }

                    @Override
                    public void onNegativeClick(int action) {

                    }
                }, true, "CANCEL",
                        true);

                // The dialog is built either way, but only users with owner or co-owner access see
                // it; everyone else gets the access error.
                if (hasCoownerAccess) {
                    alertDialog.show();
                } else {
                    showError(R.string.faculty_access_error);
                }
            }
        }
    }

    @Override
    public void onTestUpdated(TestBaseModel test) {
        this.test = test;
        setupTimingsToolbar();
        showTestTimings();
    }

    @Override
    public void onChapterTestUpdated(TestBaseModel test) {
        if (this.test.getChapterName() == null || !this.test.getChapterName().equals(test.getChapterName()) || this.test.getChapterId() != test.getChapterId()) {
            setAllTopics(null);
            setTutorTopics(null);
            onTopicSelected(null);
            onSelectionTagChanged(null);
        }
        this.test = test;
        setupTopicToolbar();
        showTopicSelection();

    }

    @Override
    public void onBatchSelected(BatchBaseModel batch) {
        selectedBatch = batch;
    }

    @Override
    public void onChapterSelected(Selectable chapter) {
        selectedChapter = chapter;
    }

    @Override
    public void onTestTypeSelected(int testType) {
        test.setTestType(testType);
        setupAssignToolbar();
    }

    @Override
    public void onChaptersLoaded(ArrayList<NameId> chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void setNumberOfAttempts(long numberOfAttempts) {
        attempts = numberOfAttempts;
    }

    @Override
    public void setResultCheck(int resultCheck) {
        test.setResultCheck(resultCheck);
    }

    @Override
    public void setSendSms(boolean send) {
        test.setSendSMS(send);
    }

    @Override
    public void setRemindSms(boolean remind) {
        if (remind)
            test.setResultSMS(1);
        else
            test.setResultSMS(0);
    }

    @Override
    public void onDateChanged(Calendar date) {
        this.date = date;
    }

    @Override
    public void onTimeChanged(Calendar time) {
        this.time = time;
    }

    @Override
    public void onStartTimeChanged(Calendar startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onEndTimeChanged(Calendar endTime) {
        this.endTime = endTime;
    }

    @Override
    public void onResultDateChanged(Calendar resultTime) {
        this.resultTime = resultTime;
    }

    @Override
    public void onTestSettingsSaved() {
        if (test.getTestType() == Analytics.TestType.Online.getValue() && test.getOnlineTestType() == Analytics.OnlineTestType.CLP_CMS.getValue()) {
            test.setStartTime(StringUtils.formatDate(startTime.getTime(), getString(R.string.valmera_date_format)));
            test.setEndTime(StringUtils.formatDate(endTime.getTime(), getString(R.string.valmera_date_format)));
            // The result time is kept only when result checking is YES and a result time was
            // picked; otherwise it is cleared to null.
            if (test.getResultCheck() == Analytics.YesNo.YES.getValue() && resultTime != null)
                test.setResultTime(StringUtils.formatDate(resultTime.getTime(), getString(R.string.valmera_date_format)));
            else
                test.setResultTime(null);
            test.setNumberOfAttempts(attempts);
        } else {
            // calendar is the same object as date, so setting the hour and minute also changes the
            // stored date. For example, a chosen day with time 09:30 becomes that day at 09:30,
            // and its seconds are left unchanged.
            Calendar calendar = date;
            calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            String testTime = StringUtils.formatDate(calendar.getTime(), getString(R.string.valmera_date_format));
            // For online tests that are not CLP_CMS, the single time is stored as the end time;
            // for offline tests it is the start time.
            if (test.getTestType() == Analytics.TestType.Online.getValue())
                test.setEndTime(testTime);
            else
                test.setStartTime(testTime);
        }

        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", "Assign test");
            props.put("batchCode", test.getBatchCode());
            props.put("batchId", test.getBatchId());
            props.put("subjectId", test.getSubjectId());
            props.put("subjectName", test.getSubjectName());
            props.put("chapterId", test.getChapterId());
            props.put("chapterName", test.getChapterName());
            props.put("testType", test.getTestType() == Analytics.TestType.Offline.getValue() ? "Offline" : "Online");
            props.put("courseName", test.getCourseName());

            AnalyticsTracker.trackProperties(props, this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Runs even if building or sending the event above threw, because that failure is caught
        // and logged.
        presenter.createTest(test);

    }

    @Override
    public void setAllTopics(ArrayList<Topic> allTopics) {
        selectedTopics = allTopics;
    }

    @Override
    public co.valmera.app.ui.base.BaseViewModel getComponent() {
        // Returns null; this screen supplies no view model.
        return null;
    }

    @Override
    public void setTutorTopics(ArrayList<Topic> tutorTopics) {
        this.topicList = tutorTopics;
    }

    @Override
    public void setSubjects(ArrayList<NameId> subjectList) {
        this.subjectList.clear();
        this.subjectList.addAll(subjectList);
        invalidateOptionsMenu();
    }

    @Override
    public void onTopicSelected(Selectable topic) {
        selectedTopic = topic;
    }

    @Override
    public void onBackPressed() {
        onBackNavigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem menuItem = menu.findItem(R.id.option_1);
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            if (currentStep.equals(TestTypeFragment.TAG))
                menuItem.setTitle("Step 1/2");
            else
                menuItem.setTitle("Step 2/2");
        } else if (subjectList.size() == 1) {
            if (currentStep.equals(TestTypeFragment.TAG))
                menuItem.setTitle("Step 1/4");
            else if (currentStep.equals(SelectChapterFragment.TAG))
                menuItem.setTitle("Step 2/4");
            else if (currentStep.equals(SelectTopicFragment.TAG))
                menuItem.setTitle("Step 3/4");
            else if (currentStep.equals(TestTimingsFragment.TAG))
                menuItem.setTitle("Step 4/4");
        } else {
            if (currentStep.equals(TestTypeFragment.TAG))
                menuItem.setTitle("Step 1/5");
            else if (currentStep.equals(SelectSingleItemFragment.TAG))
                menuItem.setTitle("Step 2/5");
            else if (currentStep.equals(SelectChapterFragment.TAG))
                menuItem.setTitle("Step 3/5");
            else if (currentStep.equals(SelectTopicFragment.TAG))
                menuItem.setTitle("Step 4/5");
            else if (currentStep.equals(TestTimingsFragment.TAG))
                menuItem.setTitle("Step 5/5");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.option_1);
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            if (currentStep.equals(TestTypeFragment.TAG))
                menuItem.setTitle("Step 1/2");
            else
                menuItem.setTitle("Step 2/2");
        } else if (subjectList.size() == 1) {
            if (currentStep.equals(TestTypeFragment.TAG))
                menuItem.setTitle("Step 1/4");
            else if (currentStep.equals(SelectChapterFragment.TAG))
                menuItem.setTitle("Step 2/4");
            else if (currentStep.equals(SelectTopicFragment.TAG))
                menuItem.setTitle("Step 3/4");
            else if (currentStep.equals(TestTimingsFragment.TAG))
                menuItem.setTitle("Step 4/4");
        } else {
            if (currentStep.equals(TestTypeFragment.TAG))
                menuItem.setTitle("Step 1/5");
            else if (currentStep.equals(SelectSingleItemFragment.TAG))
                menuItem.setTitle("Step 2/5");
            else if (currentStep.equals(SelectChapterFragment.TAG))
                menuItem.setTitle("Step 3/5");
            else if (currentStep.equals(SelectTopicFragment.TAG))
                menuItem.setTitle("Step 4/5");
            else if (currentStep.equals(TestTimingsFragment.TAG))
                menuItem.setTitle("Step 5/5");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void checkCoownerAccess(BatchSettingsModel.BatchSettings response) {
        for (BatchOwner owner : response.getOwner()) {
            if (presenter.getUserId() == owner.getId()) {
                hasCoownerAccess = true;
            }
        }
        for (BatchCoownerSettingsModel coownerSettingsModel : response.getBatchCoownerSettings()) {
            if (coownerSettingsModel.getType().equalsIgnoreCase("BATCH"))
                hasCoownerAccess = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9432 && resultCode == 12311) {
            BatchBaseModel batchBaseModel = data.getParcelableExtra("param_batch_details");
            if (batchBaseModel != null && !TextUtils.isEmpty(batchBaseModel.getBatchCode())) {
                batch.setBatchCode(batchBaseModel.getBatchCode());
                test.setBatchCode(batchBaseModel.getBatchCode());

            }

            presenter.loadBatchSubjects(batch.getBatchId(), batch.getCourseId());

        }
    }

    @Override
    public void onBatchesLoaded(ArrayList<BatchBaseModel> batchList) {
        this.batchList = batchList;
    }
}
