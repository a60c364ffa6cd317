/*
 * Extends TestBaseModel with one student's result for a test: maximum marks, percentage, scored
 * marks and a type string, each mapped from the JSON key named in its annotation.
 */
package co.valmera.app.data.model.student.dashboard;

import co.valmera.app.data.model.base.TestBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentBatchTest extends TestBaseModel {

    @SerializedName("maxMarks")
    @Expose
    public int maxMarks;
    @SerializedName("percentage")
    @Expose
    public float percentage;
    /**
     * Boxed Float while percentage is a primitive float, so an absent "scoredMarks" key yields
     * null but an absent "percentage" yields 0.0; neither is computed from maxMarks here.
     */
    @SerializedName("scoredMarks")
    @Expose
    public Float scoredMarks;
    @SerializedName("type")
    @Expose
    public String type;

    public int getMaxMarks() {
        return maxMarks;
    }

    public float getPercentage() {
        return percentage;
    }

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public String getType() {
        return type;
    }

    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setScoredMarks(Float scoredMarks) {
        this.scoredMarks = scoredMarks;
    }

    public void setType(String type) {
        this.type = type;
    }
}
