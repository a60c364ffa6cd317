/*
 * Each action builds a small JSON body, or passes the batch code, for one DataManager call that
 * runs on the io scheduler and replies on the ui scheduler. All calls but loadSettings go through
 * run, which shows loading and, on success, hides it and invokes the view callback the caller
 * gave. Every failure goes to onFailure. Callbacks are dropped once the view is detached, and
 * subscriptions go into the shared disposable bag.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A batch's settings: its owner and co-owners, what co-owners may do, and archiving, deleting and
 * duplicating the batch.
 */
public class BatchSettingsPresenter<V extends BatchSettingsView> extends BasePresenter<V> {

    @Inject
    public BatchSettingsPresenter(DataManager dataManager,
                                  SchedulerProvider schedulerProvider,
                                  CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isBatchOwner(int ownerId) {
        // True when the batch owner id equals either the logged-in user id or the tutor id.
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    public void loadSettings(String batchCode) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getBatchSettings(batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A reply without settings only hides loading; the screen keeps what it
                    // already showed.
                    if (response.getBatchSettings() != null) {
                        getView().onSettingsLoaded(response.getBatchSettings());
                    }
                }, error -> onFailure(error, "API_BATCH_SETTINGS")));
    }

    public void setArchived(String batchCode, boolean archive) {
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        body.addProperty("isArchive", archive ? 1 : 0);
        // The callback reports the requested state, not one read back from the server: archiving
        // sends isArchive 1 and then reports true.
        run(getDataManager().updateBatchArchiveStatus(body), "API_ARCHIVE_BATCH", () -> getView().onArchiveStatusChanged(archive));
    }

    public void deleteBatch(String batchCode) {
        run(getDataManager().deleteBatch(batchCode), "API_DELETE_BATCH", () -> getView().onBatchDeleted());
    }

    public void duplicateBatch(String batchCode) {
        JsonObject body = new JsonObject();
        body.addProperty("batchCode", batchCode);
        run(getDataManager().duplicateBatch(body), "API_DUPLICATE_BATCH", () -> getView().onBatchDuplicated());
    }

    /** permission: the settings key (e.g. "attendancePermission"); allowed YES/NO as 1/0. */
    public void saveCoownerPermission(int batchId, String permission, boolean allowed) {
        JsonObject body = new JsonObject();
        body.addProperty("batchId", batchId);
        // The permission name becomes the JSON key, so one toggle sends, for example, {"batchId":
        // 42, "attendancePermission": 0}.
        body.addProperty(permission, allowed ? 1 : 0);
        run(getDataManager().updateCoownerSettings(body), "API_COOWNER_SETTINGS", () -> getView().onCoownerPermissionsSaved());
    }

    private void run(Observable<BaseResponseModel> call, String apiTag, Runnable onSuccess) {
        getView().showLoading();
        compositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A reply that arrives after detach is ignored, loading included.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    onSuccess.run();
                }, error -> onFailure(error, apiTag)));
    }

    private void onFailure(Throwable error, String apiTag) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // Errors that are not a RetrofitException reach handleError as null, along with the tag of
        // the failing call.
        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
    }
}
