/*
 * Loads the fee screens' students in pages of PAGE_SIZE from the data manager. It tracks an
 * offset, a loading flag and whether more pages remain, so callers can check isLoading and hasMore
 * before asking for the next page. The search query is kept here between calls, and the
 * one-argument fetchStudents reuses it. Each response advances the offset by the number of
 * students received and hands the same list to the view twice, through onStudentsLoaded and then
 * showStudents. fetchBatches is separate from the paging: it only passes the batch response to the
 * view.
 */
package co.valmera.app.ui.tutor.fees.students.list;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.tutor.batch.students.StudentListView;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The fee screens' students: all the organisation's students a page at a time, searched by name or
 * mobile and filtered by batches ("[1,2]"), and the batches to filter by.
 */
public class StudentListPresenter<V extends StudentListView> extends BasePresenter<V> {

    /**
     * A page shorter than this means the last page was reached. For example, 20 students keep
     * hasMore true, while 13 set it false.
     */
    private static final int PAGE_SIZE = 20;

    private String searchQuery;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Number of students already received for the current search. It is sent as the next request's
     * offset and goes back to 0 only through resetPaging.
     */
    private int offset;

    @Inject
    public StudentListPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public UserBaseModel getCurrentUser() {
        return getUserBaseModel();
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Returns the same flag as hasMore().
     */
    public boolean hasMoreItems() {
        return hasMore;
    }

    /**
     * Call this before fetching with a new query or batch filter. Otherwise the request starts at
     * the old offset and skips the first results of the new search.
     */
    public void resetPaging() {
        offset = 0;
        hasMore = true;
    }

    public void resetPagination() {
        resetPaging();
    }

    /** The next page for the current search, filtered by batchIds. */
    public void fetchStudents(String batchIds) {
        fetchStudents(searchQuery, batchIds);
    }

    /**
     * Checks neither loading nor the offset itself. Gating on isLoading() and calling
     * resetPaging() are left to the caller.
     */
    public void fetchStudents(String query, String batchIds) {
        loading = true;
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeStudents(query, batchIds, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the attach check, so a response that arrives after the view
                    // detached still unlocks paging.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A missing list or students array counts as an empty page. That sets hasMore
                    // to false and leaves the offset unchanged.
                    ArrayList<StudentBaseModel> students = response.getStudentsList() == null || response.getStudentsList().getStudents() == null
                            ? new ArrayList<>() : response.getStudentsList().getStudents();
                    // For example, an offset of 20 plus a full page of 20 gives 40 for the next
                    // request.
                    offset += students.size();
                    hasMore = students.size() >= PAGE_SIZE;
                    getView().onStudentsLoaded(students);
                    getView().showStudents(students);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors that are not a RetrofitException reach handleError as null. Offset
                    // and hasMore keep their values, so the same page can be requested again.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_STUDENTS");
                }));
    }

    /**
     * Raises no loading flag and no spinner. The result reaches the view only if the view is still
     * attached.
     */
    public void fetchBatches() {
        compositeDisposable().add(getDataManager().getBatchesWithStudents()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getView().onBatchesLoaded(response);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCHES");
                    }
                }));
    }
}
