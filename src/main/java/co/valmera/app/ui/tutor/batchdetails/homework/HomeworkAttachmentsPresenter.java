/*
 * Adds to the shared attachments presenter the two things the homework attachment list needs from
 * its screen's presenter. getFileName is a default that forwards to the inherited
 * getFileNameFromPath, so implementers supply only getStorageInfo.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import co.valmera.app.ui.base.MvpView;

/**
 * What HomeworkAttachmentAdapter asks of the presenter of the screen that shows it (the homework
 * form and a student's submission): the file name and extension an attachment's path or url ends
 * in, and the storage folder (the batch) its downloads are kept under.
 */
public interface HomeworkAttachmentsPresenter<V extends MvpView> extends co.valmera.app.ui.base.AttachmentsPresenter<V> {

    /** "notes.pdf" for ".../files/notes.pdf?x=1"; "" for null. */
    default String getFileName(String path) {
        return getFileNameFromPath(path);
    }

    /** The folder downloaded attachments are stored in (the batch id), or null for the default. */
    String getStorageInfo();
}
