/*
 * Describes one class slot of a batch: its start and end strings, day, subject, faculty and
 * attendance figures. As a Parcelable it can be passed between Android components. Gson fills it
 * from JSON, while the Parcel constructor and writeToParcel copy the same sixteen fields to and
 * from a Parcel in one fixed sequence. The three-argument constructor builds a slot locally from
 * just a day and a time range.
 */
package co.valmera.app.data.model.batch.overview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timing implements Parcelable {
    /**
     * id and classId start at -1 through their initialisers. Every other int starts at 0 and every
     * String at null unless something sets it.
     */
    @SerializedName("id")
    @Expose
    public int id = -1;
    @SerializedName("isActive")
    @Expose
    public int isActive;
    @SerializedName("classId")
    @Expose
    public int classId = -1;
    /**
     * Gson reads either "start" or "startTime" into this field, and likewise "end" or "endTime"
     * into end below. When serialising, it always writes the primary names "start" and "end".
     */
    @SerializedName(value = "start", alternate = {"startTime"})
    @Expose
    public String start;
    @SerializedName(value = "end", alternate = {"endTime"})
    @Expose
    public String end;
    @SerializedName("day")
    @Expose
    public int day;

    @SerializedName("batchId")
    @Expose
    public int batchId;


    @SerializedName("subjectId")
    @Expose
    public int subjectId;


    @SerializedName("subjectName")
    @Expose
    public String subjectName;

    @SerializedName("facultyId")
    @Expose
    public int facultyId;

    @SerializedName("facultyName")
    @Expose
    public String facultyName;


    @SerializedName("facultyImageUrl")
    @Expose
    public String facultyImageUrl;

    @SerializedName("totalStudents")
    @Expose
    public int totalStudents;

    @SerializedName("presentStudents")
    @Expose
    public int presentStudents;

    @SerializedName("isMarked")
    @Expose
    public int isMarked;

    @SerializedName("canTakeAttendance")
    @Expose
    public int canTakeAttendance;

    /**
     * Sets only day, start and end. Example: new Timing(2, s, e) yields day 2, id -1 and classId
     * -1 from the initialisers, isMarked 0, and subjectName, facultyName and facultyImageUrl all
     * null.
     */
    public Timing(int day, String start, String end) {
        this.day = day;
        this.start = start;
        this.end = end;
    }

    public int getCanTakeAttendance() {
        return canTakeAttendance;
    }

    public void setCanTakeAttendance(int canTakeAttendance) {
        this.canTakeAttendance = canTakeAttendance;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }

    public int getPresentStudents() {
        return presentStudents;
    }

    public void setPresentStudents(int presentStudents) {
        this.presentStudents = presentStudents;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }


    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(int facultyId) {
        this.facultyId = facultyId;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getFacultyImageUrl() {
        return facultyImageUrl;
    }

    public void setFacultyImageUrl(String facultyImageUrl) {
        this.facultyImageUrl = facultyImageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }


    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * A Parcel is read by position, so this must read the fields in exactly the order
     * writeToParcel writes them. Adding or moving a field in only one of the two methods shifts
     * every later value, for example reading the String subjectName where the int classId was
     * written.
     */
    public Timing(Parcel in) {
        id = in.readInt();
        batchId = in.readInt();
        isActive = in.readInt();
        subjectId = in.readInt();
        classId = in.readInt();
        subjectName = in.readString();
        facultyId = in.readInt();
        facultyName = in.readString();
        facultyImageUrl = in.readString();
        day = in.readInt();
        totalStudents = in.readInt();
        presentStudents = in.readInt();
        isMarked = in.readInt();
        start = in.readString();
        end = in.readString();
        canTakeAttendance = in.readInt();
    }

    /**
     * A second accessor pair for isMarked, giving the same result as getIsMarked and setIsMarked.
     */
    public int getMarked() {
        return isMarked;
    }

    public void setMarked(int marked) {
        isMarked = marked;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }

        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };

    /**
     * A return of 0 means the parcel holds no special objects such as file descriptors, since
     * every field written is an int or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all sixteen fields. Parcel.writeString accepts null Strings, and they come back as
     * null on reading. This sequence is the format the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(batchId);
        dest.writeInt(isActive);
        dest.writeInt(subjectId);
        dest.writeInt(classId);
        dest.writeString(subjectName);
        dest.writeInt(facultyId);
        dest.writeString(facultyName);
        dest.writeString(facultyImageUrl);
        dest.writeInt(day);
        dest.writeInt(totalStudents);
        dest.writeInt(presentStudents);
        dest.writeInt(isMarked);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeInt(canTakeAttendance);
    }
}
