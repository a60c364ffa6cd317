/*
 * Sends an edited test to the server and, on success, hands a value back to the editor screen. The
 * whole TestBaseModel is serialised into the request body, so what the caller has set on the model
 * is what gets saved. The view sets itself up through initialise as soon as it attaches.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves a test's new timings. For online tests with a window, date is the end and time the start;
 * for the others date is the single time and time is null.
 */
public class UpdateTestPresenter<V extends UpdateTestMvpView> extends BasePresenter<V> {

    @Inject
    public UpdateTestPresenter(DataManager dataManager,
                        SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void onAttach(V view) {
        super.onAttach(view);
        // This runs after super.onAttach, so the view initialises only once the base attach is
        // done.
        view.initialise();
    }

    public void updateTest(TestBaseModel test, String date, String time) {
        // The body is the model's Gson tree, so the model must already carry the new timings; date
        // and time are not added to it.
        JsonObject body = new Gson().toJsonTree(test).getAsJsonObject();
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateTest(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // date is what the view receives as testTime.
                    getView().returnResult(date);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A failure that is not a RetrofitException reaches handleError as null.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UPDATE_TEST");
                }));
    }
}
