/*
 * Carries one student's result in a test on top of the identity fields from StudentBaseModel, and
 * is mapped by Gson and parcelable. Parceling writes the base fields first through
 * super.writeToParcel and reads them back through super(in). This class's own fields follow in a
 * fixed order that both directions share. A second constructor builds a blank result for an
 * existing student model, and four nested comparators sort lists by score or by name in either
 * direction.
 */
package co.valmera.app.data.model.tests.stats;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

public class StudentMarks extends StudentBaseModel implements Parcelable {

    public static final Creator<StudentMarks> CREATOR = new Creator<StudentMarks>() {
        @Override
        public StudentMarks createFromParcel(Parcel source) {
            return new StudentMarks(source);
        }

        @Override
        public StudentMarks[] newArray(int size) {
            return new StudentMarks[size];
        }
    };
    /**
     * Boxed Float so a missing score can stay null. The score comparators and the parcel code both
     * keep null apart from 0.
     */
    @Expose
    @SerializedName("scoredMarks")
    public Float marks;

    @Expose
    @SerializedName("grade")
    public String grade;

    @Expose
    @SerializedName("duration")
    public String duration;

    @Expose
    @SerializedName("solutionUrl")
    public String solutionUrl;

    @Expose
    @SerializedName("sections")
    public ArrayList<TestSections> sectionsList;

    @Expose
    @SerializedName("rank")
    public int rank;

    @Expose
    @SerializedName("globalRank")
    public int globalRank;

    /**
     * Defaults to the YES value of Analytics.YesNo, so a student counts as present unless told
     * otherwise.
     */
    @Expose
    @SerializedName("isPresent")
    public int isPresent = Analytics.YesNo.YES.getValue();

    /**
     * super(in) must run first because writeToParcel calls super.writeToParcel before writing
     * anything of its own.
     */
    public StudentMarks(Parcel in) {
        super(in);
        // readValue pairs with writeValue, which records a type tag ahead of the value, so a null
        // score comes back as null rather than 0.
        marks = (Float) in.readValue(Float.class.getClassLoader());

        grade = in.readString();
        duration = in.readString();
        solutionUrl = in.readString();
        // A marker byte of 0x01 means a list follows. Any other byte leaves sectionsList null,
        // matching the 0x00 written for a null list.
        if (in.readByte() == 0x01) {
            sectionsList = new ArrayList<TestSections>();
            in.readList(sectionsList, TestSections.class.getClassLoader());
        } else {
            sectionsList = null;
        }
        rank = in.readInt();
        globalRank = in.readInt();
        isPresent = in.readInt();

    }

    /**
     * Copies the base identity fields one by one, then sets a blank result: score 0, no grade,
     * duration or solution link, and marked present. sectionsList stays null, and rank and
     * globalRank stay 0.
     */
    public StudentMarks(StudentBaseModel studentBaseModel) {
        setId(studentBaseModel.getId());
        setName(studentBaseModel.getName());
        setEmail(studentBaseModel.getEmail());
        setMobile(studentBaseModel.getMobile());
        setImageUrl(studentBaseModel.getImageUrl());
        setDob(studentBaseModel.getDob());
        setType(studentBaseModel.getType());
        setSignedUp(studentBaseModel.getSignedUp());
        setStudentId(studentBaseModel.getStudentId());
        setCourse(studentBaseModel.getCourse());
        setMarks(0f);
        setGrade(null);
        setDuration(null);
        setSolutionUrl(null);
        setIsPresent(Analytics.YesNo.YES.getValue());
    }

    public Float getMarks() {
        return marks;
    }

    public void setMarks(Float marks) {
        this.marks = marks;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public void setSolutionUrl(String solutionUrl) {
        this.solutionUrl = solutionUrl;
    }

    public ArrayList<TestSections> getSectionsList() {
        return sectionsList;
    }

    public void setSectionsList(ArrayList<TestSections> sectionsList) {
        this.sectionsList = sectionsList;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getGlobalRank() {
        return globalRank;
    }

    public void setGlobalRank(int globalRank) {
        this.globalRank = globalRank;
    }

    public int getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(int isPresent) {
        this.isPresent = isPresent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(marks);
        dest.writeString(grade);
        dest.writeString(duration);
        dest.writeString(solutionUrl);
        if (sectionsList == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList stores each element with its type, so the matching readList can rebuild
            // each TestSections item through that class's loader.
            dest.writeList(sectionsList);
        }
        dest.writeInt(rank);
        dest.writeInt(globalRank);
        dest.writeInt(isPresent);
    }

    /**
     * Sorts highest score first and places null scores after every real score. For curItem 40 and
     * item 75 it returns 75.compareTo(40) = 1, so 40 goes after 75.
     */
    public static class ScoreDescComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks curItem, StudentMarks item) {
            // When both scores are null this returns 0, so two null entries compare as
            // equal.
            if (item.getMarks() == null) return curItem.getMarks() == null ? 0 : -1;
            if (curItem.getMarks() == null) return 1;
            return (item.getMarks()).compareTo(curItem.getMarks());
        }
    }

    /**
     * Sorts lowest score first and, unlike the descending comparator, places null scores before
     * every real score. For curItem 40 and item 75 it returns 40.compareTo(75) = -1, so 40 comes
     * first.
     */
    public static class ScoreAscComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks curItem, StudentMarks item) {
            if (curItem.getMarks() == null) return item.getMarks() == null ? 0 : -1;
            if (item.getMarks() == null) return 1;
            return curItem.getMarks().compareTo(item.getMarks());
        }
    }

    /**
     * Reverses case-insensitive name order by swapping the operands, so "Bob" sorts before "amy".
     * Both names must be non-null, since one is the receiver and the other the argument of
     * compareToIgnoreCase.
     */
    public static class NameDescComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks curItem, StudentMarks item) {
            return item.getName().compareToIgnoreCase(curItem.getName());
        }
    }

    /**
     * Case-insensitive ascending order, so "amy" sorts before "Bob" even though plain compareTo
     * would put uppercase 'B' first. Both names must be non-null.
     */
    public static class NameAscComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks curItem, StudentMarks item) {
            return curItem.getName().compareToIgnoreCase(item.getName());
        }
    }
}
