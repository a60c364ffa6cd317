/*
 * Shows a tutor the results of one test in one batch. It reads the test, batch and co-owner
 * settings from the launching intent and asks the presenter for stats. It then swaps either a
 * stats fragment or a marks-editing fragment into one frame, depending on test type and whether
 * any student appeared. The presenter answers through the view callbacks, and the last loaded
 * result is kept in the stats field, which editing and the marks fragment reuse. Edit and delete
 * actions are gated by the premium check and the faculty/co-owner permission check.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.common.dialogs.listener.ConfirmDialogCallback;
import co.valmera.app.ui.common.dialogs.confirm.ConfirmDialog;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.tutor.testdetails.TestPerformancePresenter;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

/**
 * Serves as the presenter's view and as the listener for both child fragments, so uploads, retries
 * and refreshes from a fragment are routed through here to the presenter.
 */
public class TestPerformanceActivity extends BaseActivity implements TestPerformanceView, TestStatsFragment.FragmentInteractionListener,
        EditTestMarksFragment.EditMarksListener {

    /**
     * Filled only by initDependencies; every method that touches the presenter relies on onCreate
     * having taken its success branch first.
     */
    @Inject
    public TestPerformancePresenter<TestPerformanceView> presenter;

    public TestBaseModel test;
    public BatchBaseModel batch;
    public BatchCoownerSettings coownerSettings;
    /**
     * Stays null until the first onStatsLoaded call, and openEditTest returns early while it is
     * null.
     */
    @Nullable
    public BatchStats stats;

    /**
     * Overwritten by each showStats or showEditMarks call, so only the most recent transaction is
     * held.
     */
    public FragmentTransaction fragmentTransaction;

    /**
     * Built once in initScreen; its callbacks close over this activity's test and presenter.
     */
    public ConfirmDialog deleteDialog;

    /**
     * Request code for UpdateTestActivity; onActivityResult treats a 5022 result for this request
     * as a saved edit.
     */
    public static final int CODE_EDIT_TEST = 1016;
    /**
     * Used as a result code for the caller, not as a request code.
     */
    public static final int CODE_TEST_DELETED = 4544;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        // All four extras must be present, and hasExtra is used for the flag because
        // getBooleanExtra cannot tell a missing extra from a default. If any is missing, the
        // screen finishes before the presenter is injected.
        if (getIntent() != null && getIntent().getParcelableExtra("param_test") != null
                && getIntent().getParcelableExtra("param_batch_details") != null
                && getIntent().getParcelableExtra("param_coowner_settings") != null
                && getIntent().hasExtra("param_is_ongoing")) {
            test = getIntent().getParcelableExtra("param_test");
            batch = getIntent().getParcelableExtra("param_batch_details");
            coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
            getIntent().getBooleanExtra("param_is_ongoing", true);
            // Injection must come before initScreen, because initScreen calls the presenter.
            initDependencies();
            initScreen();
        } else {
            showToast("Error showing stats !!\nTry again");
            finish();
        }
    }

    public final void initDependencies() {
        // The unbinder from ButterKnife is handed to the base class to hold.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void initScreen() {
        setupToolbar();
        createDeleteDialog();
        // The result arrives later through onStatsLoaded or onStatsError.
        presenter.fetchStats(test.getBatchTestId());
        // Called for its side effect of showing the upgrade sheet or the expiry toast. The return
        // value is ignored, so stats still load when premium has lapsed.
        isActive();
    }

    @Nullable
    @Override
    public BatchStats getBatchStats() {
        return stats;
    }

    @Override
    public void onBackPressed() {
        // Finishes outright, so fragments pushed onto the back stack by showStats and
        // showEditMarks are not popped one by one.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once an item matches, true is returned even when an access check fails, so the click is
        // consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } if (item.getItemId() == R.id.option_edit) {
            if (isActive()) {
                openEditTest();
            }
            return true;
        } if (item.getItemId() == R.id.option_delete) {
            if (isActive()) {
                // Deletion needs both an active account state and permission. The dialog only
                // asks; the request is sent from its positive callback.
                if (isFacultyAccessAllowed()) {
                    if(test.getTestType() == Analytics.TestType.Offline.getValue()) {
                        logTestEvent("Offline test delete click", test);
                        Analytics.logEvent(this, "Offline test delete");
                    }
                    deleteDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                } else {
                    showError(R.string.faculty_access_error);
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited time is applied to the in-memory test and the screen closes without setting a
        // result for the caller.
        if (requestCode == CODE_EDIT_TEST && resultCode == 5022) {
            updateTestTime(data.getStringExtra("param_test_time"));
            finish();
        }
    }

    public final void finishWithDeletion() {
        Intent intent = new Intent();
        // The empty intent carries no data; the caller learns of the deletion from the result code
        // alone.
        setResult(CODE_TEST_DELETED, intent);
        finish();
    }

    public final void openEditTest() {
        if (isFacultyAccessAllowed()) {
            if(test.getTestType() == Analytics.TestType.Offline.getValue()) {
                logTestEvent("Offline test edit click", test);
            }
            // Before stats arrive, tapping edit only logs the event and does nothing else.
            if (stats == null) {
                return;
            }
            // Copies the current student selection into the test before it is parcelled, so the
            // editor opens with the same selection the stats report.
            applyStatsToTest(stats, test);
            Intent intent = new Intent(this, UpdateTestActivity.class);
            intent.putExtra("param_batch_details", batch);
            intent.putExtra("param_test", test);
            intent.putExtra("param_students_in_test", stats.getTotalStudents());
            intent.putIntegerArrayListExtra("param_selected_student_ids", stats.getSelectedStudentsIds());
            intent.putIntegerArrayListExtra("param_unselected_student_ids", stats.getUnselectedStudentsIds());
            startActivityForResult(intent, CODE_EDIT_TEST);
        } else {
            showError(R.string.faculty_access_error);
        }
    }

    public final void createDeleteDialog() {
        deleteDialog = ConfirmDialog.newInstance("Cancel", "Delete test", "Are you sure you want to delete this test?", null);
        deleteDialog.setCallback(new ConfirmDialogCallback() {
            @Override
            public void onPositiveClicked() {
                // The dialog is dismissed at once; onTestDeleted dismisses it again when the
                // server confirms.
                presenter.deleteTest(test.getBatchTestId(), test.getBatchCode());
                deleteDialog.dismiss();
            }

            @Override
            public void onNegativeClicked() {
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void uploadSectionMarks(int parentId, @NonNull ArrayList<TestSections> sectionMarks, int positon) {
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            logTestEvent("Offline test marks upload", test);
        }
        presenter.uploadSectionMarks(parentId, sectionMarks, positon);
    }

    @Override
    public void uploadMarks(int parentId, int position, @NonNull ArrayList<StudentMarks> marks, boolean smsToStudents, HashSet<Integer> selectedIds) {
        if(test.getTestType() == Analytics.TestType.Offline.getValue()) {
            logTestEvent("Offline test edit upload marks", test);
        }
        presenter.uploadMarks(parentId, position, marks, smsToStudents, selectedIds);
    }

    /**
     * Any exception while building or sending the event is logged and swallowed, so analytics
     * failures never interrupt the edit, upload or delete flow.
     */
    public final void logTestEvent(String eventName, TestBaseModel test) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", eventName);
            map.put("batchId", test.getBatchId());
            map.put("testName", test.getTestName());

            AnalyticsTracker.track(map, TestPerformanceActivity.this);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onStatsError() {
        showToast("Error fetching stats !!\nTry again");
        finish();
    }

    @Override
    public void onRetry() {
        presenter.fetchStats(test.getBatchTestId());
    }

    /**
     * Four cases. An online test with at least one appearance shows stats in online mode, and with
     * none shows the stats fragment without data. An offline test with appearances shows stats in
     * offline mode. An offline test with zero appearances goes straight to the marks editor, so
     * marks can be entered.
     */
    @Override
    public void onStatsLoaded(@Nullable BatchStats stats) {
        this.stats = stats;
        if (test.getTestType() == Analytics.TestType.Online.getValue()) {
            if (this.stats.getAppearedStudents() > 0) {
                showStats(this.stats, true);
            } else {
                showStats(null, false);
            }
        } else {
            if (this.stats.getAppearedStudents() > 0) {
                showStats(this.stats, false);
            } else {
                showEditMarks(this.stats);
            }
        }
    }

    @Override
    public void openEditMarks() {
        showEditMarks(stats);
    }

    @Override
    public void onMarksUploaded(boolean smsSent) {
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            logTestEvent("Offline test marks upload", test);
        }
        if(smsSent) {
            Analytics.logEvent("Upload marks SMS");
            Analytics.trackEvent(this, "Upload marks SMS");
        } else {
            Analytics.logEvent("Upload marks NON SMS");
            Analytics.trackEvent(this, "Upload marks NON SMS");
        }
        showToast("Marks uploaded successfully !!");
        // Refetching ends in onStatsLoaded again, which replaces the current fragment with one
        // built from the fresh stats.
        presenter.fetchStats(test.getBatchTestId());
    }

    @Override
    public void onTestDeleted() {
        if (test.getTestType() == Analytics.TestType.Offline.getValue()) {
            logTestEvent("Offline test delete", test);
        }
        // The dialog is still shown after the positive click dismissed it, so this second dismiss
        // runs as well.
        deleteDialog.dismiss();
        showToast("Test deletion successful !!");
        finishWithDeletion();
    }

    @Override
    public boolean isFacultyAccessAllowed() {
        // Either faculty access to the batch owner or a co-owner test permission equal to the YES
        // value is enough; both false means denied.
        return presenter.hasFacultyAccess(batch.getOwnerId()) || coownerSettings.getTestPermission() == Analytics.YesNo.YES.getValue();
    }

    // Returns false when the batch owner's premium has expired
    @Override
    public boolean isActive() {
        // The block happens only when the presenter reports premium as active and the owner's
        // premium status is NO. Faculty with access to the owner get the upgrade sheet, and
        // everyone else gets a toast.
        if(presenter.isPremiumActive()) {
            if(batch.getOwnerPremiumStatus() == Analytics.YesNo.NO.getValue()) {
                if(presenter.hasFacultyAccess(batch.getOwnerId())) {
                    UpgradeProTutorFragment fragment = new UpgradeProTutorFragment();
                    fragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
                } else {
                    showToast(R.string.premium_expired_purchase_again);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The stats argument is not forwarded; the fragment is built from the test and the online
     * flag.
     */
    public final void showStats(BatchStats stats, boolean isOnlineTest) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in the frame and pushes the change under the fragment's
        // tag.
        fragmentTransaction.replace(R.id.frame_layout,
                TestStatsFragment.newInstance(null, test, isOnlineTest),
                TestStatsFragment.TAG);
        fragmentTransaction.addToBackStack(TestStatsFragment.TAG);
        fragmentTransaction.commit();
    }

    public final void showEditMarks(BatchStats stats) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout,
                EditTestMarksFragment.newInstance(test, stats),
                EditTestMarksFragment.TAG);
        fragmentTransaction.addToBackStack(EditTestMarksFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * Mutates the test held by this activity, so the change persists for later edits on this
     * screen.
     */
    public final void applyStatsToTest(BatchStats stats, TestBaseModel test) {
        test.setIsAllSelected(stats.getIsAllSelected());
        test.setSelectedIds(stats.getSelectedStudentsIds());
        test.setUnselectedIds(stats.getUnselectedStudentsIds());
    }

    @Override
    public void onRefresh() {
        presenter.fetchStats(test.getBatchTestId());
    }

    @Override
    public void trackEditOfflineMarks() {
        // Registers this activity as current before logging, so the tracker has a context for the
        // event.
        ActivityTracker.getInstance().setCurrentActivity(TestPerformanceActivity.this);
        Analytics.logEvent("Edit Offline Test Marks");
    }

    @Override
    public void trackTestDelete() {
        ActivityTracker.getInstance().setCurrentActivity(TestPerformanceActivity.this);
        Analytics.logEvent("Test Delete");
    }

    @Override
    public void trackUploadOfflineMarks() {
        ActivityTracker.getInstance().setCurrentActivity(TestPerformanceActivity.this);
        Analytics.logEvent("Upload Offline Test Marks");
    }

    // Called after editing test time and date
    // Updates the time and date of test
    public final void updateTestTime(String time) {
        // Converts from the app's display date format to the GMT "Z" format. Online tests store
        // the edited value as the end time, and offline tests store it as the start time.
        String formattedTime = StringUtils.convertDateFormat(time, getString(R.string.valmera_date_format), getString(R.string.date_format_Z_gmt));
        if (test.getTestType() == Analytics.TestType.Online.getValue()) {
            test.setEndTime(formattedTime);
        } else {
            test.setStartTime(formattedTime);
        }
    }

    @Override
    public co.valmera.app.ui.base.BaseViewModel getComponent() {
        return null;
    }
}
