/*
 * Every addition takes the same path: build a countryCode-and-contacts body from the view's
 * calling code, add the one key that names the target, show loading, and run the request on the io
 * scheduler with results on the ui scheduler. Batch students have their own subscription because
 * the server answers with a students list, which goes to returnAddedStudents. All other additions
 * share add, which passes null there instead and records any faculty or caretaker the server
 * created.
 */
package co.valmera.app.ui.tutor.batch.students.addstudent.contract;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.AddCoownerResponseV2;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

/**
 * Sends picked or typed contacts to the server as students of the view's batch, a student's
 * parent, a batch's or course's faculty, or caretakers; remembers the faculty and caretakers the
 * server created.
 */
public class ViewPresenter<V extends AddStudentView> extends BasePresenter<V> {

    /**
     * Grows by at most one entry per successful add call and is never cleared here, so it gathers
     * everything added while this presenter lives.
     */
    private final ArrayList<NameId> addedNameIds = new ArrayList<>();

    @Inject
    public ViewPresenter(DataManager dataManager,
                         SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The faculty or caretakers created by this screen, as tutor id and name. */
    public ArrayList<NameId> getAddedNameIds() {
        return addedNameIds;
    }

    public void addStudents(ArrayList<ContactModel> contacts) {
        JsonObject body = contacts(getView().getUserIdentifier(), contacts);
        body.addProperty("batchCode", getView().getBatchCode());
        getView().showLoading();
        compositeDisposable().add(getDataManager().addBatchStudents(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A response that arrives after the view detached is dropped, hideLoading
                    // included, since there is no attached screen to update.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().trackStudentAddToBatch();
                    getView().returnAddedStudents(response.getStudentsList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors of other types reach handleError as null, along with the endpoint
                    // tag.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ADD_STUDENTS");
                }));
    }

    public void addParent(ContactModel contact, int studentId) {
        // The single parent goes into a one-element list so it uses the same contacts body as the
        // other requests.
        ArrayList<ContactModel> parent = new ArrayList<>();
        parent.add(contact);
        JsonObject body = contacts(getView().getUserIdentifier(), parent);
        body.addProperty("studentId", studentId);
        add(getDataManager().addStudentParent(body), "API_ADD_PARENT", () -> getView().trackParentAdd());
    }

    public void addFacultyToBatch(ArrayList<ContactModel> contacts, int batchId) {
        JsonObject body = contacts(getView().getUserIdentifier(), contacts);
        body.addProperty("batchId", batchId);
        add(getDataManager().addFaculty(body), "API_ADD_FACULTY", () -> getView().trackFacultyAdded());
    }

    /**
     * Same endpoint as addFacultyToBatch; only the courseId key, in place of batchId, names the
     * target.
     */
    public void addFacultyToCourse(ArrayList<ContactModel> contacts, int courseId) {
        JsonObject body = contacts(getView().getUserIdentifier(), contacts);
        body.addProperty("courseId", courseId);
        add(getDataManager().addFaculty(body), "API_ADD_FACULTY", () -> getView().trackFacultyAdded());
    }

    public void addPaymentCaretakers(ArrayList<ContactModel> contacts) {
        // The first argument, payment or enquiry, is the only difference between the two caretaker
        // requests; both share one error tag.
        add(getDataManager().addCaretakers("payment", contacts(getView().getUserIdentifier(), contacts)), "API_ADD_CARETAKERS",
                () -> getView().trackPaymentCaretakerAdd());
    }

    public void addEnquiryCaretakers(ArrayList<ContactModel> contacts) {
        add(getDataManager().addCaretakers("enquiry", contacts(getView().getUserIdentifier(), contacts)), "API_ADD_CARETAKERS",
                () -> getView().trackEnquiryCaretakerAdd());
    }

    /** {"countryCode": ..., "contacts": [{"name", "mobile"}]}, the body of the add-contacts requests. */
    public static JsonObject contacts(String countryCode, ArrayList<ContactModel> contacts) {
        // Example: calling code "91" and one contact with name n and mobile m give
        // {"countryCode":"91","contacts":[{"name":"n","mobile":"m"}]}. An empty list gives
        // "contacts": [].
        JsonArray list = new JsonArray();
        for (ContactModel contact : contacts) {
            JsonObject item = new JsonObject();
            item.addProperty("name", contact.getName());
            item.addProperty("mobile", contact.getMobile());
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("countryCode", countryCode);
        body.add("contacts", list);
        return body;
    }

    /**
     * Each caller passes its own tracking call as the Action and shares the loading, error and
     * result handling.
     */
    private void add(Observable<AddCoownerResponseV2> request, String apiTag, Action track) {
        getView().showLoading();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Only a response whose data has a non-null coownersDataAddedNow adds to
                    // addedNameIds; the tracking call and returnAddedStudents run either way.
                    if (response.getData() != null && response.getData().getCoownersDataAddedNow() != null) {
                        addedNameIds.add(response.getData().getCoownersDataAddedNow());
                    }
                    track.run();
                    // null here means there is no list of students who were already in the batch.
                    getView().returnAddedStudents(null);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
                }));
    }
}
