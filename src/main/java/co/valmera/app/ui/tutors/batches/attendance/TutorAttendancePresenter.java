/*
 * Fetches a batch's attendance days on the io scheduler and delivers them on the ui scheduler to
 * the attached view, cut to the day and sorted newest first. Failures go to the shared error
 * handling. It also compares an owner id with the signed-in tutor's id.
 */
package co.valmera.app.ui.tutors.batches.attendance;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/** Loads the days a batch's attendance was taken, and says whether the tutor owns the batch. */
public class TutorAttendancePresenter<V extends TutorAttendanceView> extends BasePresenter<V> {

    @Inject
    public TutorAttendancePresenter(DataManager dataManager,
                                    SchedulerProvider schedulerProvider,
                                    CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public boolean isBatchOwner(int ownerId) {
        // An owner id of -1 never matches, even when the stored tutor id is also -1; owner 42 with
        // tutor 42 gives true.
        return ownerId != -1 && ownerId == getDataManager().getTutorId();
    }

    public void fetchAttendanceDates(int batchId) {
        // Expects the view to be attached; the spinner is shown before subscribing and hidden in
        // both callbacks.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getBatchAttendanceDates(batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A result that arrives after the view has left is dropped, and the spinner is
                    // not touched.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    ArrayList<String> dates = new ArrayList<>();
                    if (response.getAttendanceHistoryDatesList() != null) {
                        for (String date : response.getAttendanceHistoryDatesList()) {
                            // Only the day part is kept (the API may send a full time).
                            if (date != null && date.length() >= 10) {
                                // Example: 2024-03-05T10:00:00 becomes 2024-03-05; null entries
                                // and entries shorter than ten characters are skipped.
                                dates.add(date.substring(0, 10));
                            }
                        }
                    }
                    // yyyy-MM-dd strings sort in date order, so reversing puts the newest first:
                    // 2024-03-05 comes before 2024-02-28. Two entries for the same day are both
                    // kept.
                    Collections.sort(dates, Collections.reverseOrder());
                    getView().onAttendanceDatesLoaded(dates);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // An error that is not a RetrofitException reaches handleError as null.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_ATTENDANCE_DATES");
                }));
    }
}
