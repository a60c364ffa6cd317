package co.valmera.app.data.model.tests.student;

import co.valmera.app.data.model.tests.TestSections;

import java.util.ArrayList;

import m.k.c.v.a;
import m.k.c.v.c;

public class StudentTestStats {

    /**
     * Kept as a String, so the grade is shown as sent and never compared numerically here.
     */
    @c("yourGrade")
    @a
    public String studentObtainedGrade;
    @c("avgGrade")
    @a
    public String avgGrade;
    @c("timeTaken")
    @a
    public String studentTimeTaken;
    @c("avgTimeTaken")
    @a
    public String avgTimeTaken;
    /**
     * Boxed Float, so null means the key was absent or null rather than a score of zero.
     */
    @c("scoredMarks")
    @a
    public Float scoredMarks;
    /**
     * Boxed with an explicit null start, so an absent average stays null and callers must check
     * before unboxing.
     */
    @c("avgMarks")
    @a
    public Double avgMarks=null;
    /**
     * Primitive int: a missing rank reads as 0, which cannot be told apart from a sent 0.
     */
    @c("rank")
    @a
    public int rank;
    @c("solutionUrl")
    @a
    public String solutionUrl;
    @c("resultVisibilityTime")
    @a
    public String resultTime;
    /**
     * Sent as an int flag rather than a boolean; a missing key leaves it 0.
     */
    @c("isSectionsEnabled")
    @a
    public int isSectionsEnabled;
    @c("maxMarks")
    @a
    public Double maxMarks=null;
    @c("maxScoredMarks")
    @a
    public Double maxScoredMarks=null;
    /**
     * Null when the key is absent; callers should not assume an empty list.
     */
    @c("sections")
    @a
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
