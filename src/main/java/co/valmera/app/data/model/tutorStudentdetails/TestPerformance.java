/*
 * Extends TestBaseModel with a name, a percentage and the scored marks of one test in a student's
 * record.
 */
package co.valmera.app.data.model.tutorStudentdetails;

import co.valmera.app.data.model.base.TestBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestPerformance extends TestBaseModel {

    @SerializedName("name")
    @Expose
    public String name;
    /**
     * This primitive float reads as 0 when absent, whereas scoredMarks is a boxed Float and reads
     * as null. Only the marks can therefore show a missing value.
     */
    @SerializedName("percentage")
    @Expose
    public float percentage;
    @SerializedName("scoredMarks")
    @Expose
    public Float scoredMarks;

    public String getName() {
        return name;
    }

    public float getPercentage() {
        return percentage;
    }

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setScoredMarks(Float scoredMarks) {
        this.scoredMarks = scoredMarks;
    }
}
