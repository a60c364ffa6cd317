/*
 * Attendance record for one student in one class, built from a StudentBaseModel or filled from
 * JSON by Gson, and passed between Android components as a Parcelable. Presence, marked state,
 * remark, attendance id and an optional rating and feedback sit on top of the inherited student
 * fields. writeToParcel and the Parcel constructor must handle the fields in the same order, with
 * the superclass portion first. CREATOR routes unparcelling through that constructor.
 */
package co.valmera.app.data.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.StudentBaseModel;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceItem extends StudentBaseModel implements Cloneable, Parcelable {
    @Expose
    @SerializedName("isPresent")
    public int isPresent;
    @Expose
    @SerializedName("isMarked")
    public int isMarked;
    @Expose
    @SerializedName("remarks")
    public String remark;
    /**
     * Starts at -1 rather than 0. The copy constructor leaves it there, and Gson keeps it when the
     * JSON lacks attendanceId because it builds the object through the no-arg constructor.
     */
    @Expose
    @SerializedName("attendanceId")
    public int attendaceId = -1;

    /**
     * Boxed so a missing rating stays null instead of 0. writeToParcel and the Parcel constructor
     * carry that null through a marker byte.
     */
    @Expose
    @SerializedName("rating")
    public Integer rating;

    @Expose
    @SerializedName("feedback")
    public String feedback;

    public AttendanceItem() {
    }

    /**
     * Object.clone gives a shallow copy, so field values, including String and Integer references,
     * are shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAttendaceId() {
        return attendaceId;
    }

    public String getFeedback() {
        return feedback;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public Integer getRating() {
        return rating;
    }

    public String getRemark() {
        return remark;
    }

    public void setAttendaceId(int attendaceId) {
        this.attendaceId = attendaceId;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isPresent);
        dest.writeInt(this.isMarked);
        // A marker byte comes before the optional rating. Rating 4 writes byte 1 then int 4, while
        // null writes only byte 0, and the reader checks that byte before reading an int.
        if (this.rating == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.rating);
        }
        dest.writeString(this.feedback);
        dest.writeString(this.remark);
        dest.writeInt(this.attendaceId);
    }

    /**
     * Copies ten student fields through getters, then sets presence to Analytics.DEFAULT_PRESENCE.
     * isMarked stays 0, attendaceId stays -1, and rating, remark and feedback stay null.
     */
    public AttendanceItem(StudentBaseModel studentBaseModel) {
        this.setStudentId(studentBaseModel.getStudentId());
        this.setCourse(studentBaseModel.getCourse());
        this.setId(studentBaseModel.getId());
        this.setName(studentBaseModel.getName());
        this.setMobile(studentBaseModel.getMobile());
        this.setImageUrl(studentBaseModel.getImageUrl());
        this.setEmail(studentBaseModel.getEmail());
        this.setType(studentBaseModel.getType());
        this.setSignedUp(studentBaseModel.getSignedUp());
        this.setBio(studentBaseModel.getBio());
        setIsPresent(Analytics.DEFAULT_PRESENCE.getValue());
    }

    /**
     * Reads in the same order writeToParcel writes: superclass fields first, then presence,
     * marked, optional rating, feedback, remark and attendance id.
     */
    public AttendanceItem(Parcel in) {
        super(in);
        this.isPresent = in.readInt();
        this.isMarked = in.readInt();
        if (in.readByte() == 0) {
            this.rating = null;
        } else {
            this.rating = in.readInt();
        }
        this.feedback = in.readString();
        this.remark = in.readString();
        this.attendaceId = in.readInt();
    }

    public static final Parcelable.Creator<AttendanceItem> CREATOR = new Parcelable.Creator<AttendanceItem>() {
        @Override
        public AttendanceItem createFromParcel(Parcel source) {
            return new AttendanceItem(source);
        }

        @Override
        public AttendanceItem[] newArray(int size) {
            return new AttendanceItem[size];
        }
    };
}
