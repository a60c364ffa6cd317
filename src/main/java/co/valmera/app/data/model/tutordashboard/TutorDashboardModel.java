/*
 * Wraps the dashboard response, mapping its "data" object to a TutorDashboard alongside the fields
 * inherited from BaseResponseModel; the dashboard is null when that key is absent.
 */
package co.valmera.app.data.model.tutordashboard;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorDashboardModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public TutorDashboard tutorDashboard;

    public TutorDashboard getTutorDashboard() {
        return tutorDashboard;
    }

    public void setTutorDashboard(TutorDashboard tutorDashboard) {
        this.tutorDashboard = tutorDashboard;
    }

}
