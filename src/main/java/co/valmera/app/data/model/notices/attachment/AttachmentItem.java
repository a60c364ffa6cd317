/*
 * Holds one local file picked for a notice as a name, path, type and extension, and lets it move
 * between Android components as a Parcelable. getAttachmentsFromPaths turns raw path strings into
 * these items, splitting each path once. writeToParcel and the Parcel constructor exchange the
 * four fields by position, so their orders must stay identical.
 */
package co.valmera.app.data.model.notices.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AttachmentItem implements Parcelable {
    public String fileName;
    public String path;
    public String type;
    public String extension;

    public AttachmentItem() {
    }

    /**
     * Returns one item per path, in input order, and every item gets the same type. For
     * "/sdcard/docs/report.pdf" the name becomes "report.pdf" and the extension "pdf". A path with
     * no slash keeps the whole string as its name, because lastIndexOf gives -1 and the substring
     * starts at 0. A name with no dot likewise becomes its own extension.
     */
    public static ArrayList<AttachmentItem> getAttachmentsFromPaths(ArrayList<String> paths,String type){
        ArrayList<AttachmentItem> attachmentItems = new ArrayList<>();
        String filename;
        String extension;
        AttachmentItem attachmentItem;

        for (String path: paths){
            attachmentItem = new AttachmentItem();
            filename = path.substring(path.lastIndexOf("/")+1);
            extension = filename.substring(filename.lastIndexOf(".")+1);

            attachmentItem.setPath(path);
            attachmentItem.setFileName(filename);
            attachmentItem.setExtension(extension);
            attachmentItem.setType(type);

            attachmentItems.add(attachmentItem);
        }

        return attachmentItems;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is fileName, path, type, extension. The Parcel constructor reads in
        // exactly this order, so any field added here must be added there in the same place.
        dest.writeString(this.fileName);
        dest.writeString(this.path);
        dest.writeString(this.type);
        dest.writeString(this.extension);
    }

    public AttachmentItem(Parcel in) {
        this.fileName = in.readString();
        this.path = in.readString();
        this.type = in.readString();
        this.extension = in.readString();
    }

    public static final Creator<AttachmentItem> CREATOR = new Creator<AttachmentItem>() {
        @Override
        public AttachmentItem createFromParcel(Parcel source) {
            return new AttachmentItem(source);
        }

        @Override
        public AttachmentItem[] newArray(int size) {
            return new AttachmentItem[size];
        }
    };
}
