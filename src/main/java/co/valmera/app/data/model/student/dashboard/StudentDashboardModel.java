/*
 * Wraps the student dashboard response: BaseResponseModel fields plus the "data" object mapped to
 * a StudentDashboard, which is null when that key is absent.
 */
package co.valmera.app.data.model.student.dashboard;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDashboardModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public StudentDashboard studentDashboard;

    public StudentDashboard getStudentDashboard() {
        return studentDashboard;
    }

    public void setStudentDashboard(StudentDashboard studentDashboard) {
        this.studentDashboard = studentDashboard;
    }
}
