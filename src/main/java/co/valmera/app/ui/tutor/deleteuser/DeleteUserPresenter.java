/*
 * Loads the organisation's users page by page through an offset kept in this presenter, and
 * deletes a selection by posting its ids. A full page of PAGE_SIZE users advances the offset and
 * keeps paging open, a shorter page closes it, and resetPaging starts over from offset 0. The
 * loading flag is exposed so the caller can avoid starting a second page while one is in flight,
 * since loadUsers does not check it itself.
 */
package co.valmera.app.ui.tutor.deleteuser;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages the organisation's students and parents (filtered by "STUDENTS" or "PARENTS", any other
 * filter meaning all, and by the search query) and deletes the chosen users.
 */
public class DeleteUserPresenter<V extends DeleteUserView> extends BasePresenter<V> {

    private static final int PAGE_SIZE = 20;

    /**
     * Sent with every page request; setting it leaves offset and hasMoreItems as they are.
     */
    private String searchQuery;
    private boolean loading;
    private boolean hasMoreItems = true;
    private int offset;

    @Inject
    public DeleteUserPresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    /**
     * Leaves loading and the search query untouched.
     */
    public void resetPaging() {
        offset = 0;
        hasMoreItems = true;
    }

    public void loadUsers(String filter) {
        // Set before the request and cleared in both callbacks even when the view has detached, so
        // isLoading never stays true after the reply.
        loading = true;
        getView().showLoading();
        compositeDisposable().add(getDataManager().getOrgUsers(filter, searchQuery, offset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    int count = response.getDeleteUsersData() == null || response.getDeleteUsersData().getUsers() == null
                            ? 0 : response.getDeleteUsersData().getUsers().size();
                    // For example, a full page of 20 moves offset from 0 to 20 and keeps
                    // hasMoreItems true. A page of 7 then makes it 27 and false. A missing user
                    // list counts as 0 and ends paging.
                    offset += count;
                    hasMoreItems = count >= PAGE_SIZE;
                    getView().onUsersLoaded(response.getDeleteUsersData());
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ORG_USERS");
                }));
    }

    public void deleteUsers(ArrayList<Integer> userIds) {
        // The body is {"userIds": [...]} with the ids in list order; an empty list sends an empty
        // array.
        JsonArray ids = new JsonArray();
        for (Integer userId : userIds) {
            ids.add(userId);
        }
        JsonObject body = new JsonObject();
        body.add("userIds", ids);
        getView().showLoading();
        compositeDisposable().add(getDataManager().deleteOrgUsers(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Reports single mode only for exactly one id, then asks the view to reload.
                    getView().trackDeleteMode(userIds.size() == 1);
                    getView().onRefreshRequested();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DELETE_USERS");
                }));
    }
}
