/*
 * Loads the overdue unpaid instalments a page at a time, their total, the batches to filter them
 * by, and sends fee reminders, handing each result to the view. Page state (offset, hasMore,
 * loading) is kept between calls, so a fresh list needs resetPagination before
 * fetchUnpaidTransactions. tutor() and student() pick the scope for every request from the user's
 * role. Each callback returns early if the view has been detached, and errors go to handleError
 * with a tag naming the call.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The unpaid instalments past their due date, page by page, with their total; filtered by due
 * date, batches and a search, for the tutor in scope (tutorId arguments) or, for a student or
 * parent, the student's own.
 */
public class UnpaidPresenter<V extends UnpaidView> extends BasePresenter<V> {

    /**
     * A page shorter than this is taken to be the last one.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Sent with every page request and null until set; changing it keeps the current offset, so
     * the next page continues from there unless resetPagination runs first.
     */
    private String searchQuery;
    /**
     * The number of rows received so far, sent as the start of the next page.
     */
    private int offset;
    /**
     * Stays true until a page returns fewer than PAGE_SIZE rows.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a page request until its result or error arrives, and read through
     * isLoading.
     */
    private boolean loading;

    @Inject
    public UnpaidPresenter(DataManager dataManager,
                           SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor in scope: the one a payment caretaker acts for, else the user. */
    public int getCurrentUserId() {
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        // -1 means the user is not acting for another tutor.
        return caretakerTutorId != -1 ? caretakerTutorId : getDataManager().getUserId();
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    /**
     * Without this, a reload after a filter or search change would start at the old offset and
     * skip rows.
     */
    public void resetPagination() {
        offset = 0;
        hasMore = true;
    }

    public void fetchUnpaidSummary(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        compositeDisposable().add(getDataManager().getUnpaidSummary(startDate, endDate, tutor(tutorId), student(), ids(batchIds))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The view may have been detached while the request was running.
                    if (!isViewAttached()) {
                        return;
                    }
                    // If the response has no summary, the view is not updated.
                    if (response.getUnpaidSummary() != null) {
                        getView().showSummary(response);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UNPAID_SUMMARY");
                }));
    }

    /** The next page. */
    public void fetchUnpaidTransactions(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        loading = true;
        getView().showRefresh();
        compositeDisposable().add(getDataManager().getFeeTransactions("unpaid", startDate, endDate, tutor(tutorId), student(),
                ids(batchIds), searchQuery, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // This is cleared before the detached check so a late result never leaves
                    // loading stuck at true.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefresh();
                    // A missing list counts as an empty page, which leaves offset unchanged and
                    // sets hasMore to false.
                    ArrayList<FeeTransaction> page = response.getTransactionList() == null
                            ? new ArrayList<>() : response.getTransactionList();
                    int received = page.size();
                    // With offset 40, a full page of 20 gives offset 60 and hasMore true, while 7
                    // rows give offset 47 and hasMore false.
                    offset += received;
                    hasMore = received == PAGE_SIZE;
                    getView().showTransactions(page);
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefresh();
                    RetrofitException e = error instanceof RetrofitException ? (RetrofitException) error : null;
                    // A 400 while a date filter is set shows the server's message and resets the
                    // filters. Any other failure, including one that is not a RetrofitException
                    // (where e is null), goes to handleError.
                    if (e != null && e.getErrorCode() == 400 && startDate != null) {
                        getView().showToast(e.getErrorMessage());
                        getView().resetFilters();
                    } else {
                        handleError(e, null, "API_UNPAID_TRANSACTIONS");
                    }
                }));
    }

    /** The tutor's batches, to filter by. */
    public void fetchBatches(int tutorId) {
        compositeDisposable().add(getDataManager().getBatchesWithStudents(tutor(tutorId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (response.getTotalBatches() != null && response.getTotalBatches().getBatchesList() != null) {
                        getView().showBatches(response.getTotalBatches().getBatchesList());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCHES");
                }));
    }

    /** Reminds the student of the instalment (SMS and notification). */
    public void sendReminder(int userFeeId, int instalmentId, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("userFeeId", userFeeId);
        body.addProperty("instalmentId", instalmentId);
        // The caretaker tutor is added only when tutor() keeps the id, meaning a tutor is acting
        // for someone else.
        if (tutor(tutorId) != null) {
            body.addProperty("caretakerTutorId", tutorId);
        }
        getView().showLoading();
        compositeDisposable().add(getDataManager().sendFeeReminder(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().showToast(response.getMessage());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_REMINDER");
                }));
    }

    /** The tutor whose students' fees are listed; none for a student or parent, or the user. */
    private Integer tutor(int tutorId) {
        // For user 12, tutorId 12 gives null and tutorId 30 gives 30; a student or parent always
        // gets null.
        return isStudent() || isParent() || tutorId == getDataManager().getUserId() ? null : tutorId;
    }

    private Integer student() {
        // A student or parent is scoped to the selected student, while a tutor sends no student.
        return isStudent() || isParent() ? getDataManager().getSelectedStudentId() : null;
    }

    /** "[1,2]", or null for no batch filter. */
    private static String ids(Set<Integer> batchIds) {
        // ArrayList.toString gives "[1, 2]" and removing the spaces gives "[1,2]". The ids come in
        // the set's iteration order.
        return batchIds == null || batchIds.isEmpty() ? null : new ArrayList<>(batchIds).toString().replace(" ", "");
    }
}
