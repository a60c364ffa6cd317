/*
 * Configures UploadTask for either a study-material file or a profile picture by choosing the type
 * string it reports.
 */
package co.valmera.app.utils;

import java.io.File;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.utils.upload.UploadListener;

/** Uploads a study-material file, or (isProfileImage) a profile picture, through UploadTask. */
public class FileUploadTask extends UploadTask {

    public final boolean isProfileImage;

    public FileUploadTask(File file, DataManager dataManager) {
        // Without the flag, the file uploads as a resource.
        this(file, dataManager, false);
    }

    public FileUploadTask(File file, DataManager dataManager, boolean isProfileImage) {
        super(file, dataManager);
        this.isProfileImage = isProfileImage;
    }

    public void setListener(UploadListener listener) {
        setUploadListener(listener);
    }

    @Override
    public String getUploadType() {
        // This string is the only difference between the two kinds of upload.
        return isProfileImage ? "profile" : "resource";
    }
}
