/*
 * Turns the event form's input into JSON requests. createEvent collects the codes of the selected
 * batches and sends nothing when none are picked, while updateEvent sends the event id, name, date
 * and SMS flag. Each request shows the loader first. If the view is still attached, it then hides
 * the loader and either reports success or passes the error on, tagged with the call. Batches come
 * from fetchBatches, and isPastTime lets the form reject times that have already started.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Creates and updates timetable events, loads the batches they can be for, and checks picked
 * times against the clock (also for enquiry follow-ups).
 */
public class TimeValidator<V extends EnquiryTimeChecker> extends BasePresenter<V> {

    @Inject
    public TimeValidator(DataManager dataManager,
                         SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void onAttach(V view) {
        super.onAttach(view);
        // Screen tracking runs on every attach, after the base class has attached the view.
        view.trackScreenView();
    }

    /** The names of the selected batches, comma separated. */
    public String getBatchNamesText(ArrayList<BatchBaseModel> batches) {
        // Only selected batches count, and the separator goes between names. With A, B and C,
        // where A and C are selected, the text is "A, C"; a null list or nothing selected gives an
        // empty text.
        StringBuilder names = new StringBuilder();
        if (batches != null) {
            for (BatchBaseModel batch : batches) {
                if (!batch.isSelected()) {
                    continue;
                }
                if (names.length() > 0) names.append(", ");
                names.append(batch.getName());
            }
        }
        return names.toString();
    }

    /** Whether hour:minute on the calendar's day is already past. */
    public boolean isPastTime(Calendar day, int hour, int minute) {
        return isBeforeCurrentTime(day, hour, minute);
    }

    public boolean isBeforeCurrentTime(Calendar day, int hour, int minute) {
        // Works on a clone so the caller's calendar keeps its own time.
        Calendar picked = (Calendar) day.clone();
        picked.set(Calendar.HOUR_OF_DAY, hour);
        picked.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so the current minute counts as past once it has
        // begun. At 10:30:20, picking 10:30 returns true, while 10:31 returns false.
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.before(Calendar.getInstance());
    }

    public void fetchBatches() {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getTutorBatches()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A missing model or list becomes an empty list, so the view always receives a
                    // list.
                    getView().onBatchesFetched(response.getBatchesModel() == null || response.getBatchesModel().getBatchesList() == null
                            ? new ArrayList<>() : response.getBatchesModel().getBatchesList());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_BATCHES");
                }));
    }

    /** date is the event's day and time in the app's date format; only selected batches count. */
    public void createEvent(String name, ArrayList<BatchBaseModel> batches, String date, boolean sendSms) {
        JsonArray batchCodes = new JsonArray();
        if (batches != null) {
            for (BatchBaseModel batch : batches) {
                if (batch.isSelected()) {
                    batchCodes.add(batch.getBatchCode());
                }
            }
        }
        // With no selected batch the view is told and nothing is sent. The loader was never shown,
        // so there is nothing to hide.
        if (batchCodes.size() == 0) {
            getView().onNoBatchSelected();
            return;
        }
        JsonObject event = new JsonObject();
        event.addProperty("name", name);
        event.addProperty("date", date);
        event.addProperty("sendSms", sendSms);
        // One request carries every selected batch code.
        event.add("batchCodes", batchCodes);

        getView().showLoading();
        compositeDisposable().add(getDataManager().createTimetableEvent(event)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // isMultipleBatch comes from the codes sent: two selected batches give true,
                    // one gives false.
                    getView().onEventCreated(sendSms, batchCodes.size() > 1);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_CREATE_EVENT");
                }));
    }

    /**
     * No batch codes are sent here, only the event's id, name, date and SMS flag.
     */
    public void updateEvent(int eventId, String date, String name, boolean sendSms) {
        JsonObject event = new JsonObject();
        event.addProperty("eventId", eventId);
        event.addProperty("name", name);
        event.addProperty("date", date);
        event.addProperty("sendSms", sendSms);

        getView().showLoading();
        compositeDisposable().add(getDataManager().updateTimetableEvent(event)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onEventUpdated();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UPDATE_EVENT");
                }));
    }
}
