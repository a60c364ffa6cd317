/*
 * Gson response model for a calendar of attendance history. It extends BaseResponseModel and adds
 * the dates found under the JSON "data" key plus a batchId, with plain getters and setters.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceCalendarModel extends BaseResponseModel {

    /**
     * Dates stay as raw strings, and nothing here parses or orders them. The list stays null when
     * the JSON has no "data" key.
     */
    @Expose
    @SerializedName("data")
    public ArrayList<String> attendanceHistoryDatesList;

    @Expose
    @SerializedName("batchId")
    public String batchId;

    public ArrayList<String> getAttendanceHistoryDatesList() {
        return attendanceHistoryDatesList;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setAttendanceHistoryDatesList(ArrayList<String> attendanceHistoryDatesList) {
        this.attendanceHistoryDatesList = attendanceHistoryDatesList;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
}
