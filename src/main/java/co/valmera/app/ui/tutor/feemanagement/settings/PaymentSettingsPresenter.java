/*
 * Loads and changes the fee settings of the tutor in scope and asks for EzCred leads. The view is
 * reached through onFeeSettingsLoaded, onFeeSettingsFailed and handleLeadResponse.
 * fetchFeeSettings also caches the tax rate in the data manager, where RecordPaymentPresenter
 * looks for it before fetching its own. After a successful status change, updateEzEmiStatus
 * reloads the settings, so the view shows what the server now holds. Responses that arrive after
 * the view detaches are dropped.
 */
package co.valmera.app.ui.tutor.feemanagement.settings;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The payment settings hub: the fee settings of the tutor in scope (a payment caretaker's tutor,
 * else the user), turning EzCred easy EMI on or off, and asking EzCred for a lead. The token
 * arguments are the session's access token, which the data manager sends itself.
 */
public class PaymentSettingsPresenter<V extends MvpView> extends BasePresenter<V> {

    @Inject
    public PaymentSettingsPresenter(DataManager dataManager,
                                    SchedulerProvider schedulerProvider,
                                    CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public String getToken() {
        return getDataManager().getAccessToken();
    }

    /**
     * Always the logged-in user's id, even when requests are scoped to a caretaker's tutor.
     */
    public int getTutorId() {
        return getDataManager().getUserId();
    }

    /** The user runs their own tutoring (not a faculty or caretaker account). */
    public boolean isOwner() {
        return isTutor() && !isFaculty();
    }

    /** The view gets onFeeSettingsLoaded, or onFeeSettingsFailed when they can't be had. */
    public void fetchFeeSettings(String token) {
        // -1 means the user is no caretaker; the tutor id is then sent as null.
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        getView().showLoading();
        compositeDisposable().add(getDataManager().getFeeSettings(token, caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Settings missing from the response count as a failure, and the cached tax is
                    // left as it was.
                    if (response.getFeeSettings() == null) {
                        getView().onFeeSettingsFailed();
                        return;
                    }
                    // Overwrites the cached rate, so screens that read it, such as recording a
                    // payment, see the server's current rate.
                    getDataManager().setTax(response.getFeeSettings().getTax());
                    getView().onFeeSettingsLoaded(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_SETTINGS");
                    getView().onFeeSettingsFailed();
                }));
    }

    /** status: EasyEmiStatus.ON or OFF; the settings are loaded again afterwards. */
    public void updateEzEmiStatus(int feeSettingsId, int status, String token) {
        JsonObject body = new JsonObject();
        // The settings row is named by its id. The caretaker's tutor id is added only for a
        // caretaker; otherwise the key is left out rather than sent as null, unlike in
        // fetchFeeSettings.
        body.addProperty("id", feeSettingsId);
        body.addProperty("ezEMIAvailable", status);
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        if (caretakerTutorId != -1) {
            body.addProperty("caretakerTutorId", caretakerTutorId);
        }
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateFeeSettings(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Reloading refreshes the view and the cached tax from the server instead of
                    // taking the sent status as applied.
                    fetchFeeSettings(token);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // On failure nothing is reloaded and no failure callback fires, so the view
                    // keeps the settings it last showed.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_EZ_EMI_STATUS");
                }));
    }

    /** Asks EzCred for a lead (for the organisation when studentId is null) and opens its link. */
    public void createLead(Integer studentId) {
        JsonObject body = new JsonObject();
        // Gson writes a null Integer as JSON null, so the studentId key is always present.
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
                    // The whole response is handed over; reading the link from it is left to the
                    // view.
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
