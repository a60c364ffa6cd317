/*
 * Talks to the data layer for a student's homework screen on behalf of a HomeworkDetailView.
 * fetchHomeworkDetail loads the homework for the selected student. submitAssignment and
 * resubmitAssignment both go through send, which builds one JSON body and picks the submit or
 * resubmit endpoint by whether a deleted list was given. Every request runs on the io scheduler,
 * answers on the ui scheduler and is kept in the shared CompositeDisposable; each callback returns
 * early once the view has detached. A successful send refetches the detail, so the view shows what
 * the server stored.
 */
package co.valmera.app.ui.student.batch.homework;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * A student's homework: loads it with the student's answers, and submits or resubmits the
 * answers (files already uploaded).
 */
public class HomeworkDetailPresenter<V extends HomeworkDetailView> extends BasePresenter<V> {

    @Inject
    public HomeworkDetailPresenter(DataManager dataManager,
                                   SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** YES when the organisation lets students answer with voice notes. */
    public int getVoiceNoteFlag() {
        OrganizationDetails organization = getOrganizationDetails();
        // Missing organisation details count as NO, so the voice note option stays off until they
        // are known.
        return organization == null ? Analytics.YesNo.NO.getValue() : organization.getIsVoiceNotes();
    }

    public PermissionEnum[] getPermissions(String... permissions) {
        return toPermissionEnums(permissions);
    }

    /** A file's MIME type by its extension ("image/jpeg"); "" when unknown. */
    public String getFileType(String path) {
        // No path, or no dot in it, gives no type, so callers get "" rather than null.
        if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
            return "";
        }
        // Takes the part after the last dot and lower-cases it with a fixed locale, so the lookup
        // does not depend on the device language: "Scan.JPG" gives "jpg", which MimeTypeMap maps
        // to "image/jpeg".
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "" : type;
    }

    public void fetchHomeworkDetail(int homeworkId) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().getMyHomework(getDataManager().getAccessToken(), homeworkId,
                        getDataManager().getSelectedStudentId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The response can arrive after the screen has gone; then the view is not
                    // touched at all, loader included.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A response without data only hides the loader, and the view keeps what it
                    // showed.
                    if (response.getData() != null) {
                        getView().onDetailLoaded(response.getData());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_STUDENT_HOMEWORK");
                }));
    }

    public void submitAssignment(int homeworkId, ArrayList<Attachment> answers) {
        send(homeworkId, answers, null);
    }

    /** The answers now, and the earlier ones the student removed. */
    public void resubmitAssignment(int homeworkId, ArrayList<Attachment> answers, ArrayList<Attachment> deletedAttachments) {
        send(homeworkId, answers, deletedAttachments);
    }

    private void send(int homeworkId, ArrayList<Attachment> answers, ArrayList<Attachment> deleted) {
        // A resubmit is chosen by the deleted list being non-null, not by its size:
        // resubmitAssignment with an empty list still calls resubmitHomework, with an empty
        // deletedAttachmentIds array.
        boolean isResubmit = deleted != null;
        // No answers means no request, and onSubmitReset gives the submit button back.
        if (answers == null || answers.isEmpty()) {
            getView().showToast("Add your answers first");
            getView().onSubmitReset();
            return;
        }
        // The body looks like {"homeworkId": 7, "answers": [...], "deletedAttachmentIds": [3, 5]}.
        // Gson serialises each answer with the Attachment's own field names, and the last key is
        // present only on a resubmit.
        JsonObject submission = new JsonObject();
        submission.addProperty("homeworkId", homeworkId);
        submission.add("answers", new Gson().toJsonTree(answers));
        if (isResubmit) {
            JsonArray deletedIds = new JsonArray();
            for (Attachment attachment : deleted) {
                deletedIds.add(attachment.getId());
            }
            submission.add("deletedAttachmentIds", deletedIds);
        }
        getView().showLoading();
        compositeDisposable().add((isResubmit
                        ? getDataManager().resubmitHomework(getDataManager().getAccessToken(), submission)
                        : getDataManager().submitHomework(getDataManager().getAccessToken(), submission))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().showSubmitResult(isResubmit);
                    // Reloads the homework so the answers shown are the server's after the submit.
                    fetchHomeworkDetail(homeworkId);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The submit button is given back before the error is reported, so the student
                    // can try again.
                    getView().onSubmitReset();
                    handleError((RetrofitException) error, null, "API_SUBMIT_HOMEWORK");
                }));
    }
}
