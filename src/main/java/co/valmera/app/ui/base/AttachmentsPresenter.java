/*
 * Default methods that derive an attachment's file name, lower-case extension and load address
 * from a raw path or url, so a presenter gets them by implementing the interface; getFileExtension
 * builds on getFileNameFromPath.
 */
package co.valmera.app.ui.base;

import android.net.Uri;

/**
 * What an attachments list asks of its screen's presenter: the file name and extension an
 * attachment's path or url ends in, the address to load it from and the folder its downloads are
 * kept in.
 */
public interface AttachmentsPresenter<V extends MvpView> {

    /** "notes.pdf" for ".../files/notes.pdf?x=1"; "" for null. */
    default String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        // getLastPathSegment drops the query and fragment, and gives null for a path with no
        // segments, such as a bare host; the whole input is then returned as the name.
        String last = Uri.parse(path).getLastPathSegment();
        return last == null ? path : last;
    }

    /** "pdf" for ".../notes.pdf"; "" when there is none. */
    default String getFileExtension(String path) {
        String name = getFileNameFromPath(path);
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: "Notes.TAR.GZ" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The address an attachment is loaded from; a bare host gets https. */
    default String resolveUrl(String url) {
        return url == null || url.contains("://") ? url : "https://" + url;
    }

    /** The folder downloaded attachments are kept in; null for the default one. */
    default String getAttachmentFolder() {
        return null;
    }
}
