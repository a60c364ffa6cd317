/*
 * Fetches the history of one enquiry and hands it to the view, and formats the API's history times
 * for display. loadHistory reads the tutor saved by the enquiries list and sends it as caretaker
 * only when it is another tutor. It shows a loader until the request ends, whether it succeeds or
 * fails. The request runs on the io scheduler and its result is handled on the ui scheduler. The
 * result is dropped if the view has gone by then.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads one enquiry's history. The enquiry belongs to the tutor chosen on the enquiries list; when
 * that is the signed-in user (or none is chosen) no caretaker tutor is sent.
 */
public class EnquiryHistoryPresenter<V extends EnquiryHistoryView> extends BasePresenter<V> {

    /** How history times are sent by the API. */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Inject
    public EnquiryHistoryPresenter(DataManager dataManager,
                                   SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void loadHistory(int enquiryId) {
        int tutorId = getDataManager().getEnquiryTutorId();
        // -1 means no tutor was chosen. For example, signed in as 12: a saved 12 or -1 gives null,
        // and a saved 40 sends 40.
        Integer caretakerTutorId = tutorId == -1 || tutorId == getDataManager().getUserId() ? null : tutorId;
        getView().showLoading();
        compositeDisposable().add(getDataManager().getEnquiryHistory(enquiryId, caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The request may finish after the screen is gone, and then nothing is
                    // touched.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A reply without a list still reaches the view, as a new empty list.
                    getView().onHistoryLoaded(response.getEnquiryHistoryList() == null
                            ? new ArrayList<>() : response.getEnquiryHistoryList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // An error that is not a RetrofitException reaches handleError as null.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ENQUIRY_HISTORY");
                }));
    }

    /** A history time shown as date and time, e.g. "05 Mar 2024, 04:30 PM". */
    public String formatTime(String time) {
        // A null time gives an empty string without calling the formatter.
        return time == null ? "" : StringUtils.formatDate(time, API_DATE_FORMAT, "dd MMM yyyy, hh:mm a");
    }
}
