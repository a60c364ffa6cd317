/*
 * Keeps two in-memory lists: tests for the batch's full list and searchResults for the current
 * keyword, each grown page by page from getBatchTests at an offset equal to its current size.
 * fetchTests reloads the full list from offset 0, searchTests starts a search from 0, and
 * fetchMoreTests appends to whichever list the keyword selects. fetchTests and fetchMoreTests
 * share the loading flag, so fetchMoreTests starts nothing while either is running. cancelSearch
 * disposes a running search and empties the search state. Both lists reach the view as the same
 * live lists, not copies.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.BatchTestModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.tutor.batch.tests.TestListItem;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A batch's tests: the full list and a search list, each paged from the server; a page that
 * arrives after the screen switched between them is dropped.
 */
public class BatchTestsPresenter<V extends BatchTestsView> extends BasePresenter<V> {

    /**
     * A page shorter than this marks its list as finished.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Handed out through getTests and the view callbacks as the same list that later pages are
     * appended to.
     */
    private final ArrayList<TestListItem> tests = new ArrayList<>();
    private final ArrayList<TestListItem> searchResults = new ArrayList<>();
    private String searchKeyword;
    /**
     * Each list has its own end flag; cancelSearch sets hasMoreResults back to true.
     */
    private boolean hasMoreTests = true, hasMoreResults = true;
    /**
     * Set only by fetchTests and fetchMoreTests; a search started by searchTests does not set it.
     */
    private boolean loading;
    /**
     * Held apart from the other subscriptions so that a newer search or cancelSearch can dispose
     * just this one.
     */
    private Disposable search;

    @Inject
    public BatchTestsPresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public List<TestListItem> getTests() {
        return tests;
    }

    public boolean isOwner(int ownerId) {
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    public void fetchTests(String batchCode) {
        getView().showRefresh();
        loading = true;
        compositeDisposable().add(getDataManager().getBatchTests(batchCode, null, 0, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefresh();
                    // The full list is cleared only when the first page arrives, so the old tests
                    // stay in place until then and are kept on error.
                    tests.clear();
                    BatchTestModel.BatchTest page = response.getBatchTests();
                    hasMoreTests = addPage(tests, page);
                    // With no page, the student count goes as -1 and the summary and card as null.
                    getView().onTestsFetched(tests, page == null ? -1 : page.getStudentCount(),
                            page == null ? null : page.getScoreboardSummary(), page == null ? null : page.getCanWinCard());
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefresh();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_TESTS");
                }));
    }

    /**
     * The next page of the list being shown: the search results when keyword is set, else the
     * full list. isStale is asked when the page arrives; true drops it.
     */
    public void fetchMoreTests(String batchCode, String keyword, BooleanSupplier isStale) {
        boolean searching = keyword != null;
        // Returns without any request while another page load runs, or once the selected list has
        // reached its end.
        if (loading || !(searching ? hasMoreResults : hasMoreTests)) {
            return;
        }
        loading = true;
        getView().setListRefreshing(true);
        // The offset is the number of items already held: after two full pages it is 40.
        int offset = searching ? searchResults.size() : tests.size();
        compositeDisposable().add(getDataManager().getBatchTests(batchCode, keyword, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Cleared before the stale check, so a dropped page does not block the next
                    // one.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().setListRefreshing(false);
                    // A page for a list the screen has since left is discarded, leaving both lists
                    // and both end flags as they were.
                    if (isStale.getAsBoolean()) {
                        return;
                    }
                    BatchTestModel.BatchTest page = response.getBatchTests();
                    if (searching) {
                        hasMoreResults = addPage(searchResults, page);
                        // The results are passed as current for keyword, and the whole accumulated
                        // list is sent again, not only the new page.
                        getView().onSearchResults(keyword, true, searchResults);
                    } else {
                        hasMoreTests = addPage(tests, page);
                        getView().onTestsFetched(tests, page == null ? -1 : page.getStudentCount(),
                                page == null ? null : page.getScoreboardSummary(), page == null ? null : page.getCanWinCard());
                    }
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().setListRefreshing(false);
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_TESTS");
                }));
    }

    /** A new search replaces any search still running. */
    public void searchTests(String batchCode, String keyword) {
        // Cancelling first disposes the older search and clears its results, so its response
        // cannot arrive and mix into the new list.
        cancelSearch();
        // Remembered so that the response can compare its own keyword with the latest one.
        searchKeyword = keyword;
        getView().setListRefreshing(true);
        search = getDataManager().getBatchTests(batchCode, keyword, 0, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().setListRefreshing(false);
                    searchResults.clear();
                    hasMoreResults = addPage(searchResults, response.getBatchTests());
                    // The second argument is true only while searchKeyword still equals this
                    // request's keyword; the view receives the results either way.
                    getView().onSearchResults(keyword, keyword.equals(searchKeyword), searchResults);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().setListRefreshing(false);
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_SEARCH_TESTS");
                });
        // Also added to the shared container, so it is disposed together with the presenter's
        // other subscriptions.
        compositeDisposable().add(search);
    }

    public void cancelSearch() {
        if (search != null && !search.isDisposed()) {
            search.dispose();
            // delete takes it out of the container without disposing it a second time.
            compositeDisposable().delete(search);
        }
        search = null;
        searchKeyword = null;
        searchResults.clear();
        hasMoreResults = true;
        // cancelSearch also runs on a detached view, so the view is touched only when it is
        // attached.
        if (isViewAttached()) {
            getView().setListRefreshing(false);
        }
    }

    /** The link a student attempts an online test at. */
    public void fetchTestLink(TestBaseModel test) {
        getView().showLoading();
        // test is captured so that onTestLinkFetched gets back the same test the link belongs to.
        compositeDisposable().add(getDataManager().getTestLink(test.getBatchTestId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onTestLinkFetched(response.getTestLink(), test);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_TEST_LINK");
                }));
    }

    /** Adds the page's tests; whether a further page may exist. */
    private static boolean addPage(List<TestListItem> into, BatchTestModel.BatchTest page) {
        // A missing page or test array adds nothing and ends paging for that list.
        if (page == null || page.getTests() == null) {
            return false;
        }
        for (TestBaseModel test : page.getTests()) {
            into.add(new TestListItem(test));
        }
        // A full page of 20 means more may follow; with exactly 20 tests in all, one more request
        // returns an empty page and ends paging.
        return page.getTests().size() >= PAGE_SIZE;
    }
}
