/*
 * Gson response wrapper adding to BaseResponseModel one StudentAttendanceMonths object from the
 * JSON "data" key. The getter and setter only read and replace that reference.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentAttendanceMonthsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    public StudentAttendanceMonths studentAttendanceMonths;

    public StudentAttendanceMonths getStudentAttendanceMonths() {
        return studentAttendanceMonths;
    }

    public void setStudentAttendanceMonths(StudentAttendanceMonths studentAttendanceMonths) {
        this.studentAttendanceMonths = studentAttendanceMonths;
    }
}
