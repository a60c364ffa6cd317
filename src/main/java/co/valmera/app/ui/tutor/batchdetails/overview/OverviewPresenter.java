/*
 * Backs the batch overview screen. loadBatch serves both the tutor fetch and the student fetch,
 * stores the returned batch and tells the view twice, first onBatchLoaded and then onBatchUpdated.
 * Archive changes and live-session deletion follow the same pattern: loading state on, DataManager
 * call on io, results on ui, then a refresh. The text helpers are plain functions of their
 * arguments that turn counts and lists into the strings the screen shows. All subscriptions go
 * into the shared CompositeDisposable, and each callback checks that the view is attached before
 * touching it.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Loads a batch's overview (the tutor's or the student's version), archives and unarchives it,
 * and builds the overview's texts: attendance, students, faculties, timings, announcement.
 */
public class OverviewPresenter<V extends OverviewView> extends BasePresenter<V> {

    /**
     * Set by setBatch and replaced by each successful load that carries data.
     */
    private BatchList batch;

    @Inject
    public OverviewPresenter(DataManager dataManager,
                             SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setBatch(BatchList batch) {
        this.batch = batch;
    }

    public boolean isBatchOwner(int ownerId) {
        // True when the owner id equals either the logged-in user id or the tutor id from the
        // DataManager.
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    /** Only a tutor who owns batches (not a faculty account) adds faculties. */
    public boolean shouldHideAddFaculty() {
        return !isTutor() || isFaculty();
    }

    /**
     * Maps each manifest permission string to a PermissionEnum, keeping the input order.
     */
    public PermissionEnum[] getPermissions(String[] permissions) {
        PermissionEnum[] requests = new PermissionEnum[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            requests[i] = PermissionEnum.fromManifestPermission(permissions[i]);
        }
        return requests;
    }

    public void fetchTutorBatchDetails(String batchCode) {
        loadBatch(getDataManager().getTutorBatchDetails(batchCode));
    }

    public void fetchStudentBatchDetails(String batchCode) {
        loadBatch(getDataManager().getStudentBatchDetails(batchCode));
    }

    /**
     * Shared by both fetch methods; only the request observable differs.
     */
    private void loadBatch(Observable<BatchDetailResponseModel<BatchList>> request) {
        getView().onLoadingStarted();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    // A response without data ends the loader but leaves batch and the view
                    // unchanged.
                    if (response.getData() != null) {
                        batch = response.getData();
                        getView().onBatchLoaded(batch);
                        getView().onBatchUpdated(batch);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_DETAILS");
                }));
    }

    /** isArchive is YES or NO; sendSms tells the students about it. */
    public void updateArchiveStatus(String batchCode, int isArchive, int sendSms) {
        // The request body carries the batch code along with the two flags as numbers.
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.addProperty("isArchive", isArchive);
        body.addProperty("sendSms", sendSms);
        getView().onLoadingStarted();
        compositeDisposable().add(getDataManager().updateBatchArchiveStatus(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    // The view hears the new flag first, then refreshBatch reloads the whole
                    // batch.
                    getView().onBatchArchiveToggled(isArchive);
                    getView().refreshBatch();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ARCHIVE_BATCH");
                }));
    }

    /** "3 Present, 1 Absent". */
    public String getAttendanceText(int present, int absent) {
        return String.format(Locale.ENGLISH, "%d Present, %d Absent", present, absent);
    }

    /** "Asha, Ravi and 3 others" for a total of 5 from the listed names. */
    public String getStudentsText(ArrayList<StudentBaseModel> students, int total) {
        ArrayList<String> names = new ArrayList<>();
        for (StudentBaseModel student : students) {
            names.add(student.getName());
        }
        return joinNames(names, total);
    }

    public String getFacultiesText(ArrayList<BatchOwner> faculties, int total) {
        ArrayList<String> names = new ArrayList<>();
        for (BatchOwner faculty : faculties) {
            names.add(faculty.getName());
        }
        return joinNames(names, total);
    }

    private static String joinNames(ArrayList<String> names, int total) {
        // Worked example: with three names and total 5, shown is 2, the text holds the first two
        // names, others is 3, and the suffix reads "and 3 others". A total of 3 gives "and 1
        // other", and a total of 2 or less leaves just the names.
        int shown = Math.min(2, names.size());
        String text = String.join(", ", names.subList(0, shown));
        // others is counted from total rather than from the list length, so people left out of the
        // list still count.
        int others = total - shown;
        return others <= 0 ? text : String.format(Locale.ENGLISH, "%s and %d %s", text, others, others == 1 ? "other" : "others");
    }

    /** The seven days, Monday first, with the batch's class days selected and timed. */
    public ArrayList<Day> getTimingDays(ArrayList<Timing> timings) {
        // Each timing marks the day with the same dayNumber as selected and gives it that start
        // and end. A later timing for the same day overwrites an earlier one, and a day number
        // with no match is ignored.
        ArrayList<Day> days = Day.getDaysList(false);
        for (Timing timing : timings) {
            for (Day day : days) {
                if (day.dayNumber == timing.getDay()) {
                    day.isSelected = true;
                    day.dayStartTime = timing.getStart();
                    day.dayEndTime = timing.getEnd();
                }
            }
        }
        return days;
    }

    /** "by Asha, 2020-05-04": who posted the announcement and when. */
    public String getAnnouncementDetails(NoticeHistoryItem announcement) {
        String time = announcement.getTime() == null ? "" : announcement.getTime();
        // Keeps the first ten characters of the time. A shorter string is kept whole, and a null
        // time counts as no time.
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        // With no tutor name, only the day part is returned; with a name and no time, the result
        // is just "by" and the name.
        return announcement.getTutorName() == null ? day : "by " + announcement.getTutorName() + (day.isEmpty() ? "" : ", " + day);
    }

    // Area A: cancel a live session of the batch, then reload the batch.
    public void deleteLiveSession(int liveSessionId, String batchCode) {
        // The loader turned on here is closed in the success handler before fetchTutorBatchDetails
        // turns on its own for the reload.
        getView().onLoadingStarted();
        compositeDisposable().add(getDataManager().deleteLiveSession(liveSessionId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    // Always reloads the tutor version of the batch, whichever fetch loaded it
                    // before.
                    fetchTutorBatchDetails(batchCode);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onLoadingFinished();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_LIVE_SESSION");
                }));
    }
}
