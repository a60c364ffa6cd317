/*
 * Sends an edited enquiry to the server and, once it is saved, hands the same enquiry object back
 * to the view. The body is the enquiry turned into JSON by Gson, less two keys. The caretaker
 * tutor is added only when the enquiry is not the signed-in user's. getSelectedUserId and
 * getLoggedInUserId give the screen the two ids it needs to tell those cases apart.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Saving an edited enquiry of the tutor chosen on the enquiries list.
 */
public class EnquiryEditPresenter<V extends EnquiryEditView> extends BasePresenter<V> {

    @Inject
    public EnquiryEditPresenter(DataManager dataManager,
                                SchedulerProvider schedulerProvider,
                                CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor whose enquiries are shown (saved by the enquiries list). */
    public int getSelectedUserId() {
        return getDataManager().getEnquiryTutorId();
    }

    public int getLoggedInUserId() {
        return getDataManager().getUserId();
    }

    /** caretakerTutorId: the tutor the enquiry belongs to, -1 for the signed-in user. */
    public void updateEnquiry(Enquiry enquiry, int caretakerTutorId) {
        // The keys are the Enquiry fields as Gson names them, so the two removals below only take
        // effect for keys under exactly these names.
        JsonObject body = new Gson().toJsonTree(enquiry).getAsJsonObject();
        body.remove("selected");
        body.remove("enquiryActivities");
        // With -1 the key is left out of the body altogether.
        if (caretakerTutorId != -1) {
            body.addProperty("caretakerTutorId", caretakerTutorId);
        }
        // The loader stays on until either callback runs with the view still attached.
        getView().showLoading();
        compositeDisposable().add(getDataManager().updateEnquiry(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The view gets the local edited object, not anything read from the response.
                    getView().finishWithEnquiry(enquiry);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UPDATE_ENQUIRY");
                }));
    }
}
