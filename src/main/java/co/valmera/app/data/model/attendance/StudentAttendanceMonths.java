/*
 * Gson payload with classes attended, total attendance and the list of attendance month strings,
 * read under StudentAttendanceMonthsModel's "data" key. Its fields are public and have no
 * accessors.
 */
package co.valmera.app.data.model.attendance;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentAttendanceMonths {
    @Expose
    @SerializedName("classesAttended")
    public int classesAttended;

    @Expose
    @SerializedName("totalAttendance")
    public int totalAttendance;

    @Expose
    @SerializedName("attendanceMonths")
    public ArrayList<String> attendanceMonths;
}
