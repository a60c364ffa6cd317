/*
 * Holds one batch's statistics for a test. Gson fills it from the JSON keys named in each
 * @SerializedName, and it is passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel are a pair: both must handle the same eleven fields in the same
 * order. The nested TestGrades and the StudentMarks list use their own parcel code inside that one
 * stream. testDetails and the two student id lists are not written to the parcel, so a copy
 * rebuilt through CREATOR has testDetails null and both id lists as the empty lists from their
 * initializers.
 */
package co.valmera.app.data.model.tests.stats;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BatchStats implements Parcelable {
    /**
     * Android finds this static field by name to rebuild BatchStats objects. createFromParcel
     * hands the whole Parcel to the Parcel constructor, and newArray returns a null-filled array
     * of the requested size.
     */
    public static final Creator<BatchStats> CREATOR = new Creator<BatchStats>() {
        @Override
        public BatchStats createFromParcel(Parcel in) {
            return new BatchStats(in);
        }

        @Override
        public BatchStats[] newArray(int size) {
            return new BatchStats[size];
        }
    };
    @Expose
    @SerializedName("testDetails")
    public TestDetails testDetails;

    @Expose
    @SerializedName("appearedStudents")
    public int appearedStudents;

    @Expose
    @SerializedName("totalStudents")
    public int totalStudents;

    @Expose
    @SerializedName("avgTimeTaken")
    public String avgTimeTaken;

    /**
     * maxMarks and avgMarks are primitive doubles, so they read as 0.0 when never set, never null.
     */
    @Expose
    @SerializedName("maxMarks")
    public double maxMarks;

    @Expose
    @SerializedName("avgMarks")
    public double avgMarks;

    @Expose
    @SerializedName("avgGrade")
    public String avgGrade;

    @Expose
    @SerializedName("grades")
    public TestGrades grades;

    @Expose
    @SerializedName("students")
    public ArrayList<StudentMarks> students;

    @Expose
    @SerializedName("isSectionsEnabled")
    public int isSectionsEnabled;

    @Expose
    @SerializedName("sections")
    public ArrayList<TestSections> testSections;

    /**
     * Starts at the INVALID value of Analytics.YesNo rather than 0, and a parcel copy carries
     * whatever value it held when written.
     */
    @Expose
    @SerializedName("isAllSelected")
    public int isAllSelected = Analytics.YesNo.INVALID.getValue();

    /**
     * Both id lists start empty rather than null when the initializers run. The setters store the
     * caller's list itself, so later changes made through either reference are shared.
     */
    @Expose
    @SerializedName("unselectedStudents")
    public ArrayList<Integer> unselectedStudentsIds = new ArrayList<>();

    @Expose
    @SerializedName("selectedStudents")
    public ArrayList<Integer> selectedStudentsIds = new ArrayList<>();

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, dropping or moving one
     * read without the matching write shifts every later value and misreads the rest of the
     * stream.
     */
    public BatchStats(Parcel in) {
        appearedStudents = in.readInt();
        totalStudents = in.readInt();
        avgTimeTaken = in.readString();
        maxMarks = in.readDouble();
        avgMarks = in.readDouble();
        avgGrade = in.readString();
        // readParcelable returns null when writeParcelable was given null. The TestGrades class
        // loader is needed to find that class's CREATOR.
        grades = in.readParcelable(TestGrades.class.getClassLoader());
        // createTypedArrayList returns null, not an empty list, when writeTypedList was given
        // null, so students and testSections can come back null.
        students = in.createTypedArrayList(StudentMarks.CREATOR);
        isSectionsEnabled = in.readInt();
        testSections = in.createTypedArrayList(TestSections.CREATOR);
        isAllSelected = in.readInt();
    }

    public TestDetails getTestDetails() {
        return testDetails;
    }

    public int getAppearedStudents() {
        return appearedStudents;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public String getAvgTimeTaken() {
        return avgTimeTaken;
    }

    public double getMaxMarks() {
        return maxMarks;
    }

    public double getAvgMarks() {
        return avgMarks;
    }

    public String getAvgGrade() {
        return avgGrade;
    }

    public TestGrades getGrades() {
        return grades;
    }

    public ArrayList<StudentMarks> getStudents() {
        return students;
    }

    public int getIsSectionsEnabled() {
        return isSectionsEnabled;
    }

    public ArrayList<TestSections> getTestSections() {
        return testSections;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public ArrayList<Integer> getUnselectedStudentsIds() {
        return unselectedStudentsIds;
    }

    public ArrayList<Integer> getSelectedStudentsIds() {
        return selectedStudentsIds;
    }

    public void setTestDetails(TestDetails testDetails) {
        this.testDetails = testDetails;
    }

    public void setAppearedStudents(int appearedStudents) {
        this.appearedStudents = appearedStudents;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }

    public void setAvgTimeTaken(String avgTimeTaken) {
        this.avgTimeTaken = avgTimeTaken;
    }

    public void setMaxMarks(double maxMarks) {
        this.maxMarks = maxMarks;
    }

    public void setAvgMarks(double avgMarks) {
        this.avgMarks = avgMarks;
    }

    public void setAvgGrade(String avgGrade) {
        this.avgGrade = avgGrade;
    }

    public void setGrades(TestGrades grades) {
        this.grades = grades;
    }

    public void setStudents(ArrayList<StudentMarks> students) {
        this.students = students;
    }

    public void setIsSectionsEnabled(int isSectionsEnabled) {
        this.isSectionsEnabled = isSectionsEnabled;
    }

    public void setTestSections(ArrayList<TestSections> testSections) {
        this.testSections = testSections;
    }

    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    public void setUnselectedStudentsIds(ArrayList<Integer> unselectedStudentsIds) {
        this.unselectedStudentsIds = unselectedStudentsIds;
    }

    public void setSelectedStudentsIds(ArrayList<Integer> selectedStudentsIds) {
        this.selectedStudentsIds = selectedStudentsIds;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back. flags reach only the
     * nested grades object, because writeTypedList takes none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appearedStudents);
        dest.writeInt(totalStudents);
        dest.writeString(avgTimeTaken);
        dest.writeDouble(maxMarks);
        dest.writeDouble(avgMarks);
        dest.writeString(avgGrade);
        dest.writeParcelable(grades, flags);
        dest.writeTypedList(students);
        dest.writeInt(isSectionsEnabled);
        dest.writeTypedList(testSections);
        dest.writeInt(isAllSelected);
    }
}
