/*
 * Implemented by the test stats screen; Presenter calls these from response callbacks, and only
 * while the view is attached.
 */
package co.valmera.app.ui.student.testdetails;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.MvpView;

/**
 * A student's performance in a test: their attempts, the batch's results, and the link to
 * attempt it again.
 */
public interface TestStatsView extends MvpView {

    /**
     * Receives only non-null stats; a missing result goes to navigateBack instead.
     */
    void showTestStats(StudentTestStatsv2 testStats);

    /** The batch's results; isTestMore when the batch has more tests to show. */
    void showBatchStats(BatchStats batchStats, boolean isTestMore);

    /** The link that opens the test for another attempt. */
    void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel testModel);

    /**
     * Called right after the no-results toast, leaving the screen.
     */
    void navigateBack();

    AppCompatActivity getBaseActivity();
}
