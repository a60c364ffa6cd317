/*
 * Loads the selected student's stats for a batch test and, only after those arrive, the batch's
 * stats for the same test. Both requests use the stored access token, run on the io scheduler and
 * deliver on the ui scheduler. The student stats are kept in testStats, which shouldHideReattempt
 * reads later. fetchTestLink requests a new attempt's link and hands it, with the test, to the
 * view. Every callback returns early if the view has detached.
 */
package co.valmera.app.ui.student.testdetails;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A student's (a parent's child's) performance in a batch test: their attempts and the batch's
 * results; and the link of a new attempt while attempts are left.
 */
public class Presenter<V extends TestStatsView> extends BasePresenter<V> {

    /**
     * The API's timestamp pattern, which both helpers reformat from.
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Null until a response arrives, and null again if a response comes without stats.
     */
    private StudentTestStatsv2 testStats;

    @Inject
    public Presenter(DataManager dataManager,
                     SchedulerProvider schedulerProvider,
                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** "04 May 2020, 03:45 PM". */
    public String getFormattedDateTime(String time) {
        return StringUtils.formatDate(time, API_DATE_FORMAT, "dd MMM yyyy, hh:mm a");
    }

    /** "03:45 PM". */
    public String getFormattedTime(String time) {
        return StringUtils.formatDate(time, API_DATE_FORMAT, "hh:mm a");
    }

    /** Parents only look; and a test whose attempt limit is used up can't be taken again. */
    public boolean shouldHideReattempt() {
        // Parents always get true. For a student, a limit of 0 hides the re-attempt and a limit of
        // 2 shows it; with no stats loaded yet it stays shown.
        return isParent() || (testStats != null && testStats.getLimit() == 0);
    }

    public void fetchTestStats(int batchTestId, String batchCode) {
        getView().showLoading();
        // Read once before the request; the batch stats call uses the batch code instead of the
        // student id.
        int studentId = getDataManager().getSelectedStudentId();
        compositeDisposable().add(getDataManager().getStudentTestStats(getDataManager().getAccessToken(), batchTestId, studentId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    testStats = response.getStudentTestStats();
                    if (testStats == null) {
                        // With no stats, a message appears, the screen closes, and the batch stats
                        // are never requested.
                        getView().showToast("No results for this test yet");
                        getView().navigateBack();
                        return;
                    }
                    getView().showTestStats(testStats);
                    // Started only after the student's stats are shown, and it has no loading
                    // indicator of its own.
                    fetchBatchStats(batchTestId, batchCode);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_STUDENT_TEST_STATS");
                }));
    }

    private void fetchBatchStats(int batchTestId, String batchCode) {
        compositeDisposable().add(getDataManager().getStudentBatchTestStats(getDataManager().getAccessToken(), batchTestId, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Missing batch stats are ignored without a message, and the student's stats
                    // stay on screen.
                    if (isViewAttached() && response.getBatchStats() != null) {
                        // isTestMore is always false from this path.
                        getView().showBatchStats(response.getBatchStats(), false);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        // Only the error is reported here, because the first call already hid the
                        // loading.
                        handleError((RetrofitException) error, null, "API_BATCH_TEST_STATS");
                    }
                }));
    }

    /** The link of a new attempt of the test. */
    public void fetchTestLink(TestBaseModel testModel) {
        getView().showLoading();
        // Uses the test's batch test id and the selected student.
        compositeDisposable().add(getDataManager().getStudentTestLink(getDataManager().getAccessToken(), testModel.getBatchTestId(),
                        getDataManager().getSelectedStudentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without a link hides the loading and opens nothing.
                    if (response.getTestLink() != null) {
                        getView().openTestLink(response.getTestLink(), testModel);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_TEST_LINK");
                }));
    }
}
