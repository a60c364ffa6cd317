/*
 * Describes one homework assignment, decoded from JSON by Gson and passed between Android
 * components as a Parcelable. Gson fills the fields from their @SerializedName keys. writeToParcel
 * and the Parcel constructor copy the same fields in one fixed order. HomeworkDetail and
 * HomeworkItem extend this class and append their own fields after this part of the parcel, so
 * they depend on that order staying the same.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.TutorBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Homework implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor. Subclasses declare their own CREATOR so
     * that their matching constructor is used instead.
     */
    public static final Creator<Homework> CREATOR = new Creator<Homework>() {
        @Override
        public Homework createFromParcel(Parcel source) {
            return new Homework(source);
        }

        @Override
        public Homework[] newArray(int size) {
            return new Homework[size];
        }
    };
    /**
     * Like totalSubmissions, attachments and isSubmitted, this is a boxed Integer, so a key absent
     * from the JSON leaves null. writeToParcel keeps that null apart from 0 by writing a presence
     * byte.
     */
    @SerializedName("totalAssigned")
    @Expose
    public Integer totalAssigned;
    @SerializedName("totalSubmissions")
    @Expose
    public Integer totalSubmissions;
    @SerializedName("batchCode")
    @Expose
    public String batchCode;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("topic")
    @Expose
    public String topic;
    @SerializedName("assignedBy")
    @Expose
    public TutorBaseModel assignedByTutor;
    @SerializedName("notes")
    @Expose
    public String notes;
    /**
     * Primitive long, so a missing "submissionDate" key leaves 0.
     */
    @SerializedName("submissionDate")
    @Expose
    public long submissionDate;
    /**
     * Holds the "attachmentsCount" number, not attachment objects. HomeworkDetail keeps the
     * attachment list separately.
     */
    @SerializedName("attachmentsCount")
    @Expose
    public Integer attachments;

    /**
     * Read from the JSON key "isCompleted".
     */
    @SerializedName("isCompleted")
    @Expose
    public Integer isSubmitted;

    public Homework() {
    }

    public TutorBaseModel getAssignedByTutor() {
        return assignedByTutor;
    }

    public Integer getAttachments() {
        return attachments;
    }

    public String getBatchCode() {
        return this.batchCode;
    }

    public int getId() {
        return this.id;
    }

    public Integer getIsSubmitted() {
        return isSubmitted;
    }

    public String getNotes() {
        return notes;
    }

    public long getSubmissionDate() {
        return this.submissionDate;
    }

    public String getTopic() {
        return this.topic;
    }

    public Integer getTotalAssigned() {
        return totalAssigned;
    }

    public Integer getTotalSubmissions() {
        return totalSubmissions;
    }

    public void setAssignedByTutor(TutorBaseModel assignedByTutor) {
        this.assignedByTutor = assignedByTutor;
    }

    public void setAttachments(Integer attachments) {
        this.attachments = attachments;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSubmitted(Integer isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSubmissionDate(long submissionDate) {
        this.submissionDate = submissionDate;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTotalAssigned(Integer totalAssigned) {
        this.totalAssigned = totalAssigned;
    }

    public void setTotalSubmissions(Integer totalSubmissions) {
        this.totalSubmissions = totalSubmissions;
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because a Parcel is read
        // back by position, not by name.
        dest.writeInt(this.id);
        dest.writeString(this.topic);
        dest.writeString(this.batchCode);
        // writeValue tags the value with its type so that readValue can rebuild it. A null tutor
        // is written and read back as null.
        dest.writeValue(this.assignedByTutor);
        dest.writeString(this.notes);
        dest.writeLong(this.submissionDate);
        // Each nullable Integer is written as a presence byte followed, only when present, by the
        // int. For example, attachments = 3 gives byte 1 then int 3, while null gives a single 0
        // and no int.
        if (attachments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.attachments);
        }

        if (totalAssigned == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.totalAssigned);
        }

        if (totalSubmissions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.totalSubmissions);
        }

        if (isSubmitted == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.isSubmitted);
        }
    }

    public Homework(Parcel in) {
        this.id = in.readInt();
        this.topic = in.readString();
        this.batchCode = in.readString();
        // The TutorBaseModel class loader lets readValue find the app's class when unparcelling.
        this.assignedByTutor = (TutorBaseModel) in.readValue(TutorBaseModel.class.getClassLoader());
        this.notes = in.readString();
        this.submissionDate = in.readLong();

        // A 0 byte means the writer skipped the int, so nothing more is read for this field.
        // Reading an int here would shift every later field.
        if (in.readByte() == 0) {
            this.attachments = null;
        } else {
            this.attachments = in.readInt();
        }

        if (in.readByte() == 0) {
            this.totalAssigned = null;
        } else {
            this.totalAssigned = in.readInt();
        }

        if (in.readByte() == 0) {
            this.totalSubmissions = null;
        } else {
            this.totalSubmissions = in.readInt();

        }

        if (in.readByte() == 0) {
            this.isSubmitted = null;
        } else {
            this.isSubmitted = in.readInt();
        }
    }
}
