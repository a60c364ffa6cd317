/*
 * Callbacks the test performance presenter makes to its screen: the results of loading stats,
 * uploading marks and deleting the test, plus the analytics events it asks the screen to track.
 */
package co.valmera.app.ui.tutor.testdetails;

import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.ui.base.MvpView;

/**
 * A test's performance screen for the tutor: its stats, marks upload and deletion.
 */
public interface TestPerformanceView extends MvpView {

    void onStatsLoaded(BatchStats stats);

    void onStatsError();

    void onMarksUploaded(boolean smsSent);

    void onTestDeleted();

    void trackEditOfflineMarks();

    void trackTestDelete();

    void trackUploadOfflineMarks();
}
