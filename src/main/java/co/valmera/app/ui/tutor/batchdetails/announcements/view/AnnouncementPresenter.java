/*
 * Builds the edit and delete requests for one announcement and runs them through one shared
 * pipeline. The batch and course variants differ only in which key names the owner: a batch code,
 * or a course id when the code is null. edit and delete first tell the view that the action
 * started. call then shows loading, runs the request on the io scheduler and returns on the ui
 * one, where a result is dropped if the view has gone. formatAnnouncementDetails is a static
 * helper that needs no view.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

/**
 * Edits or deletes an announcement of a batch (by code) or of an online course (by id).
 */
public class AnnouncementPresenter<V extends AnnouncementView> extends BasePresenter<V> implements co.valmera.app.ui.base.AttachmentsPresenter<V> {

    @Inject
    public AnnouncementPresenter(DataManager dataManager,
                        SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public UserBaseModel getCurrentUser() {
        return getUserBaseModel();
    }

    public boolean isBatchOwner(int ownerId) {
        // Matching either the signed-in user's id or their tutor id is enough.
        return ownerId == getDataManager().getUserId() || ownerId == getDataManager().getTutorId();
    }

    /** "by Asha, 04 May 2020, 10:30 AM" from the UTC time it was posted at. */
    public static String formatAnnouncementDetails(String time, String tutorName) {
        // when starts as the raw string, so a time that does not parse is still shown.
        String when = time;
        if (time != null) {
            // Expects UTC with milliseconds and a literal Z; a time without milliseconds or with
            // an offset throws ParseException and stays raw.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // The output formatter has no time zone set, so it uses the device's default zone:
                // the UTC time is shown in local time with a 12-hour clock and AM/PM.
                when = new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.ENGLISH).format(parser.parse(time));
            } catch (ParseException e) {
                // shown as it came
            }
        }
        if (tutorName == null) {
            // No tutor name: only the time, or an empty string when the time is null too.
            return when == null ? "" : when;
        }
        // A null time gives "by " and the name alone, with no trailing comma.
        return "by " + tutorName + (when == null ? "" : ", " + when);
    }

    public void editBatchAnnouncement(String batchCode, int announcementId, String description) {
        // The -1 is ignored whenever batchCode is non-null; a null batchCode sends courseId -1
        // instead.
        edit(getDataManager().editAnnouncement(target(batchCode, -1, announcementId, description)), description);
    }

    public void editCourseAnnouncement(int courseId, int announcementId, String description) {
        edit(getDataManager().editAnnouncement(target(null, courseId, announcementId, description)), description);
    }

    public void deleteBatchAnnouncement(String batchCode, int announcementId) {
        // In each delete call exactly one of batch code and course id is non-null.
        delete(getDataManager().deleteAnnouncement(announcementId, batchCode, null));
    }

    public void deleteCourseAnnouncement(int courseId, int announcementId) {
        delete(getDataManager().deleteAnnouncement(announcementId, null, courseId));
    }

    /**
     * Exactly one owner key is set: batchCode when non-null, else courseId.
     */
    private static JsonObject target(String batchCode, int courseId, int announcementId, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("id", announcementId);
        if (batchCode != null) {
            body.addProperty("batchCode", batchCode);
        } else {
            body.addProperty("courseId", courseId);
        }
        body.addProperty("description", description);
        return body;
    }

    private void edit(Observable<BaseResponseModel> request, String description) {
        getView().onEditStarted();
        // The description is captured so the view gets the sent text only once the server accepts
        // it.
        call(request, "API_EDIT_ANNOUNCEMENT", () -> getView().onDescriptionUpdated(description));
    }

    private void delete(Observable<BaseResponseModel> request) {
        getView().onDeleteRequested();
        call(request, "API_DELETE_ANNOUNCEMENT", () -> getView().onAnnouncementDeleted());
    }

    private void call(Observable<BaseResponseModel> request, String apiTag, Action onSuccess) {
        getView().showLoading();
        // Kept in the presenter's CompositeDisposable, so disposing it cancels a request still in
        // flight.
        compositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The view may detach while the request runs; the result is then ignored,
                    // hideLoading included.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    onSuccess.run();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors of other types reach handleError as null, with only apiTag naming the
                    // call that failed.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, apiTag);
                }));
    }
}
