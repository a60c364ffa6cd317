/*
 * Requests the resource tags, with an empty second argument, through DataManager.getResourceTags
 * on the io scheduler and delivers them on the ui scheduler. Loading is shown before the call and
 * hidden on either outcome. Both outcomes are ignored once the view has detached, and the
 * subscription lives in the shared CompositeDisposable.
 */
package co.valmera.app.ui.common.freeresources;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the tags the free resources can be filtered by.
 */
public class FreeResourcesPresenter<V extends FreeResourcesView> extends BasePresenter<V> {

    @Inject
    public FreeResourcesPresenter(DataManager dataManager,
                                  SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchTags() {
        // Loading is shown before subscribing and is hidden in a result branch only while the view
        // is still attached.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getResourceTags(getDataManager().getAccessToken(), "")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without a tags object gives the view a new empty list instead.
                    getView().onTagsLoaded(response.getTagsList() == null ? new ArrayList<NameId>() : response.getTagsList().getList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_RESOURCE_TAGS");
                }));
    }
}
