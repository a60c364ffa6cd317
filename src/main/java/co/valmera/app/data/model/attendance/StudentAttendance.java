/*
 * Attendance record for one class as seen by one student: date, presence flag, attendance id,
 * topic, remark, rating, feedback, subject, start and end times, faculty name and class id. Gson
 * fills the fields from JSON, and the record travels between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must read and write the twelve values in one fixed
 * order. CREATOR hands unparcelling to that constructor.
 */
package co.valmera.app.data.model.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentAttendance implements Parcelable {

    /**
     * Reads strictly in writeToParcel's order. A field added, removed or moved in one method and
     * not the other shifts every later read; for example, swapping remark and topicName here would
     * put each value into the other's field.
     */
    public StudentAttendance(Parcel in) {
        attendanceDate = in.readString();
        isPresent = in.readInt();
        attendanceId = in.readInt();
        topicName = in.readString();
        remark = in.readString();
        // rating is read as a plain int with no null marker, unlike AttendanceItem, so every
        // parcelled record carries a number here.
        rating = in.readInt();
        feedback = in.readString();
        subjectName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        facultyName = in.readString();
        classId = in.readInt();
    }

    public static final Creator<StudentAttendance> CREATOR = new Creator<StudentAttendance>() {
        @Override
        public StudentAttendance createFromParcel(Parcel in) {
            return new StudentAttendance(in);
        }

        @Override
        public StudentAttendance[] newArray(int size) {
            return new StudentAttendance[size];
        }
    };

    @Expose
    @SerializedName("attendanceDate")
    public String attendanceDate;

    @Expose
    @SerializedName("isPresent")
    public int isPresent;

    @Expose
    @SerializedName("attendanceId")
    public int attendanceId;

    @Expose
    @SerializedName("topicName")
    public String topicName;

    @Expose
    @SerializedName("remark")
    public String remark;

    /**
     * Primitive int, so a JSON record without a rating leaves 0, which cannot be told apart from a
     * real rating of 0.
     */
    @Expose
    @SerializedName("rating")
    public int rating;

    @Expose
    @SerializedName("feedback")
    public String feedback;

    @Expose
    @SerializedName("subjectName")
    public String subjectName;

    @Expose
    @SerializedName("startTime")
    public String startTime;

    @Expose
    @SerializedName("endTime")
    public String endTime;

    @Expose
    @SerializedName("facultyName")
    public String facultyName;

    /**
     * Last value in the parcel layout, so a new field appended to writeToParcel must also be read
     * after it in the Parcel constructor.
     */
    @Expose
    @SerializedName("classId")
    public int classId;


    public String getAttendanceDate() {
        return attendanceDate;
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public int getClassId() {
        return classId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getFeedback() {
        return feedback;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public int getRating() {
        return rating;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null, so strings missing from the JSON survive a parcel round
     * trip as null, while the int fields always write a value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attendanceDate);
        dest.writeInt(isPresent);
        dest.writeInt(attendanceId);
        dest.writeString(topicName);
        dest.writeString(remark);
        dest.writeInt(rating);
        dest.writeString(feedback);
        dest.writeString(subjectName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(facultyName);
        dest.writeInt(classId);
    }
}
