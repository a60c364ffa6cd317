/*
 * Sends new enquiries and enquiry assignments for either the signed-in user or the tutor chosen on
 * the enquiries list. The tutor id saved by that list decides which. When it is -1 or equals the
 * user's own id, requests carry no caretaker tutor; otherwise that tutor's id is added. Each
 * request shows loading, runs on the io scheduler and answers on the ui scheduler. A result is
 * skipped once the view has detached, and a failure goes to handleError with a per-API tag.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Adding an enquiry for the tutor chosen on the enquiries list, and assigning enquiries to one of
 * the organisation's assignees.
 */
public class EnquiryPresenter<V extends EnquiryView> extends BasePresenter<V> {

    @Inject
    public EnquiryPresenter(DataManager dataManager,
                            SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor whose enquiries are shown (saved by the enquiries list). */
    public int getSelectedIndex() {
        return getDataManager().getEnquiryTutorId();
    }

    /** The signed-in user: when selected, the enquiry is the user's own (no caretaker tutor). */
    public int getDefaultIndex() {
        return getDataManager().getUserId();
    }

    /** Only the organisation's own tutors (not faculty accounts) add assignees. */
    public boolean canAddNew() {
        return isTutor() && !isFaculty();
    }

    /** caretakerTutorId: the tutor the enquiry is added for, -1 for the signed-in user. */
    public void addEnquiry(Enquiry enquiry, int caretakerTutorId) {
        // The whole enquiry is serialised by Gson, then its selection flag, activity list and id
        // are removed from the body before it is sent.
        JsonObject body = new Gson().toJsonTree(enquiry).getAsJsonObject();
        body.remove("selected");
        body.remove("enquiryActivities");
        body.remove("id");
        // -1 means the enquiry is the user's own, so no caretakerTutorId key is added; any other
        // value, e.g. 57, adds caretakerTutorId 57.
        if (caretakerTutorId != -1) {
            body.addProperty("caretakerTutorId", caretakerTutorId);
        }
        getView().showLoading();
        compositeDisposable().add(getDataManager().addEnquiry(body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Tracking runs only after a successful add, and before the screen closes.
                    getView().trackScreen();
                    getView().finishWithSuccess();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ADD_ENQUIRY");
                }));
    }

    /** The assignees enquiries can be given to. */
    public void loadItems() {
        int tutorId = getSelectedIndex();
        getView().showLoading();
        // Null for the tutor asks for the user's own assignees. A saved id equal to
        // getDefaultIndex() or -1 gives null, while another tutor's id is passed as it is.
        compositeDisposable().add(getDataManager().getEnquiryFilter("assignees",
                tutorId == -1 || tutorId == getDefaultIndex() ? null : tutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response with no data or no list shows an empty list instead of failing.
                    ArrayList<NameId> items = response.getData() == null || response.getData().getList() == null
                            ? new ArrayList<>() : response.getData().getList();
                    getView().onItemsLoaded(items);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ASSIGNEES");
                }));
    }

    /**
     * Assigns the enquiries the JSON selects (selectedArray, or all matching the filters but
     * deSelectedArray when isAllSelected) to the assignee in "assignedTo".
     */
    public void assignLead(JsonObject assignment) {
        int tutorId = getSelectedIndex();
        // Same rule as loadItems: the caretaker key is added only for another tutor. The JSON
        // passed in is changed in place.
        if (tutorId != -1 && tutorId != getDefaultIndex()) {
            assignment.addProperty("caretakerTutorId", tutorId);
        }
        getView().showLoading();
        compositeDisposable().add(getDataManager().assignEnquiries(assignment)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The server's message is shown before the screen closes.
                    getView().showToast(response.getMessage());
                    getView().finishWithSuccess();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ASSIGN_LEAD");
                }));
    }
}
