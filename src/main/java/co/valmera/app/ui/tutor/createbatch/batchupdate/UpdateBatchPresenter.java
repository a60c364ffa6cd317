/*
 * Sends a batch's edited details as one JSON body to the data manager's update call. The body
 * carries the code the batch had before the edit, so the server can find the batch even when the
 * code changed. On the ui scheduler, a success hides loading, lets the view record the update and
 * hands it the saved batch. A failure hides loading and goes to the shared error handling.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves a batch's edited details (name, code, category, course, subjects, start date).
 */
public class UpdateBatchPresenter<V extends UpdateBatchView> extends BasePresenter<V> {

    @Inject
    public UpdateBatchPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** batchCode is the batch's code before the edit; the batch may carry a new one. */
    public void updateBatch(String batchCode, BatchBaseModel batch) {
        JsonObject body = new Gson().toJsonTree(batch).getAsJsonObject();
        // addProperty replaces any oldBatchCode field that Gson wrote from the model.
        body.addProperty("oldBatchCode", batchCode);
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateBatch(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The view records the update before it receives the batch; an answer without
                    // data hands back the batch that was sent.
                    getView().trackBatchUpdate();
                    getView().onBatchDetailsUpdated(response.getData() != null ? response.getData() : batch);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UPDATE_BATCH");
                }));
    }
}
