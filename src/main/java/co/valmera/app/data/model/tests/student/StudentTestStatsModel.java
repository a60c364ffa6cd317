/*
 * Wraps the response whose "data" object holds a StudentTestStats, on top of the fields inherited
 * from BaseResponseModel; the stats stay null when that key is absent.
 */
package co.valmera.app.data.model.tests.student;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentTestStatsModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public StudentTestStats studentTestStats;

    public StudentTestStats getStudentTestStats() {
        return studentTestStats;
    }

    public void setStudentTestStats(StudentTestStats studentTestStats) {
        this.studentTestStats = studentTestStats;
    }

}
