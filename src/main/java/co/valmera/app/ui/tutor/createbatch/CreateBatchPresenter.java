/*
 * Turns the batch form's model into a JSON body with Gson and sends it to the data manager's
 * create call or its update call, depending on whether an old batch code is given. The request
 * runs on the io scheduler and its answer is handled on the ui scheduler. There the loading
 * indicator is hidden, and the view either gets the saved batch or the error goes to the shared
 * error handling under a tag for the call that ran.
 */
package co.valmera.app.ui.tutor.createbatch;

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
 * Saves the batch form: a new batch is created; an existing one (oldBatchCode) is updated under
 * its old code, which the form may have changed.
 */
public class CreateBatchPresenter<V extends CreateBatchView> extends BasePresenter<V> {

    @Inject
    public CreateBatchPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** oldBatchCode null creates the batch; else the batch of that code is updated. */
    public void saveBatch(BatchBaseModel batch, String oldBatchCode) {
        // Every field of the model goes into the body through Gson, which skips null fields by
        // default.
        JsonObject body = new Gson().toJsonTree(batch).getAsJsonObject();
        boolean create = oldBatchCode == null;
        if (!create) {
            // Only an update carries oldBatchCode, so the server can find a batch whose code the
            // form changed, e.g. from "B12" to "B13".
            body.addProperty("oldBatchCode", oldBatchCode);
        }
        getView().showLoading();
        compositeDisposable().add((create ? getDataManager().createBatch(body) : getDataManager().updateBatch(body))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The answer can arrive after the view has detached; in that case it is
                    // dropped.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // An answer without data hands back the batch that was sent; create tells the
                    // view which of the two calls ran.
                    getView().onBatchSaved(response.getData() != null ? response.getData() : batch, create);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors that are not a RetrofitException reach handleError as null.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null,
                            create ? "API_CREATE_BATCH" : "API_UPDATE_BATCH");
                }));
    }
}
