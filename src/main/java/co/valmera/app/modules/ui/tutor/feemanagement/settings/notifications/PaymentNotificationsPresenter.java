/*
 * Sends the fee-settings notification choices to the server and reports the outcome to the
 * attached view. getRequestScope turns the stored caretaker tutor id into the tutorId that
 * updateFeeSettings puts in the body, so a caller reads the scope first and then saves. The
 * request runs on the io scheduler and the results come back on the ui scheduler. The subscription
 * is held in the presenter's CompositeDisposable.
 */
package co.valmera.app.modules.ui.tutor.feemanagement.settings.notifications;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.settings.FeeSettings;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Saves the fee settings' reminder choices for the tutor in scope: the caretaker tutor being
 * managed, or the signed-in tutor (scope null).
 */
public class PaymentNotificationsPresenter<V extends PaymentNotificationsView> extends BasePresenter<V> {

    @Inject
    public PaymentNotificationsPresenter(DataManager dataManager,
                                         SchedulerProvider schedulerProvider,
                                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public Integer getRequestScope() {
        int caretakerTutorId = getDataManager().getCaretakerTutorId();
        // -1 means no caretaker tutor is selected: a stored id of 42 gives 42, and a stored -1
        // gives null.
        return caretakerTutorId == -1 ? null : caretakerTutorId;
    }

    public void updateFeeSettings(FeeSettings feeSettings, Integer tutorId) {
        JsonObject body = new JsonObject();
        body.add("notifications", new Gson().toJsonTree(feeSettings.getNotifications()));
        // A null tutorId becomes a JsonNull member of the object instead of being left out.
        body.addProperty("caretakerTutorId", tutorId);
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateFeeSettings(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Either callback may arrive after the view has detached; both return early
                    // then, so no view method runs on a detached view.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onSettingsSaved();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_FEE_NOTIFICATIONS");
                }));
    }
}
