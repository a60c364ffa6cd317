/*
 * Backs the fee structure editor with four server calls through the data manager: the tutor's
 * batches, the fee settings, an EzCred EMI status update and an EzCred lead. Each call shows
 * loading, runs on the io scheduler, returns on the ui scheduler and is held in the shared
 * composite disposable. Results are dropped if the view has been detached. Loading the settings
 * also stores the tax rate in the data manager. A successful EMI status update is followed by a
 * fresh settings load.
 */
package co.valmera.app.ui.tutor.feemanagement.structure;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The fee structure editor: the tutor's batches to pick from, the fee settings (tax, EzCred EMI),
 * turning EzCred EMI on and asking for an EzCred lead. The token arguments are the session's
 * access token, which the data manager sends itself.
 */
public class FeeStructurePresenter<V extends FeeStructureView> extends BasePresenter<V> {

    @Inject
    public FeeStructurePresenter(DataManager dataManager,
                                 SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public String getAccessToken() {
        return getDataManager().getAccessToken();
    }

    /** "Batch A, Batch B". */
    public String getBatchNames(ArrayList<BatchBaseModel> batches) {
        // The separator goes only between entries: a list holding only Batch A gives Batch A, and
        // an empty list gives nothing.
        StringBuilder names = new StringBuilder();
        for (BatchBaseModel batch : batches) {
            if (names.length() > 0) names.append(", ");
            names.append(batch.getName());
        }
        return names.toString();
    }

    public void fetchBatches(String token) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getTutorBatches()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without a batches model hides loading but calls nothing else on
                    // the view.
                    if (response.getBatchesModel() != null) {
                        getView().onBatchesLoaded(response.getBatchesModel());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCHES");
                }));
    }

    /** The settings of the caretaker tutor in scope (or the signed-in tutor's). */
    public void fetchFeeSettings(String token) {
        // The caretaker id is read before the request. -1, meaning no caretaker tutor, is sent as
        // null.
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeSettings(token, caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(feeSettingsModel -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (feeSettingsModel.getFeeSettings() != null) {
                        // The tax is stored before onTaxValueLoaded, so a tax lookup made inside
                        // that callback sees the new rate.
                        getDataManager().setTax(feeSettingsModel.getFeeSettings().getTax());
                        getView().onTaxValueLoaded();
                    }
                    // This is called even when the response holds no settings, so the view
                    // receives a model whose getFeeSettings() may be null.
                    getView().onFeeSettingsLoaded(feeSettingsModel);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_SETTINGS");
                }));
    }

    /** status is EzEmiStatus.ENABLED or DISABLED; the settings are loaded again afterwards. */
    public void updateEzEmiStatus(int feeSettingsId, int status, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("id", feeSettingsId);
        body.addProperty("ezEMIAvailable", status);
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateFeeSettings(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Reloading after success shows loading a second time and refreshes both the
                    // stored tax and the view's settings. If the update fails, nothing is
                    // reloaded.
                    fetchFeeSettings(token);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_EZ_EMI_STATUS");
                }));
    }

    /** Asks EzCred for a lead (for the organisation when studentId is null) and opens its link. */
    public void onLearnMoreClicked(Integer studentId) {
        JsonObject body = new JsonObject();
        // Gson adds a null studentId to the object as a JSON null rather than leaving the key out.
        body.addProperty("studentId", studentId);
        getView().showLoading();
        compositeDisposable().add(getDataManager().createEzCreditLead(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().handleLeadResponse(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_EZ_CREDIT_LEAD");
                }));
    }
}
