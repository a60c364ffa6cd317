/*
 * Holds one student's result figures for a test as read from JSON through Gson. Each field is
 * bound to a JSON key by its SerializedName rather than by its Java name. Gson writes the public
 * fields directly, so the getters and setters serve other callers and are not on the parsing path.
 * Per-section results arrive as a nested list of TestSections.
 */
package co.valmera.app.data.model.tests.student;

import co.valmera.app.data.model.tests.TestSections;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentTestStats {

    /**
     * The JSON key "yourGrade" differs from the field name. Renaming the Java field is harmless,
     * but changing the annotation string stops the value from being read.
     */
    @SerializedName("yourGrade")
    @Expose
    public String studentObtainedGrade;
    @SerializedName("avgGrade")
    @Expose
    public String avgGrade;
    @SerializedName("timeTaken")
    @Expose
    public String studentTimeTaken;
    @SerializedName("avgTimeTaken")
    @Expose
    public String avgTimeTaken;
    /**
     * Boxed Float, so a missing key leaves null. avgMarks, maxMarks and maxScoredMarks are Double,
     * so a scored 45.5 and an average 45.5 come back as different types and are unequal through
     * equals.
     */
    @SerializedName("scoredMarks")
    @Expose
    public Float scoredMarks;
    @SerializedName("avgMarks")
    @Expose
    public Double avgMarks=null;
    /**
     * Primitive, so an absent rank reads as 0 rather than null, and a missing rank cannot be told
     * apart from a sent 0.
     */
    @SerializedName("rank")
    @Expose
    public int rank;
    @SerializedName("solutionUrl")
    @Expose
    public String solutionUrl;
    @SerializedName("resultVisibilityTime")
    @Expose
    public String resultTime;
    /**
     * Kept as an int rather than a boolean, so the key has to arrive as a JSON number, and it
     * reads as 0 when absent.
     */
    @SerializedName("isSectionsEnabled")
    @Expose
    public int isSectionsEnabled;
    @SerializedName("maxMarks")
    @Expose
    public Double maxMarks=null;
    @SerializedName("maxScoredMarks")
    @Expose
    public Double maxScoredMarks=null;
    @SerializedName("sections")
    @Expose
    public ArrayList<TestSections> sectionsList;

    public String getAvgGrade() {
        return avgGrade;
    }

    public Double getAvgMarks() {
        return avgMarks;
    }

    public String getAvgTimeTaken() {
        return avgTimeTaken;
    }

    public int getIsSectionsEnabled() {
        return isSectionsEnabled;
    }

    public Double getMaxMarks() {
        return maxMarks;
    }

    public Double getMaxScoredMarks() {
        return maxScoredMarks;
    }

    public int getRank() {
        return rank;
    }

    public String getResultTime() {
        return resultTime;
    }

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public ArrayList<TestSections> getSectionsList() {
        return sectionsList;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public String getStudentObtainedGrade() {
        return studentObtainedGrade;
    }

    public String getStudentTimeTaken() {
        return studentTimeTaken;
    }

    public void setAvgGrade(String avgGrade) {
        this.avgGrade = avgGrade;
    }

    public void setAvgMarks(Double avgMarks) {
        this.avgMarks = avgMarks;
    }

    public void setAvgTimeTaken(String avgTimeTaken) {
        this.avgTimeTaken = avgTimeTaken;
    }

    public void setIsSectionsEnabled(int isSectionsEnabled) {
        this.isSectionsEnabled = isSectionsEnabled;
    }

    public void setMaxMarks(Double maxMarks) {
        this.maxMarks = maxMarks;
    }

    public void setMaxScoredMarks(Double maxScoredMarks) {
        this.maxScoredMarks = maxScoredMarks;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public void setScoredMarks(Float scoredMarks) {
        this.scoredMarks = scoredMarks;
    }

    public void setSectionsList(ArrayList<TestSections> sectionsList) {
        this.sectionsList = sectionsList;
    }

    public void setSolutionUrl(String solutionUrl) {
        this.solutionUrl = solutionUrl;
    }

    public void setStudentObtainedGrade(String grade) {
        this.studentObtainedGrade = grade;
    }

    public void setStudentTimeTaken(String studentTimeTaken) {
        this.studentTimeTaken = studentTimeTaken;
    }
}
