/*
 * Holds a response, extending BaseResponseModel, whose "data" array Gson reads into a list of
 * month strings.
 */
package co.valmera.app.data.model.attendance.tutor;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorAttendanceForStudentMonthsModel extends BaseResponseModel {

    /**
     * Stays null when the response has no "data" key, and the getter returns it unchanged, so
     * callers must check for null.
     */
    @SerializedName("data")
    @Expose
    public ArrayList<String> studentAttendanceMonths;

    public ArrayList<String> getStudentAttendanceMonths() {
        return studentAttendanceMonths;
    }

    public void setStudentAttendanceMonths(ArrayList<String> studentAttendanceMonths) {
        this.studentAttendanceMonths = studentAttendanceMonths;
    }
}
