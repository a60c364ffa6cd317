package co.valmera.app.ui.tutor.batchdetails.homework;

import android.net.Uri;

import co.valmera.app.ui.base.MvpView;

/**
 * What HomeworkAttachmentAdapter asks of the presenter of the screen that shows it (the homework
 * form and a student's submission): the file name and extension an attachment's path or url ends
 * in, and the storage folder (the batch) its downloads are kept under.
 */
public interface MvpPresenter<V extends MvpView> {

    /** "notes.pdf" for ".../files/notes.pdf?x=1"; "" for null. */
    default String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String last = Uri.parse(path).getLastPathSegment();
        return last == null ? path : last;
    }

    /** "pdf" for ".../notes.pdf"; "" when there is none. */
    default String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The folder downloaded attachments are stored in (the batch id), or null for the default. */
    String getStorageInfo();
}
