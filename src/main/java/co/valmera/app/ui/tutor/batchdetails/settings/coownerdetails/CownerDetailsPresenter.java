/*
 * Sends add and remove requests for a batch's co-owner and for the payment, enquiry and assignee
 * caretaker kinds to the DataManager, and reports each success to the view through its own
 * callback. Every add builds its JSON body with person, which prefixes the mobile with
 * COUNTRY_CODE. Every request goes through call, which shows the loading indicator, subscribes on
 * the io scheduler, delivers on the ui scheduler and registers the subscription in the shared
 * CompositeDisposable. A result that arrives after the view has detached is dropped without hiding
 * the indicator or calling back.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.AddCoownerResponse;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Adds a batch's faculty, the organisation's payment and enquiry caretakers and enquiry assignees
 * (by name and 10-digit mobile), and removes them again.
 */
public class CownerDetailsPresenter<V extends CownerDetailsView> extends BasePresenter<V> {

    /**
     * Prepended to the typed mobile as it is, with no separator: "9876543210" is sent as
     * "919876543210".
     */
    private static final String COUNTRY_CODE = "91";

    @Inject
    public CownerDetailsPresenter(DataManager dataManager,
                        SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void createCoOwner(String batchCode, String name, String mobile) {
        JsonObject body = person(name, mobile);
        // Only the co-owner body carries batchCode; the caretaker bodies hold just name and
        // mobile, and their kind goes as the first argument to addCaretaker instead.
        body.addProperty("batchCode", batchCode);
        call(getDataManager().addBatchCoowner(body), "API_ADD_COOWNER", response -> {
            getView().onCoOwnerAdded();
            // The response's data is handed on as the created faculty's NameId, and only after
            // onCoOwnerAdded has run.
            getView().onCoOwnerDetailsAdded(response.getData());
        });
    }

    public void createCaretaker(String name, String mobile) {
        call(getDataManager().addCaretaker("payment", person(name, mobile)), "API_ADD_CARETAKER",
                response -> getView().onCaretakerAdded());
    }

    public void createEnquiryCaretaker(String name, String mobile) {
        call(getDataManager().addCaretaker("enquiry", person(name, mobile)), "API_ADD_ENQUIRY_CARETAKER",
                response -> getView().onEnquiryCaretakerAdded());
    }

    public void createAssignee(String name, String mobile) {
        call(getDataManager().addCaretaker("assignee", person(name, mobile)), "API_ADD_ASSIGNEE",
                response -> getView().onAssigneeAdded());
    }

    public void deleteCoOwner(int batchId, int tutorId) {
        call(getDataManager().deleteBatchCoowner(batchId, tutorId), "API_DELETE_COOWNER", response -> {
            // A co-owner removal reports through two callbacks, always in this order.
            getView().onCoOwnerDeleted();
            getView().onFacultyDeleted();
        });
    }

    public void deleteCaretaker(int tutorId) {
        call(getDataManager().deleteCaretaker("payment", tutorId), "API_DELETE_CARETAKER",
                response -> getView().onPaymentCaretakerDeleted());
    }

    public void deleteEnquiryCaretaker(int tutorId) {
        call(getDataManager().deleteCaretaker("enquiry", tutorId), "API_DELETE_ENQUIRY_CARETAKER",
                response -> getView().onEnquiryCaretakerDeleted());
    }

    private static JsonObject person(String name, String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobile", COUNTRY_CODE + mobile);
        return body;
    }

    /**
     * Shared runner for every request here. apiTag names the call for handleError, which receives
     * the error only when it is a RetrofitException and null otherwise.
     */
    private <T extends BaseResponseModel> void call(Observable<T> request, String apiTag, Consumer<T> onSuccess) {
        getView().showLoading();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Once the view has detached, neither the indicator nor the success callback
                    // is touched.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    onSuccess.accept(response);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
                }));
    }
}
