package co.valmera.app.data.model.tutordashboard;

import co.valmera.app.data.model.base.BaseResponseModel;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Response wrapper whose payload is read from the "data" key.
 */
public class TutorDashboardModel extends BaseResponseModel {

    @c("data")
    @a
    public TutorDashboard tutorDashboard;

    /**
     * Null when the response has no "data" object.
     */
    public TutorDashboard getTutorDashboard() {
        return tutorDashboard;
    }

    public void setTutorDashboard(TutorDashboard tutorDashboard) {
        this.tutorDashboard = tutorDashboard;
    }

}
