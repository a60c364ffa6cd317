/*
 * Extends StudentBaseModel with one student's homework state: a completion value and that
 * student's attachments. It can be built from an existing StudentBaseModel or unparcelled. Its
 * parcel layout is the StudentBaseModel part written by super, followed by isCompleted and the
 * optional attachment list.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkStudentModel extends StudentBaseModel implements Selectable {

    public static final Creator<HomeworkStudentModel> CREATOR = new Creator<HomeworkStudentModel>() {
        @Override
        public HomeworkStudentModel createFromParcel(Parcel in) {
            return new HomeworkStudentModel(in);
        }

        @Override
        public HomeworkStudentModel[] newArray(int size) {
            return new HomeworkStudentModel[size];
        }
    };
    @SerializedName("attachments")
    @Expose
    public ArrayList<Attachment> attachmentList;

    @SerializedName("isCompleted")
    @Expose
    public int isCompleted;

    /**
     * Copies eleven properties from the given student through its getters. attachmentList stays
     * null and isCompleted stays 0 until they are set. A null argument fails at the first getter
     * call.
     */
    public HomeworkStudentModel(StudentBaseModel studentBaseModel) {
        setStudentId(studentBaseModel.getStudentId());
        setId(studentBaseModel.getId());
        setName(studentBaseModel.getName());
        setBio(studentBaseModel.getBio());
        setCourse(studentBaseModel.getCourse());
        setDob(studentBaseModel.getDob());
        setEmail(studentBaseModel.getEmail());
        setImageUrl(studentBaseModel.getImageUrl());
        setMobile(studentBaseModel.getMobile());
        setSignedUp(studentBaseModel.getSignedUp());
        setType(studentBaseModel.getType());

    }

    public ArrayList<Attachment> getAttachmentList() {
        return this.attachmentList;
    }

    public int getIsCompleted() {
        return this.isCompleted;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first because the Parcel constructor hands the parcel to
        // super(in) before reading isCompleted.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isCompleted);

        // A 0 byte marks a null list, and a 1 is followed by the list itself. This way null
        // survives a round trip instead of turning into an empty list.
        if (attachmentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.attachmentList);
        }
    }

    public HomeworkStudentModel(Parcel in) {
        super(in);

        this.isCompleted = in.readInt();
        // Only a 1 byte builds a list, matching the writer. The list is created before readList
        // because readList fills an existing list.
        if (in.readByte() == 1) {
            attachmentList = new ArrayList();
            in.readList(attachmentList, Attachment.class.getClassLoader());
        } else
            this.attachmentList = null;
    }
}
