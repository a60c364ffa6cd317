/*
 * Loads the option lists of three enquiry filters, either all together or one at a time, and
 * passes each to the filter view. Every request goes through filter, which adds the saved tutor as
 * caretaker only when it is someone other than the signed-in user. Each reply goes through list,
 * which turns a missing payload into an empty list. Loading is shown for the whole request, and
 * every failure ends in onError. Replies that come after the view has detached are ignored.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.GetTutorResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The options of the enquiry filters that come from the enquiries of the tutor chosen on the
 * enquiries list: their classes and subjects, their sources, and the assignees.
 */
public class PresenterContract<V extends EnquiryFilterView> extends BasePresenter<V> {

    @Inject
    public PresenterContract(DataManager dataManager,
                             SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** All three at once; the filters left without options are hidden. */
    public void fetchAllFilters() {
        // Loading stays on until the combined result or the first error arrives.
        getView().showLoading();
        // zip waits for all three replies. If any request fails, onError runs once and none of the
        // lists is shown.
        compositeDisposable().add(Observable.zip(filter("subjects"), filter("sources"), filter("assignees"),
                (subjects, sources, assignees) -> {
                    ArrayList<ArrayList<NameId>> all = new ArrayList<>();
                    // The order here fixes the indices read below: 0 is subjects, 1 is sources and
                    // 2 is assignees.
                    all.add(list(subjects));
                    all.add(list(sources));
                    all.add(list(assignees));
                    return all;
                })
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(all -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // All three lists are shown, even empty ones, and hideEmptyFilters then hides
                    // those without options.
                    getView().showClassSubjects(all.get(0));
                    getView().showSources(all.get(1));
                    getView().showAssignedTo(all.get(2));
                    getView().hideEmptyFilters();
                }, this::onError));
    }

    public void fetchClassSubjects() {
        getView().showLoading();
        compositeDisposable().add(filter("subjects")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // An empty list hides the filter rather than showing it blank.
                    if (list(response).isEmpty()) getView().hideClassSubjects();
                    else getView().showClassSubjects(list(response));
                }, this::onError));
    }

    public void fetchSources() {
        getView().showLoading();
        compositeDisposable().add(filter("sources")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (list(response).isEmpty()) getView().hideSources();
                    else getView().showSources(list(response));
                }, this::onError));
    }

    public void fetchAssignees() {
        getView().showLoading();
        compositeDisposable().add(filter("assignees")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    if (list(response).isEmpty()) getView().hideAssignedTo();
                    else getView().showAssignedTo(list(response));
                }, this::onError));
    }

    private Observable<GetTutorResponse> filter(String type) {
        int tutorId = getDataManager().getEnquiryTutorId();
        // Same rule as the history screen: -1 or the signed-in user's own id sends null. Example:
        // signed in as 12 with 40 saved, 40 is sent.
        return getDataManager().getEnquiryFilter(type, tutorId == -1 || tutorId == getDataManager().getUserId() ? null : tutorId);
    }

    private static ArrayList<NameId> list(GetTutorResponse response) {
        // A missing data object or list becomes a new empty list, so callers never see null.
        return response.getData() == null || response.getData().getList() == null
                ? new ArrayList<>() : response.getData().getList();
    }

    private void onError(Throwable error) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // All filter requests report under one error key, whichever list failed.
        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ENQUIRY_FILTERS");
    }
}
