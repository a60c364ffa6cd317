/*
 * Extends UserBaseModel with student fields (a student id, a course, an active flag, batch data
 * and a selection int read from the server), and adds a local isSelected flag for use as a
 * Selectable item. It can cross a Parcel: the superclass's fields are written and read first, then
 * this class's fields in a fixed order that both sides must keep. Convenience constructors build a
 * student from a name and mobile, from an id, name and image, or from a ContactModel marked as not
 * signed up.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.Selectable;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentBaseModel extends UserBaseModel implements Selectable, Cloneable {

    @SerializedName("studentId")
    @Expose
    public int studentId;

    @SerializedName("course")
    @Expose
    public String course;

    /**
     * Boxed so a missing or null "isActive" stays null; writeToParcel adds a marker byte so the
     * null survives a Parcel round trip.
     */
    @SerializedName("isActive")
    @Expose
    public Integer isStudentActive;

    /**
     * Gson skips transient fields by default, so this flag is never read from or written to JSON;
     * it is still written to the Parcel.
     */
    public transient boolean isSelected;

    @SerializedName("batchData")
    @Expose
    public String batchData;

    /**
     * A separate server value from "isStudentSelected"; it is independent of the local isSelected
     * flag, and setIsSelected does not change it.
     */
    @SerializedName("isStudentSelected")
    @Expose
    public int selected;

    public StudentBaseModel() {
    }

    public String getBatchData() {
        return batchData;
    }

    public String getCourse() {
        return course;
    }

    public Integer getIsStudentActive() {
        return isStudentActive;
    }

    /**
     * Uses getId() from the user base rather than studentId, so selection is keyed by the user id.
     */
    @Override
    public String getItemId() {
        return String.valueOf(getId());
    }

    @Override
    public String getItemName() {
        return getName();
    }

    public int getSelected() {
        return selected;
    }

    public int getStudentId() {
        return studentId;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    @Override
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIsStudentActive(Integer isStudentActive) {
        this.isStudentActive = isStudentActive;
    }

    /**
     * Parses into the user id, so a non-numeric string throws NumberFormatException.
     */
    public void setItemId(String itemId) {
        setId(Integer.parseInt(itemId));
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes UserBaseModel's fields first, then this class's own fields; the Parcel constructor
     * calls super(in) before reading, so both follow the same sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(studentId);
        dest.writeString(course);
        // Writes 0 for null, or 1 followed by the value, so that a reader can tell null from 0.
        if (isStudentActive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isStudentActive);
        }
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(batchData);
        dest.writeInt(selected);
    }

    public StudentBaseModel(String name, String mobile) {
        setName(name);
        setMobile(mobile);
    }

    public StudentBaseModel(int id, String name, String imageUrl) {
        setId(id);
        setName(name);
        setImageUrl(imageUrl);
    }

    /**
     * Marks the student as not signed up, using the value behind Analytics.YesNo.NO, since it
     * comes from the contact list rather than from the server.
     */
    public StudentBaseModel(ContactModel contactModel) {
        setName(contactModel.getName());
        setMobile(contactModel.getMobile());
        setSignedUp(Analytics.YesNo.NO.getValue());
    }

    /**
     * Must call super(in) first so the stream position sits at studentId before the remaining
     * fields are read in write order.
     */
    public StudentBaseModel(Parcel in) {
        super(in);
        studentId = in.readInt();
        course = in.readString();
        // A marker byte of 0 means writeToParcel saw null and wrote no int, so nothing more is
        // read for this field.
        if (in.readByte() == 0) {
            isStudentActive = null;
        } else {
            isStudentActive = in.readInt();
        }
        isSelected = in.readByte() != 0;
        batchData = in.readString();
        selected = in.readInt();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final Parcelable.Creator<StudentBaseModel> CREATOR = new Parcelable.Creator<StudentBaseModel>() {
        @Override
        public StudentBaseModel createFromParcel(Parcel in) {
            return new StudentBaseModel(in);
        }

        @Override
        public StudentBaseModel[] newArray(int size) {
            return new StudentBaseModel[size];
        }
    };
}
