/*
 * Turns the screen's attendance actions into server calls and the replies into view callbacks.
 * Every write goes through run, which shows loading and makes the call on the io scheduler. On the
 * ui scheduler, run then hides loading and runs the success steps, or hands the error to
 * onFailure. All request bodies start from body, which holds the batch, the date and, if given,
 * the class. Results that arrive after the view has detached are dropped.
 */
package co.valmera.app.ui.feature.attendance;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Attendance of one batch on one date, for one class (classId) or none (-1): loads the students
 * with their marks, marks it the first time, updates it later, and sets the class topic.
 */
public class AttendancePresenter<V extends AttendanceView> extends BasePresenter<V> {

    @Inject
    public AttendancePresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void onAttach(V view) {
        setView(view);
    }

    public void onDetach() {
        detachView();
    }

    public boolean isBatchOwner(int ownerId) {
        // Either id counts, so a batch owned by the tutor is treated as the user's own.
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    public boolean shouldShowHelpVideos() {
        return getHelpVideos() != null && !getHelpVideos().isEmpty();
    }

    public void fetchAttendance(int batchId, String date, int classId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getBatchAttendance(batchId, date, classId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Guards the view calls below, since the reply may come after onDetach.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A reply without attendance data empties the list rather than keeping what
                    // was shown.
                    if (response.getAttendanceItemModel() != null) {
                        getView().onAttendanceFetched(response.getAttendanceItemModel());
                    } else {
                        getView().clearAttendanceList();
                    }
                }, error -> onFailure(error, "API_GET_ATTENDANCE")));
    }

    public void markAttendance(int batchId, String date, JsonArray attendance, boolean sendSms, int classId, String topic) {
        // Marking sends the students and the SMS choice. The topic is included only when given;
        // null leaves topicName out.
        JsonObject body = body(batchId, date, classId);
        body.add("students", attendance);
        body.addProperty("sendSms", sendSms);
        if (topic != null) {
            body.addProperty("topicName", topic);
        }
        run(getDataManager().markAttendance(body), "API_MARK_ATTENDANCE", () -> {
            getView().onAttendanceMarked(sendSms);
            // onTopicMarked follows only when a topic went with the mark.
            if (topic != null) {
                getView().onTopicMarked();
            }
            // Called last, so later saves from the screen go to updateAttendance.
            getView().switchToUpdateMode();
        });
    }

    public void updateAttendance(int batchId, String date, JsonArray attendance, boolean sendSms, int classId) {
        JsonObject body = body(batchId, date, classId);
        body.add("students", attendance);
        body.addProperty("sendSms", sendSms);
        // The update body carries no topic; topics change only through updateTopic.
        run(getDataManager().updateAttendance(body), "API_UPDATE_ATTENDANCE", () -> {
            getView().onAttendanceUpdated(sendSms);
            // The list is reloaded after an update, which doesn't happen after a first mark.
            getView().refreshAttendance();
        });
    }

    public void updateTopic(int batchId, String date, String topic, int classId) {
        JsonObject body = body(batchId, date, classId);
        body.addProperty("topicName", topic);
        run(getDataManager().updateAttendanceTopic(body), "API_UPDATE_TOPIC", () -> {
            getView().onTopicUpdated();
            getView().showCurrentTopic();
        });
    }

    private static JsonObject body(int batchId, String date, int classId) {
        JsonObject body = new JsonObject();
        body.addProperty("batchId", batchId);
        body.addProperty("date", date);
        // -1 means no class, so classId is left out: body(12, date, -1) holds only batchId and
        // date.
        if (classId != -1) {
            body.addProperty("classId", classId);
        }
        return body;
    }

    private void run(Observable<BaseResponseModel> call, String apiTag, Runnable onSuccess) {
        getView().showLoading();
        // Added to the presenter's CompositeDisposable, so clearing it drops a reply that hasn't
        // arrived yet.
        compositeDisposable().add(call
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Same guard as in fetchAttendance, so onSuccess runs only with a view
                    // attached and may call getView freely.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    onSuccess.run();
                }, error -> onFailure(error, apiTag)));
    }

    private void onFailure(Throwable error, String apiTag) {
        // Once the view is detached, a failure is dropped without any call.
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        // Only a RetrofitException is passed on. Any other error reaches handleError as null, with
        // the call's tag, such as API_MARK_ATTENDANCE.
        handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
    }
}
