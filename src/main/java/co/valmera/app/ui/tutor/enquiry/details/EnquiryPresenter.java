/*
 * Runs every request of the enquiry details screen and the date helpers it needs. Requests go
 * through call, which shows loading, subscribes on io, observes on ui, hides loading and hands the
 * response to a success callback; failures go to onError with an API tag. Both ignore results once
 * the view has detached. The caretaker tutor reaches the server in one of two ways: as a nullable
 * argument built by caretaker, or as a caretakerTutorId key added by putTutor. Both leave it out
 * for -1. Marking an activity reloads the activity list, while every other success is reported
 * straight to the view.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.StringUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * One enquiry of the tutor chosen on the enquiries list: its activities, status, deletion, and
 * making the enquirer a student of the tutor's batches. The tutorId arguments are the caretaker
 * tutor the enquiry belongs to, -1 for the signed-in user's own.
 */
public class EnquiryPresenter<V extends EnquiryDetailsView> extends BasePresenter<V> {

    /** How enquiry times are sent and received. */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Inject
    public EnquiryPresenter(DataManager dataManager,
                            SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The tutor whose enquiries are shown (saved by the enquiries list). */
    public int getTutorId() {
        return getDataManager().getEnquiryTutorId();
    }

    /** The signed-in user: when getTutorId is this, the enquiry is the user's own. */
    public int getNoTutorId() {
        return getDataManager().getUserId();
    }

    /** A time of the API shown as a date, e.g. "05 Mar 2024". */
    public String formatDate(String time, String format) {
        return StringUtils.formatDate(time, format, "dd MMM yyyy");
    }

    /** A time of the API shown as a time of day, e.g. "04:30 PM". */
    public String formatTime(String time, String format) {
        return StringUtils.formatDate(time, format, "hh:mm a");
    }

    /** The day of calendar at hour:minute is earlier than now. */
    public boolean isTimeBeforeNow(Calendar calendar, int hour, int minute) {
        // Cloned so the caller's calendar keeps its own hour and minute.
        Calendar time = (Calendar) calendar.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so picking 16:30 at 16:30:20 gives true: the chosen
        // time is taken as 16:30:00.000.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.before(Calendar.getInstance());
    }

    /** The calendar's time as the API takes it. */
    public String formatCalendar(Calendar calendar) {
        // The quoted 'Z' in API_DATE_FORMAT is only literal text in the pattern, so any zone
        // conversion is left to StringUtils.formatApiDate.
        return StringUtils.formatApiDate(calendar.getTime(), API_DATE_FORMAT);
    }

    public void loadEnquiryActivities(int enquiryId, int tutorId) {
        getView().showLoading();
        // The tutor is passed as a nullable argument, with -1 becoming null.
        compositeDisposable().add(getDataManager().getEnquiryActivities(enquiryId, caretaker(tutorId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().displayActivityData(response);
                }, error -> onError(error, "API_ENQUIRY_ACTIVITIES")));
    }

    /** A follow-up (call, demo, counselling) at the activity's end time. */
    public void addEnquiryActivity(int enquiryId, EnquiryActivity activity, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("enquiryId", enquiryId);
        body.addProperty("type", activity.getType());
        // Only the activity's end time is sent, under the key time.
        body.addProperty("time", activity.getEndTime());
        putTutor(body, tutorId);
        call(getDataManager().addEnquiryActivity(body), "API_ADD_ENQUIRY_ACTIVITY",
                response -> getView().onActivityAddedToEnquiry());
    }

    /** status: "done" or "missed". */
    public void markActivity(int enquiryId, int activityId, String status, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("enquiryId", enquiryId);
        body.addProperty("activityId", activityId);
        body.addProperty("status", status);
        putTutor(body, tutorId);
        // On success the activity list is fetched again with the same ids, so the shown status
        // comes from the server; that reload shows its own loading.
        call(getDataManager().markEnquiryActivity(body), "API_MARK_ENQUIRY_ACTIVITY",
                response -> loadEnquiryActivities(enquiryId, tutorId));
    }

    public void updateStatus(int enquiryId, EnquiryStatus status, int tutorId) {
        JsonObject body = new JsonObject();
        body.addProperty("enquiryId", enquiryId);
        body.addProperty("status", status.getValue());
        putTutor(body, tutorId);
        call(getDataManager().updateEnquiryStatus(body), "API_ENQUIRY_STATUS",
                response -> getView().onStatusUpdated(status));
    }

    public void deleteEnquiry(int enquiryId, int tutorId) {
        call(getDataManager().deleteEnquiry(enquiryId, caretaker(tutorId)), "API_DELETE_ENQUIRY", response -> {
            getView().onEnquiryDeleted();
            // The view hears of the deletion first, then the screen closes with a result for the
            // list.
            getView().finishWithResult();
        });
    }

    /** The tutor's batches, for the enquirer to join. */
    public void requestBatches() {
        call(getDataManager().getTutorBatches(), "API_BATCHES", response -> {
            // A missing batches model or list is treated as no batches, so a toast is shown
            // instead of an empty selector.
            ArrayList<BatchBaseModel> batches = response.getBatchesModel() == null
                    || response.getBatchesModel().getBatchesList() == null
                    ? new ArrayList<>() : response.getBatchesModel().getBatchesList();
            if (batches.isEmpty()) {
                getView().showToast("Create a batch first !!");
            } else {
                getView().showBatchSelector(batches);
            }
        });
    }

    /** Adds the enquirer (name, mobile) as a student of the batches, and notes it on the enquiry. */
    public void addEnquiryStudents(String name, String mobile, ArrayList<BatchBaseModel> batches, int enquiryId) {
        // Only digits count. For example, "+1 555 010 2030" keeps 11 digits and passes, while "555
        // 0102" keeps 7 and stops with showCheckContactNumber before any request is made.
        String digits = mobile.replaceAll("[^0-9]", "");
        if (digits.length() < 10) {
            getView().showCheckContactNumber();
            return;
        }
        JsonArray batchIds = new JsonArray();
        for (BatchBaseModel batch : batches) {
            batchIds.add(batch.getBatchId());
        }
        JsonObject body = new JsonObject();
        body.addProperty("enquiryId", enquiryId);
        body.addProperty("name", name);
        // The mobile is sent as typed, not as the digit-only copy used for the check.
        body.addProperty("mobile", mobile);
        body.add("batchIds", batchIds);
        // Here the caretaker comes from the saved tutor id, not an argument; the signed-in user's
        // own id maps to -1, so no key is sent.
        putTutor(body, getTutorId() == getNoTutorId() ? -1 : getTutorId());
        call(getDataManager().addEnquiryStudents(body), "API_ENQUIRY_STUDENTS", response -> getView().onStudentAdded());
    }

    private Integer caretaker(int tutorId) {
        // Boxed so that -1 becomes null, the value the data manager calls get when there is no
        // caretaker.
        return tutorId == -1 ? null : tutorId;
    }

    private void putTutor(JsonObject body, int tutorId) {
        // -1 leaves the key out instead of sending -1.
        if (tutorId != -1) {
            body.addProperty("caretakerTutorId", tutorId);
        }
    }

    /**
     * onSuccess runs on the ui scheduler after loading is hidden, and only while the view is
     * attached. An exception it throws makes RxJava route the failure to the error path, and so to
     * onError.
     */
    private <T> void call(Observable<T> request, String apiTag, Consumer<T> onSuccess) {
        getView().showLoading();
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    onSuccess.accept(response);
                }, error -> onError(error, apiTag)));
    }

    private void onError(Throwable error, String apiTag) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // Errors other than RetrofitException reach handleError as null, and only the tag says
        // which call failed.
        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
    }
}
