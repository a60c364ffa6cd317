/*
 * Runs the UploadTask flow unchanged except for the upload type, "image", which UploadTask passes
 * to getUploadUrl; setUploadCallback is another name for setUploadListener.
 */
package co.valmera.app.utils;

import java.io.File;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.utils.upload.UploadListener;

/** Uploads an image (a course's cover ...) through UploadTask. */
public class ImageUploadTask extends UploadTask {

    public ImageUploadTask(File file, DataManager dataManager) {
        super(file, dataManager);
    }

    public void setUploadCallback(UploadListener callback) {
        setUploadListener(callback);
    }

    @Override
    public String getUploadType() {
        return "image";
    }
}
