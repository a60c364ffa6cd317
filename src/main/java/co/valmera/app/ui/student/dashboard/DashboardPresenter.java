/*
 * Loads the selected student's dashboard and, for a given batch code, that batch's tests. Each
 * request runs on the io scheduler and delivers on the ui scheduler, and its result is dropped if
 * the view has detached meanwhile. Both requests use the stored access token and selected student
 * id from DataManager. Only a successful dashboard with content sets dashboardLoaded and stamps
 * lastLoadedAt, and isRefreshAllowed compares that stamp against the clock. The format helpers
 * turn API timestamps into display strings for the view.
 */
package co.valmera.app.ui.student.dashboard;

import android.os.SystemClock;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.student.dashboard.StudentBatchTest;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The student's (a parent's child's) dashboard: batches and the number of tests taken, then a
 * batch's tests with the marks scored. Pull-to-refresh reloads at most every REFRESH_INTERVAL_MS.
 */
public class DashboardPresenter<V extends DashboardView> extends BasePresenter<V> {

    /**
     * Minimum gap between loads, in elapsedRealtime milliseconds. With a load stamped at 50,000, a
     * check at 58,000 gives 8,000 and is refused, while one at 60,000 gives exactly 10,000 and is
     * allowed.
     */
    public static final long REFRESH_INTERVAL_MS = 10_000L;
    private static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private boolean dashboardLoaded;
    /**
     * Stays 0 until the first successful dashboard, so before that the gap is the whole time since
     * boot. Failed or empty responses never update it.
     */
    private long lastLoadedAt;

    @Inject
    public DashboardPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean hasDashboardLoaded() {
        return dashboardLoaded;
    }

    public boolean isRefreshAllowed() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so setting
        // the device clock doesn't shift this check.
        return SystemClock.elapsedRealtime() - lastLoadedAt >= REFRESH_INTERVAL_MS;
    }

    public void fetchDashboard() {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getStudentDashboard(getDataManager().getAccessToken(), getDataManager().getSelectedStudentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without a dashboard only hides the loading. Nothing is shown, and
                    // the loaded flag and stamp stay as they were.
                    if (response.getStudentDashboard() != null) {
                        dashboardLoaded = true;
                        lastLoadedAt = SystemClock.elapsedRealtime();
                        getView().showDashboard(response.getStudentDashboard());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_STUDENT_DASHBOARD");
                }));
    }

    public void fetchBatchTests(String batchCode) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getStudentBatchTests(getDataManager().getAccessToken(), batchCode,
                        getDataManager().getSelectedStudentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A null list becomes an empty one, so the view is never handed null.
                    getView().showTests(response.getTestsList() == null ? new ArrayList<StudentBatchTest>() : response.getTestsList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_STUDENT_TESTS");
                }));
    }

    /** A test's time, "03:45 PM". */
    public String formatTime(String time) {
        return StringUtils.formatDate(time, API_DATE_FORMAT, "hh:mm a");
    }

    /** A test's date and time, "04 May, 03:45 PM". */
    public String formatDateTime(String time) {
        return StringUtils.formatDate(time, API_DATE_FORMAT, "dd MMM, hh:mm a");
    }
}
