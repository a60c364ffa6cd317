/*
 * Fetches the batch settings and subjects that a new test needs, then posts the test and returns
 * it with its server id. Work runs on the io scheduler and results arrive on the ui scheduler.
 * Each request is added to the shared CompositeDisposable, and every callback checks
 * isViewAttached before touching the view, so a reply that arrives after detaching is dropped.
 * Failures go to handleError with a tag naming the request, passing the error when it is a
 * RetrofitException and null otherwise.
 */
package co.valmera.app.ui.tutor.createtest;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads what creating a test needs from the batch (its owners' settings and its subjects) and
 * assigns the finished test to the batch.
 */
public class CreateTestPresenter<V extends CreateTestView> extends BasePresenter<V> {

    @Inject
    public CreateTestPresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public int getUserId() {
        return getDataManager().getUserId();
    }

    public String getUserName() {
        return getDataManager().getName();
    }

    /**
     * Runs quietly, without the loading indicator. A reply whose batch settings are null is
     * ignored, so checkCoownerAccess is only reached with settings present.
     */
    public void loadBatchSettings(String batchCode) {
        compositeDisposable().add(getDataManager().getBatchSettings(batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached() && response.getBatchSettings() != null) {
                        getView().checkCoownerAccess(response.getBatchSettings());
                    }
                }, error -> {
                    if (isViewAttached()) {
                        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_SETTINGS");
                    }
                }));
    }

    public void loadBatchSubjects(int batchId, int courseId) {
        // getView() is called here with no attach check, so a view must be attached when this
        // runs. A null data block or null list reaches setSubjects as an empty list.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getBatchSubjects(batchId, courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().setSubjects(response.getData() == null || response.getData().getList() == null
                            ? new ArrayList<>() : response.getData().getList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCH_SUBJECTS");
                }));
    }

    public void createTest(TestBaseModel test) {
        // Gson serialises every field of the test into the request body, so the server receives
        // the model exactly as it stands at the moment of the call.
        JsonObject body = new Gson().toJsonTree(test).getAsJsonObject();
        getView().showLoading();
        compositeDisposable().add(getDataManager().createTest(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A reply without the createTest block counts as a failure and is reported
                    // under the same tag as a network error.
                    if (response.getCreateTest() == null) {
                        handleError(null, null, "API_CREATE_TEST");
                        return;
                    }
                    // The server's batchTestId is written into the same test object before
                    // trackTestCreated and onTestReady run, so both see the assigned id.
                    test.setBatchTestId(response.getCreateTest().getBatchTestId());
                    getView().trackTestCreated(test);
                    getView().onTestReady(test);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_CREATE_TEST");
                }));
    }
}
