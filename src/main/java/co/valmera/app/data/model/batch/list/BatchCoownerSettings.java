/*
 * Carries ten per-batch permission values as plain ints read from JSON, one field per key, and can
 * travel through an Android Parcel. The PERMISSIONS enum pairs each permission with the same JSON
 * key string its field uses, so callers can name a permission by key instead of by field. Parcel
 * transfer depends only on order: writeToParcel writes the ten ints in a fixed sequence and the
 * Parcel constructor reads them back in that same sequence, with no names or markers between them.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchCoownerSettings implements Parcelable {

    /**
     * Each permission is stored as a raw int; nothing in this class limits its range or gives
     * meaning to particular values.
     */
    @Expose
    @SerializedName("feePermission")
    public int feePermission;

    @Expose
    @SerializedName("attendancePermission")
    public int attendancePermission;

    @Expose
    @SerializedName("announcementPermission")
    public int announcementPermission;

    @Expose
    @SerializedName("testPermission")
    public int testPermission;

    @Expose
    @SerializedName("batchEditPermission")
    public int batchEditPermission;

    @Expose
    @SerializedName("studentManagementPermission")
    public int studentManagementPermission;

    @Expose
    @SerializedName("resourceManagementPermission")
    public int resourceManagementPermission;

    @Expose
    @SerializedName("homeworkManagementPermission")
    public int homeworkManagementPermission;

    @Expose
    @SerializedName("studyMaterialPermission")
    public int studyMaterialPermission;

    @Expose
    @SerializedName("liveClassesManagementPermission")
    public int liveClassesManagementPermission;

    public enum PERMISSIONS {
        FEE("feePermission"),
        ATTENDANCE("attendancePermission"),
        ANNOUNCEMENT("announcementPermission"),
        TEST("testPermission"),
        BATCH_EDIT("batchEditPermission"),
        STUDENT_MANAGEMENT("studentManagementPermission"),
        RESOURCE_MANAGEMENT("resourceManagementPermission"),
        HOMEWORK_MANAGEMENT("homeworkManagementPermission"),
        STUDY_MATERIAL_MANAGEMENT("studyMaterialPermission"),
        LIVE_CLASS_MANAGEMENT("liveClassesManagementPermission");

        public final String value;

        PERMISSIONS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Creator<BatchCoownerSettings> CREATOR = new Creator<BatchCoownerSettings>() {
        @Override
        public BatchCoownerSettings createFromParcel(Parcel parcel) {
            return new BatchCoownerSettings(parcel);
        }

        @Override
        public BatchCoownerSettings[] newArray(int size) {
            return new BatchCoownerSettings[size];
        }
    };

    /**
     * The only constructor takes a Parcel and reads ten ints in writeToParcel's order. Swapping
     * two reads here or two writes there silently moves one permission's value into another field
     * instead of failing.
     */
    public BatchCoownerSettings(Parcel parcel) {
        this.feePermission = parcel.readInt();
        this.attendancePermission = parcel.readInt();
        this.announcementPermission = parcel.readInt();
        this.testPermission = parcel.readInt();
        this.batchEditPermission = parcel.readInt();
        this.studentManagementPermission = parcel.readInt();
        this.resourceManagementPermission = parcel.readInt();
        this.homeworkManagementPermission = parcel.readInt();
        this.studyMaterialPermission = parcel.readInt();
        this.liveClassesManagementPermission = parcel.readInt();
    }

    public int getAnnouncementPermission() {
        return announcementPermission;
    }

    public int getAttendancePermission() {
        return attendancePermission;
    }

    public int getBatchEditPermission() {
        return batchEditPermission;
    }

    public int getFeePermission() {
        return feePermission;
    }

    public int getHomeworkManagementPermission() {
        return homeworkManagementPermission;
    }

    public int getLiveClassesManagementPermission() {
        return liveClassesManagementPermission;
    }

    public int getResourceManagementPermission() {
        return resourceManagementPermission;
    }

    public int getStudentManagementPermission() {
        return studentManagementPermission;
    }

    public int getStudyMaterialPermission() {
        return studyMaterialPermission;
    }

    public int getTestPermission() {
        return testPermission;
    }

    public void setAnnouncementPermission(int announcementPermission) {
        this.announcementPermission = announcementPermission;
    }

    public void setAttendancePermission(int attendancePermission) {
        this.attendancePermission = attendancePermission;
    }

    public void setBatchEditPermission(int batchEditPermission) {
        this.batchEditPermission = batchEditPermission;
    }

    public void setFeePermission(int feePermission) {
        this.feePermission = feePermission;
    }

    public void setHomeworkManagementPermission(int homeworkManagementPermission) {
        this.homeworkManagementPermission = homeworkManagementPermission;
    }

    public void setLiveClassesManagementPermission(int liveClassesManagementPermission) {
        this.liveClassesManagementPermission = liveClassesManagementPermission;
    }

    public void setResourceManagementPermission(int resourceManagementPermission) {
        this.resourceManagementPermission = resourceManagementPermission;
    }

    public void setStudentManagementPermission(int studentManagementPermission) {
        this.studentManagementPermission = studentManagementPermission;
    }

    public void setStudyMaterialPermission(int studyMaterialPermission) {
        this.studyMaterialPermission = studyMaterialPermission;
    }

    public void setTestPermission(int testPermission) {
        this.testPermission = testPermission;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fixed-width ints with no field names, so any field added, removed or reordered needs
     * the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feePermission);
        dest.writeInt(attendancePermission);
        dest.writeInt(announcementPermission);
        dest.writeInt(testPermission);
        dest.writeInt(batchEditPermission);
        dest.writeInt(studentManagementPermission);
        dest.writeInt(resourceManagementPermission);
        dest.writeInt(homeworkManagementPermission);
        dest.writeInt(studyMaterialPermission);
        dest.writeInt(liveClassesManagementPermission);
    }
}
