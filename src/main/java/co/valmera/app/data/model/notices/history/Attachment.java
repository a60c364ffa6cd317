/*
 * Describes one file attached to a notice history entry. It mixes fields Gson fills from the
 * server (id, format, public_id, url, folder and flag ints) with device-side fields set through
 * setters (localPath, isUploaded, failureReason, pathUri). Only seven fields cross a Parcel, in
 * one fixed order shared by writeToParcel and the Parcel constructor. Everything else comes back
 * as the field's declared default after parceling.
 */
package co.valmera.app.data.model.notices.history;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment implements Parcelable {

    @Expose
    @SerializedName("createdByName")
    public String createdByName;

    /**
     * -1 is the default when no id has been assigned. Gson overwrites it only if the "id" key is
     * present.
     */
    @Expose
    @SerializedName("id")
    public int id = -1;


    @Expose
    @SerializedName("format")
    public String format = "";

    @Expose
    @SerializedName("public_id")
    public String public_id = "";

    @Expose
    @SerializedName("url")
    public String url = "";

    @SerializedName("fileName")
    public String fileName;

    @Expose
    @SerializedName("folderId")
    public int folderId;

    @Expose
    @SerializedName("isActive")
    public int isActive;

    @SerializedName("isNative")
    public int isNative = -1;

    /**
     * The remaining fields carry no Gson annotations. Of them, localPath and isUploaded survive
     * parceling, but failureReason and pathUri are lost.
     */
    public String localPath = "";

    public int isUploaded = 0;

    public String failureReason = "";

    public Uri pathUri;

    public Attachment() {
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFormat() {
        return format;
    }

    public int getId() {
        return id;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsNative() {
        return isNative;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public String getPublic_id() {
        return public_id;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }

    public void setPublic_id(String public_id) {
        this.public_id = public_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, format, public_id, url, fileName, localPath, isUploaded must match the
        // Parcel constructor exactly. createdByName, folderId, isActive, isNative, failureReason
        // and pathUri are not written at all.
        dest.writeInt(this.id);
        dest.writeString(this.format);
        dest.writeString(this.public_id);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
        dest.writeString(this.localPath);
        dest.writeInt(this.isUploaded);
    }

    /**
     * Fields not passed keep their initializers: id and isNative stay -1, localPath and
     * failureReason stay empty, and isUploaded stays 0.
     */
    public Attachment(String format, String public_id, String url, String fileName) {
        this.format = format;
        this.public_id = public_id;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * Identical to the four-argument constructor, but also sets folderId and isActive.
     */
    public Attachment(String format, String public_id, String url, String fileName, int folderId, int isActive) {
        this.format = format;
        this.public_id = public_id;
        this.url = url;
        this.fileName = fileName;
        this.folderId = folderId;
        this.isActive = isActive;
    }

    /**
     * Reads by position in the writeToParcel order. Unwritten fields keep their initializers, so
     * isNative comes back -1 and folderId 0 even if they held other values before parceling.
     */
    public Attachment(Parcel in) {
        this.id = in.readInt();
        this.format = in.readString();
        this.public_id = in.readString();
        this.url = in.readString();
        this.fileName = in.readString();
        this.localPath = in.readString();
        this.isUploaded = in.readInt();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
