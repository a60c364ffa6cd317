/*
 * Gson response wrapper that adds to BaseResponseModel one AttendanceItemModel read from the JSON
 * "data" key. The getter returns null when that key is absent.
 */
package co.valmera.app.data.model.attendance;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAttendanceModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    public AttendanceItemModel attendanceItemModel;

    public AttendanceItemModel getAttendanceItemModel() {
        return attendanceItemModel;
    }

    public void setAttendanceItemModel(AttendanceItemModel attendanceItemModel) {
        this.attendanceItemModel = attendanceItemModel;
    }
}
