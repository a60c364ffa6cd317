package co.valmera.app.data.model.tutorStudentdetails;

import co.valmera.app.data.model.base.TestBaseModel;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Percentage is primitive and defaults to 0 when missing, while scoredMarks is boxed and stays
 * null.
 */
public class TestPerformance extends TestBaseModel {

    @c("name")
    @a
    public String name;
    @c("percentage")
    @a
    public float percentage;
    @c("scoredMarks")
    @a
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
