/*
 * Drives the tutor's test performance screen. It loads the test's stats, deletes the test, and
 * builds the JSON bodies for the two marks uploads, which both go through one shared post. Every
 * request shows the view's loading state, runs on the io scheduler, answers on the ui scheduler
 * and is added to the composite disposable. Each callback first checks that the view is still
 * attached and returns without touching it otherwise. Failures go to the base handleError with an
 * API tag. The stats load is the exception: it sends only a 401 there and reports every other
 * failure to the view as a stats error.
 */
package co.valmera.app.ui.tutor.testdetails;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads a test's stats, uploads the students' marks (whole or by section) and deletes the test.
 */
public class TestPerformancePresenter<V extends TestPerformanceView> extends BasePresenter<V> {

    @Inject
    public TestPerformancePresenter(DataManager dataManager,
                                    SchedulerProvider schedulerProvider,
                                    CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The batch's owner, or any tutor who is not a faculty account, may edit the test. */
    public boolean hasFacultyAccess(int ownerId) {
        // Only tutors pass. A non-faculty tutor passes for any ownerId, while a faculty tutor
        // passes only when ownerId equals its stored user id or tutor id. For example, a faculty
        // tutor with tutor id 7 viewing a test owned by 9 gets false.
        return isTutor() && (ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId() || !isFaculty());
    }

    /** Whether the premium check applies: the organisation has the "premium" feature on. */
    public boolean isPremiumActive() {
        return isAllowed("premium");
    }

    public void fetchStats(int batchTestId) {
        getView().showLoading();
        // Offset 0 and size 0 are passed here, whereas the stats Presenter passes its running
        // offset and a size of 20 to the same call.
        compositeDisposable().add(getDataManager().getTestStats(batchTestId, 0, 0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without batch stats counts as a failure, so the view never
                    // receives a null in onStatsLoaded.
                    if (response.getBatchStats() == null) {
                        getView().onStatsError();
                    } else {
                        getView().onStatsLoaded(response.getBatchStats());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors that are not a RetrofitException become null here, so they take the
                    // onStatsError branch along with every non-401 code.
                    RetrofitException exception = error instanceof RetrofitException ? (RetrofitException) error : null;
                    if (exception != null && exception.getErrorCode() == 401) {
                        handleError(exception, null, "API_TEST_STATS");
                    } else {
                        getView().onStatsError();
                    }
                }));
    }

    public void deleteTest(int batchTestId, String batchCode) {
        // Tracking happens before the request, so a delete that later fails is still tracked.
        getView().trackTestDelete();
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteTest(batchTestId, batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onTestDeleted();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Every failure reaches handleError, and one that is not a RetrofitException
                    // arrives as null.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_TEST");
                }));
    }

    /**
     * Sends every student's marks and presence; the students at selectedPositions are the ones
     * told by SMS when sendSms is on.
     */
    public void uploadMarks(int batchTestId, int totalMarks, ArrayList<StudentMarks> marks, boolean sendSms, HashSet<Integer> selectedPositions) {
        getView().trackEditOfflineMarks();
        // selectedPositions holds indexes into marks, not student ids. For example, positions {0,
        // 2} over students 11, 12 and 13 give smsStudentIds [11, 13].
        JsonArray students = new JsonArray();
        JsonArray smsStudentIds = new JsonArray();
        for (int i = 0; i < marks.size(); i++) {
            StudentMarks mark = marks.get(i);
            JsonObject student = new JsonObject();
            student.addProperty("studentId", mark.getStudentId());
            student.addProperty("scoredMarks", mark.getMarks());
            student.addProperty("isPresent", mark.getIsPresent());
            students.add(student);
            // A null selectedPositions selects nobody, but an empty smsStudentIds array is still
            // sent.
            if (selectedPositions != null && selectedPositions.contains(i)) {
                smsStudentIds.add(mark.getStudentId());
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("batchTestId", batchTestId);
        body.addProperty("maxMarks", totalMarks);
        // smsStudentIds is filled whatever sendSms is, and the flag is sent alongside it as given.
        body.addProperty("sendSms", sendSms);
        body.add("students", students);
        body.add("smsStudentIds", smsStudentIds);
        postMarks(body, sendSms);
    }

    /** Sends the sections' maximum marks; maxMarks is their total. */
    public void uploadSectionMarks(int batchTestId, ArrayList<TestSections> sections, int maxMarks) {
        JsonObject body = new JsonObject();
        body.addProperty("batchTestId", batchTestId);
        body.addProperty("maxMarks", maxMarks);
        // A fresh Gson serialises the list, so the TestSections field names become the JSON keys.
        body.add("sections", new Gson().toJsonTree(sections));
        // A section upload never reports an SMS back to the view.
        postMarks(body, false);
    }

    private void postMarks(JsonObject body, boolean sendSms) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().uploadTestMarks(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Upload tracking runs only after a successful post, unlike the edit tracking
                    // in uploadMarks, which runs before any request.
                    getView().trackUploadOfflineMarks();
                    // The sendSms captured from the caller is passed back, so the view learns
                    // whether messages were requested.
                    getView().onMarksUploaded(sendSms);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UPLOAD_MARKS");
                }));
    }
}
