/*
 * Serves the tutor's stats and marks-entry screens. Both fetch methods page through the same test
 * stats call, and the presenter keeps the paging state between calls: the offset, whether a load
 * is running and whether more pages remain. A refresh starts again from offset 0, and later calls
 * continue from the running offset. The view reads isLoading and hasMore to decide whether to ask
 * for another page. The format helpers turn server timestamps into display strings in the device's
 * zone.
 */
package co.valmera.app.ui.tutor.tests.stats;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The tutor's test result screens (stats and marks entry): pages the students' marks of a test and
 * formats the test's times for display.
 */
public class Presenter<V extends TestStatsView> extends BasePresenter<V> {

    /**
     * Each request asks for this many students, and a page with fewer ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private TestBaseModel testModel;
    private boolean loading;
    private boolean hasMore = true;
    private int offset;

    @Inject
    public Presenter(DataManager dataManager,
                     SchedulerProvider schedulerProvider,
                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public TestBaseModel getTestModel() {
        return testModel;
    }

    public void setTestModel(TestBaseModel testModel) {
        this.testModel = testModel;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    /** The stats screen's pages of students. */
    public void fetchStudents(boolean refresh, int batchTestId) {
        fetchMarks(refresh, batchTestId);
    }

    /** The marks-entry screen's pages of students. */
    public void fetchStudentMarks(boolean refresh, int batchTestId) {
        fetchMarks(refresh, batchTestId);
    }

    private void fetchMarks(boolean refresh, int batchTestId) {
        // A refresh resets paging, so the request starts from the first student again.
        if (refresh) {
            offset = 0;
            hasMore = true;
        }
        // loading is cleared in both callbacks before the attach check, so paging cannot stay
        // stuck after the view detaches.
        loading = true;
        getView().onLoadingStarted();
        compositeDisposable().add(getDataManager().getTestStats(batchTestId, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    // A missing stats object or student list ends paging without updating the
                    // view.
                    if (response.getBatchStats() == null || response.getBatchStats().getStudents() == null) {
                        hasMore = false;
                        return;
                    }
                    // For example, a first page of 20 moves offset from 0 to 20 and keeps hasMore
                    // true. A next page of 7 makes offset 27 and sets hasMore to false.
                    int count = response.getBatchStats().getStudents().size();
                    offset += count;
                    hasMore = count >= PAGE_SIZE;
                    getView().updateStudents(response.getBatchStats(), refresh);
                    getView().onDataRefreshed();
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    // Only a Retrofit 401 goes to handleError. Other errors call both
                    // showStatsError and onStatsError, so a screen may implement either one.
                    // offset and hasMore are left as they were, so a retry asks for the same page.
                    RetrofitException exception = error instanceof RetrofitException ? (RetrofitException) error : null;
                    if (exception != null && exception.getErrorCode() == 401) {
                        handleError(exception, null, "API_TEST_STATS");
                    } else {
                        getView().showStatsError();
                        getView().onStatsError();
                    }
                }));
    }

    /** "2020-05-04T10:30:00.000Z" (UTC) becomes "10:30 AM" in the device's zone. */
    public String formatTime(String time) {
        return format(time, "hh:mm aa");
    }

    /** "2020-05-04T10:30:00.000Z" (UTC) becomes "04 May, 10:30 AM" in the device's zone. */
    public String formatDateTime(String time) {
        return format(time, "dd MMM, hh:mm aa");
    }

    /**
     * A null time gives an empty string.
     */
    private static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        // Three input forms are tried in order, and the first that parses wins. The two forms
        // ending in Z are read as UTC, while the space-separated form and the output use the
        // device's default zone. If none parse, the input string is returned unchanged.
        for (String input : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"}) {
            SimpleDateFormat parser = new SimpleDateFormat(input, Locale.ENGLISH);
            if (input.endsWith("'Z'")) {
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                Date date = parser.parse(time);
                return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return time;
    }
}
