/*
 * Models one entry in a notice's history as read by Gson: description, id, creation time, tutor
 * name, user id, creator, status, an editable flag and a list of Attachment objects. It is
 * Parcelable, and writeToParcel and the Parcel constructor share one positional format. In that
 * format the attachment list is preceded by a one-byte presence flag. NoticeHistoryItem appends
 * its own field after this format, so changes here shift the subclass's data too.
 */
package co.valmera.app.data.model.notices.history;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeHistory implements Parcelable {

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("attachments")
    public ArrayList<Attachment> attachments;

    /**
     * Kept as the raw "createdAt" string; no parsing or formatting happens in this class.
     */
    @Expose
    @SerializedName("createdAt")
    public String time;

    @Expose
    @SerializedName("tutorName")
    public String tutorName;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("createdByUser")
    public int createdByUser;

    /**
     * -1 remains when this constructor runs and the server omits "status".
     */
    @Expose
    @SerializedName("status")
    public int status = -1;

    /**
     * Defaults to the int value of Analytics.YesNo.NO when the key is absent.
     */
    @Expose
    @SerializedName("isEditable")
    public int isEditable = Analytics.YesNo.NO.getValue();

    /**
     * Starts with an empty list. A JSON null or setAttachments(null) can still leave it null,
     * which writeToParcel handles.
     */
    public NoticeHistory() {
        attachments = new ArrayList<>();
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public int getCreatedByUser() {
        return createdByUser;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTutorName() {
        return tutorName;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setCreatedByUser(int createdByUser) {
        this.createdByUser = createdByUser;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeInt(this.id);
        // Byte 0 means a null list and byte 1 a present one. This lets the reader restore null
        // instead of an empty list.
        if (this.attachments == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList stores each element with its class name and then calls that element's own
            // writeToParcel, so each Attachment keeps only its parceled fields.
            dest.writeList(this.attachments);
        }
        dest.writeString(this.time);
        dest.writeString(this.tutorName);
        dest.writeString(this.userId);
        dest.writeInt(this.createdByUser);
        dest.writeInt(this.status);
        dest.writeInt(this.isEditable);
    }

    public NoticeHistory(Parcel in) {
        this.description = in.readString();
        this.id = in.readInt();
        if (in.readByte() == 0x01) {
            this.attachments = new ArrayList<Attachment>();
            // Attachment's class loader is passed so readList can resolve the Attachment CREATOR
            // for each stored element.
            in.readList(this.attachments, Attachment.class.getClassLoader());
        } else {
            this.attachments = null;
        }
        this.time = in.readString();
        this.tutorName = in.readString();
        this.userId = in.readString();
        this.createdByUser = in.readInt();
        this.status = in.readInt();
        this.isEditable = in.readInt();
    }

    public static final Creator<NoticeHistory> CREATOR = new Creator<NoticeHistory>() {
        @Override
        public NoticeHistory createFromParcel(Parcel source) {
            return new NoticeHistory(source);
        }

        @Override
        public NoticeHistory[] newArray(int size) {
            return new NoticeHistory[size];
        }
    };
}
