/*
 * Runs as an AsyncTask. doInBackground walks the fields in order and blocks on one upload at a
 * time, replacing each uploaded field's value in place. onPostExecute, on the main thread, either
 * passes that same list to the presenter's submitProfile or hides loading and shows a message. The
 * items are changed while the task runs, so the caller's list holds the uploaded links afterwards,
 * even after a failure partway through.
 */
package co.valmera.app.ui.common.profile;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import co.valmera.app.data.model.studentprofile.info.InfoItemModel;
import co.valmera.app.ui.common.attachment.AttachmentUploadTask;
import co.valmera.app.ui.common.edituserprofile.ProfileMvpPresenter;
import co.valmera.app.ui.common.edituserprofile.ProfileView;
import co.valmera.app.utils.ErrorLogger;

/**
 * Saves an edited profile section: first uploads, off the main thread, every field whose value is
 * a newly picked local file (uploadFile), putting the uploaded link in its place, then hands the
 * fields to the presenter to submit. A failed upload stops the save and tells the user.
 */
public class ProfileSubmitTask extends AsyncTask<Void, Void, Boolean> {

    private final ArrayList<InfoItemModel> items;
    private final ProfileMvpPresenter<ProfileView> presenter;
    private final int userId;

    public ProfileSubmitTask(ArrayList<InfoItemModel> items, ProfileMvpPresenter<ProfileView> presenter, int userId) {
        this.items = items;
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            for (InfoItemModel item : items) {
                // Fields not marked for upload, or with an empty value, are kept as they are.
                if (!item.getUploadFile() || TextUtils.isEmpty(item.getValue())) {
                    continue;
                }
                File file = new File(item.getValue());
                // A value that isn't an existing file is left unchanged and submitted as it is.
                if (!file.exists()) {
                    continue;
                }
                JsonObject uploaded = presenter.getDataManager()
                        .uploadAttachment(file, AttachmentUploadTask.mimeTypeOf(file)).blockingFirst();
                // A response without a non-null "url" stops the whole save with false; fields
                // uploaded before it keep their new links.
                if (uploaded == null || !uploaded.has("url") || uploaded.get("url").isJsonNull()) {
                    return false;
                }
                item.setValue(uploaded.get("url").getAsString());
                // With the flag cleared, a later save with the same items skips this field instead
                // of uploading it again.
                item.setUploadFile(false);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        // If the screen has gone, neither the submit nor the message happens.
        if (!presenter.isViewAttached()) {
            return;
        }
        if (uploaded) {
            presenter.submitProfile(userId, items);
        } else {
            presenter.getView().hideLoading();
            presenter.getView().showMessage("File upload failed, try again");
        }
    }
}
