/*
 * Gson response model for one student's attendance: BaseResponseModel plus an AttendanceData
 * payload from the JSON "data" key. AttendanceData carries present and total counts for the month
 * and overall, the batch start date and the month's list of StudentAttendance records. Nothing is
 * computed here; every count is stored as received.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentAttendanceModel extends BaseResponseModel {

    /**
     * A non-static inner class, so each instance is tied to an enclosing StudentAttendanceModel.
     * Creating one by hand needs an outer instance, as in outer.new AttendanceData().
     */
    public class AttendanceData {
        @Expose
        @SerializedName("batchStartDate")
        public String batchStartDate;

        /**
         * Month counts pair up as present over total; for example, 18 and 20 mean 18 of 20
         * classes. Any percentage is left to callers, which must guard a total of 0.
         */
        @Expose
        @SerializedName("monthPresentCount")
        public int monthPresentCount;

        @Expose
        @SerializedName("monthTotalCount")
        public int monthTotalCount;

        /**
         * The Java name differs from the JSON key "monthAttendance". The field can be renamed, but
         * the annotation must keep that key.
         */
        @Expose
        @SerializedName("monthAttendance")
        public ArrayList<StudentAttendance> studentAttendances;

        @Expose
        @SerializedName("totalAttendance")
        public int totalAttendance;

        @Expose
        @SerializedName("totalPresentCount")
        public int totalPresentCount;

        public String getBatchStartDate() {
            return batchStartDate;
        }

        public int getMonthPresentCount() {
            return monthPresentCount;
        }

        public int getMonthTotalCount() {
            return monthTotalCount;
        }

        public ArrayList<StudentAttendance> getStudentAttendances() {
            return studentAttendances;
        }

        public int getTotalAttendance() {
            return totalAttendance;
        }

        public int getTotalPresentCount() {
            return totalPresentCount;
        }

        public void setBatchStartDate(String batchStartDate) {
            this.batchStartDate = batchStartDate;
        }

        public void setMonthPresentCount(int monthPresentCount) {
            this.monthPresentCount = monthPresentCount;
        }

        public void setMonthTotalCount(int monthTotalCount) {
            this.monthTotalCount = monthTotalCount;
        }

        public void setStudentAttendances(ArrayList<StudentAttendance> studentAttendances) {
            this.studentAttendances = studentAttendances;
        }

        public void setTotalAttendance(int totalAttendance) {
            this.totalAttendance = totalAttendance;
        }

        public void setTotalPresentCount(int totalPresentCount) {
            this.totalPresentCount = totalPresentCount;
        }
    }

    @Expose
    @SerializedName("data")
    public AttendanceData attendanceData;

    public AttendanceData getAttendanceData() {
        return attendanceData;
    }

    public void setAttendanceData(AttendanceData attendanceData) {
        this.attendanceData = attendanceData;
    }
}
