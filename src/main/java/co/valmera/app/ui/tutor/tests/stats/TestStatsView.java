/*
 * Lists every callback that any test result screen may get from its presenter. All but
 * getBaseActivity have empty defaults, so a screen overrides only what it handles and the rest do
 * nothing. Because it extends SectionListener, a screen's view can be passed straight to
 * SectionsAdapter as its listener, with updateTotalMarks as the shared hook.
 */
package co.valmera.app.ui.tutor.tests.stats;

import androidx.fragment.app.FragmentActivity;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.tutor.tests.SectionsAdapter;

/**
 * A test's results: the tutor's stats and marks-entry screens and the student's own result
 * screen. Each screen answers only the callbacks it cares about, so all but getBaseActivity have
 * an empty default.
 */
public interface TestStatsView extends MvpView, SectionsAdapter.SectionListener {

    /** The hosting activity (a BaseActivity; typed loosely until BaseActivity is in the build). */
    FragmentActivity getBaseActivity();

    /** A page of students' marks; replace is true for the first page. */
    default void updateStudents(BatchStats stats, boolean replace) {
    }

    default void showBatchStats(BatchStats batchStats, boolean isTestMore) {
    }

    default void showStatsError() {
    }

    default void onStatsError() {
    }

    default void navigateBack() {
    }

    default void onStudentStatsLoaded(StudentTestStatsv2 testStats) {
    }

    default void onTestStatsLoaded(StudentTestStatsv2 stats) {
    }

    default void showTestStats(StudentTestStatsv2 testStats) {
    }

    default void onTestLinkLoaded(TestLinkModel.TestLink testLink, TestBaseModel testModel) {
    }

    default void onTestLinkReceived(TestLinkModel.TestLink link, TestBaseModel testModel) {
    }

    default void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel testModel) {
    }

    /**
     * The stats Presenter brackets each page request with this and onLoadingFinished, failed
     * requests included.
     */
    default void onLoadingStarted() {
    }

    default void onLoadingFinished() {
    }

    /**
     * The stats Presenter calls this after updateStudents for every page that has a student list.
     */
    default void onDataRefreshed() {
    }

    /** Section marks changed: the total is summed again. */
    default void updateTotalMarks() {
    }
}
