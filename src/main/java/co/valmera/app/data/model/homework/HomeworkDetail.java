/*
 * Extends Homework with the full detail of one assignment: flags, creation time, the assignment's
 * attachments, attachments from students, and the list of students. To parcel it, super writes or
 * reads the whole Homework part first, and this class then appends its own fields. writeToParcel
 * and the Parcel constructor must therefore keep the same order after that prefix.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.notices.history.Attachment;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkDetail extends Homework implements Parcelable {

    /**
     * Shadows Homework.CREATOR so that unparcelling builds a HomeworkDetail, reading the Homework
     * prefix and then the extra fields.
     */
    public static final Creator<HomeworkDetail> CREATOR = new Creator<HomeworkDetail>() {
        @Override
        public HomeworkDetail createFromParcel(Parcel in) {
            return new HomeworkDetail(in);
        }

        @Override
        public HomeworkDetail[] newArray(int size) {
            return new HomeworkDetail[size];
        }
    };

    @SerializedName("isActive")
    @Expose
    public int isActive;

    @SerializedName("sendSMS")
    @Expose
    public boolean sendSMS;

    @SerializedName("lateSubmission")
    @Expose
    public int lateSubmission;

    @SerializedName("notifyAfterDeadline")
    @Expose
    public int notifyAfterDeadline;

    @SerializedName("createdAt")
    @Expose
    public String createdAt;

    /**
     * The assignment's own attachments, read from "attachments". studentAttachments below comes
     * from a different key.
     */
    @SerializedName("attachments")
    @Expose
    public ArrayList<Attachment> attachmentList;

    @SerializedName("studentAttachments")
    @Expose
    public ArrayList<Attachment> studentAttachments;

    @SerializedName("students")
    @Expose
    public ArrayList<HomeworkStudentModel> studentsList;

    public HomeworkDetail() {
    }

    public ArrayList<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public int getIsActive() {
        return this.isActive;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Integer getLateSubmission() {
        return this.lateSubmission;
    }

    public int getNotifyAfterDeadline() {
        return this.notifyAfterDeadline;
    }

    public ArrayList<Attachment> getStudentAttachments() {
        return studentAttachments;
    }

    public ArrayList<HomeworkStudentModel> getStudentsList() {
        return studentsList;
    }

    public boolean isSendSMS() {
        return this.sendSMS;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    /**
     * The argument must not be null, because it is unboxed into the primitive int field.
     */
    public void setLateSubmission(Integer lateSubmission) {
        this.lateSubmission = lateSubmission;
    }

    public void setNotifyAfterDeadline(int notifyAfterDeadline) {
        this.notifyAfterDeadline = notifyAfterDeadline;
    }

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }

    public void setStudentAttachments(ArrayList<Attachment> studentAttachments) {
        this.studentAttachments = studentAttachments;
    }

    public void setStudentsList(ArrayList<HomeworkStudentModel> studentsList) {
        this.studentsList = studentsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first because the Parcel constructor calls super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isActive);
        dest.writeString(this.createdAt);
        // Each list gets a presence byte. Null writes 0 alone, while a list writes 1 and then its
        // elements through writeList, so the reader knows whether to build a list.
        if (attachmentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.attachmentList);
        }

        if (studentAttachments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.studentAttachments);
        }

        if (studentsList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.studentsList);
        }

        // These three fields follow the lists and must be read in the same order at the end of the
        // constructor. sendSMS travels as one byte, 1 for true.
        dest.writeInt(this.notifyAfterDeadline);
        dest.writeByte((byte) (this.sendSMS ? 1 : 0));
        dest.writeInt(this.lateSubmission);
    }

    public HomeworkDetail(Parcel in) {
        super(in);
        this.isActive = in.readInt();
        this.createdAt = in.readString();

        // This test compares against 1, while Homework compares against 0. Both agree because the
        // writer only emits 0 or 1. A null list stays null rather than becoming empty.
        if (in.readByte() == 1) {
            this.attachmentList = new ArrayList();
            // The list is allocated first because readList fills an existing list. readList needs
            // the Attachment class loader to recreate each element.
            in.readList(attachmentList, Attachment.class.getClassLoader());
        } else {
            attachmentList = null;
        }

        if (in.readByte() == 1) {
            this.studentAttachments = new ArrayList();
            in.readList(studentAttachments, Attachment.class.getClassLoader());
        } else {
            studentAttachments = null;
        }

        if (in.readByte() == 1) {
            this.studentsList = new ArrayList();
            in.readList(studentsList, HomeworkStudentModel.class.getClassLoader());
        } else {
            studentsList = null;
        }

        this.notifyAfterDeadline = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for sendSMS.
        this.sendSMS = in.readByte() != 0;
        this.lateSubmission = in.readInt();
    }
}
