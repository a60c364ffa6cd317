/*
 * Pages a batch's or online course's student list from the server and runs the per-student
 * actions: answering join requests, removing a student and changing a student's status. Paging
 * state lives here. offset counts the students received so far, hasMorePages turns false after a
 * short page, and loading is set while a page request runs; the view calls resetPagination before
 * a fresh first page. searchText, set by setSearchQuery, goes with every page request. Each action
 * shows the refresh indicator and, on success, has the view reload its list from the server rather
 * than patching it locally.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The students of a batch or an online course, paged, filtered by the view's active flag and the
 * student type; accepts or declines join requests.
 */
public class StudentsPresenter<V extends StudentsView> extends BasePresenter<V> {

    /**
     * Requested per page; a page with fewer students than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set by load and cleared when its request ends either way. load itself never checks it, so
     * callers read isLoading before asking for another page.
     */
    private boolean loading;
    private boolean hasMorePages = true;
    /**
     * Sent as the page offset; it grows by the size of each page received and returns to 0 only
     * through resetPagination.
     */
    private int offset;
    private String searchText;

    @Inject
    public StudentsPresenter(DataManager dataManager,
                        SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    /**
     * Call before loading from the top after a filter or search change; otherwise the next load
     * continues at the old offset.
     */
    public void resetPagination() {
        offset = 0;
        hasMorePages = true;
    }

    /** The search the list is filtered by; null when none is active. */
    public String getSearchText() {
        return searchText;
    }

    public boolean isOwnerOfBatch(int ownerId) {
        // True when ownerId matches either the signed-in user's id or the tutor id.
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    public void loadBatchStudents(String batchCode, String studentType) {
        // The active flag is read from the view at call time, so changing it, then resetting
        // pagination and calling this, loads the other list.
        load(getDataManager().getBatchStudents(batchCode, studentType, getView().getIsActive(), searchText, offset, PAGE_SIZE));
    }

    public void loadActiveStudents(int courseId, String studentType) {
        load(getDataManager().getCourseStudents(courseId, studentType, getView().getIsActive(), searchText, offset, PAGE_SIZE));
    }

    private void load(Observable<StudentListModel> request) {
        loading = true;
        // Only a first page shows the refresh indicator, but hideRefreshing runs after every page.
        if (offset == 0) {
            getView().showRefreshing();
        }
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attach check, so a response for a detached view still
                    // leaves paging free to continue.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    StudentListModel.StudentList page = response.getStudentsList();
                    // A missing list or student array counts as 0 students: offset stays the same
                    // and hasMorePages becomes false.
                    int count = page == null || page.getStudents() == null ? 0 : page.getStudents().size();
                    offset += count;
                    // With PAGE_SIZE 20, a page of 20 keeps paging while a page of 7 ends it; an
                    // offset of 40 plus those 7 gives 47.
                    hasMorePages = count >= PAGE_SIZE;
                    // A response with no list at all is not passed to the view.
                    if (page != null) {
                        getView().onStudentsLoaded(page);
                    }
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_STUDENTS");
                }));
    }

    /** Accepts (or declines) one student's request to join, or with all every pending request. */
    public void updateJoinRequest(String batchCode, int studentId, boolean accept, boolean all) {
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.addProperty("accept", accept);
        if (all) {
            body.addProperty("all", true);
        } else {
            body.addProperty("studentId", studentId);
        }
        getView().showRefreshing();
        compositeDisposable().add(getDataManager().updateJoinRequests(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    // hasAdded is always true here, with accept telling an accept from a decline;
                    // the list is then reloaded from the server.
                    getView().onAddStudentsDone(accept, true);
                    getView().reloadStudents();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_JOIN_REQUESTS");
                }));
    }
    // Area A: remove a student, change a student's active status; search and owner checks.

    public void setSearchQuery(String query) {
        this.searchText = query;
    }

    public boolean isCurrentUser(int userId) {
        // The same check as isOwnerOfBatch: userId counts as the current user when it equals the
        // user id or the tutor id.
        return isOwnerOfBatch(userId);
    }

    /** Help videos are shown when the organisation has any for its screens. */
    public boolean isHelpVideosEnabled() {
        // getHelpVideos comes from the base presenter; a null list and an empty list both give
        // false.
        return getHelpVideos() != null && !getHelpVideos().isEmpty();
    }

    public void removeBatchStudent(String batchCode, int studentId) {
        runStudentAction(getDataManager().removeBatchStudent(batchCode, studentId), "API_REMOVE_STUDENT");
    }

    public void removeCourseStudent(int courseId, int studentId) {
        runStudentAction(getDataManager().removeCourseStudent(courseId, studentId), "API_REMOVE_STUDENT");
    }

    /** status is YES (active) or NO; the list is reloaded from the server afterwards. */
    public void updateStudentStatus(String batchCode, int courseId, co.valmera.app.data.model.base.StudentBaseModel student, int status) {
        JsonObject body = new JsonObject();
        // batchCode wins when both are given; ToggleStudentStatusListener passes null for an
        // online course so that courseId is sent instead.
        if (batchCode != null) {
            body.addProperty("batchCode", batchCode);
        } else {
            body.addProperty("courseId", courseId);
        }
        body.addProperty("studentId", student.getStudentId());
        body.addProperty("isActive", status);
        // The passed model takes the new status at once, before the server answers; a successful
        // call then reloads the whole list anyway.
        student.setIsStudentActive(status);
        runStudentAction(getDataManager().updateBatchStudentStatus(body), "API_STUDENT_STATUS");
    }

    /**
     * Runs one list-changing call: shows refreshing, and on success hides it and asks the view to
     * reload; apiTag names the call for handleError.
     */
    private void runStudentAction(io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> call, String apiTag) {
        getView().showRefreshing();
        compositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    getView().reloadStudents();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshing();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
                }));
    }
}
