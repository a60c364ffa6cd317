package co.valmera.app.data.model.tests.student;

import co.valmera.app.data.model.base.BaseResponseModel;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Response wrapper whose payload sits under the "data" key; the base class holds the shared
 * response fields.
 */
public class StudentTestStatsModel extends BaseResponseModel {

    @c("data")
    @a
    public StudentTestStats studentTestStats;

    /**
     * Null when the response carries no "data" object.
     */
    public StudentTestStats getStudentTestStats() {
        return studentTestStats;
    }

    public void setStudentTestStats(StudentTestStats studentTestStats) {
        this.studentTestStats = studentTestStats;
    }

}
