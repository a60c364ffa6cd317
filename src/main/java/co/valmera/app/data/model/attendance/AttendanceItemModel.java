/*
 * Payload of one class's attendance sheet: batch and topic names, a subject of type Timing,
 * present and total counts, the optional average feedback score and the per-student AttendanceItem
 * list. It has no base class. GetAttendanceModel holds it under its "data" key, and Gson fills it
 * through the annotated fields.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.batch.overview.Timing;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceItemModel {
    @Expose
    @SerializedName("batchName")
    public String batchName;

    @Expose
    @SerializedName("topicName")
    public String topicName;

    @Expose
    @SerializedName("subject")
    public Timing subject;

    /**
     * presentCount and totalStudents are stored as received and are not recomputed from
     * attendanceItems, so editing the list leaves them unchanged.
     */
    @Expose
    @SerializedName("presentCount")
    public int presentCount;

    @Expose
    @SerializedName("totalStudents")
    public int totalStudents;

    @Expose
    @SerializedName("students")
    public ArrayList<AttendanceItem> attendanceItems;

    /**
     * Boxed Float, so a missing avgFeedbackScore stays null rather than 0.0, and callers that
     * unbox it need a null check.
     */
    @Expose
    @SerializedName("avgFeedbackScore")
    public Float averageRating;

    public ArrayList<AttendanceItem> getAttendanceItems() {
        return attendanceItems;
    }

    public Float getAverageRating() {
        return averageRating;
    }

    public String getBatchName() {
        return batchName;
    }

    public int getPresentCount() {
        return presentCount;
    }

    public Timing getSubject() {
        return subject;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public void setAttendanceItems(ArrayList<AttendanceItem> attendanceItems) {
        this.attendanceItems = attendanceItems;
    }

    public void setAverageRating(Float averageRating) {
        this.averageRating = averageRating;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setPresentCount(int presentCount) {
        this.presentCount = presentCount;
    }

    public void setSubject(Timing subject) {
        this.subject = subject;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }
}
