/*
 * Holds one test's details as mapped from a JSON response by Gson, and carries them between
 * Android components as a Parcelable. Fields marked with @Expose and @SerializedName bind to
 * response keys, while the unannotated ones are filled in by app code. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. getTestDateType derives a
 * TestDateType ordinal from testCategory on first use and caches it in testDateType.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.utils.Analytics;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestBaseModel extends BaseResponseModel implements Parcelable, Cloneable {

    /**
     * Not written to the Parcel, so an unparcelled instance has null here.
     */
    @Expose
    @SerializedName("attemptDeeplink")
    public DeeplinkModel attemptDeeplink;

    @Expose
    @SerializedName("batchTestId")
    public int batchTestId;

    /**
     * Matched without regard to case against the TestDateType names by getTestDateType. It is not
     * written to the Parcel, so an unparcelled instance has null here.
     */
    @Expose
    @SerializedName("testCategory")
    public String testCategory;

    @Expose
    @SerializedName("testName")
    public String testName;

    @Expose
    @SerializedName("chapterId")
    public int chapterId;

    @Expose
    @SerializedName("chapterName")
    public String chapterName;

    @Expose
    @SerializedName("subjectId")
    public int subjectId;

    @Expose
    @SerializedName("subjectName")
    public String subjectName;

    @Expose
    @SerializedName("batchCode")
    public String batchCode;

    @Expose
    @SerializedName("batchName")
    public String batchName;

    @Expose
    @SerializedName("startTime")
    public String startTime;

    /**
     * Mapped from the JSON key "endTime" despite the capitalised field name; getEndTime and
     * setEndTime wrap it.
     */
    @Expose
    @SerializedName("endTime")
    public String EndTime;

    @Expose
    @SerializedName("duration")
    public String duration;

    @Expose
    @SerializedName("testType")
    public int testType;

    @Expose
    @SerializedName("onlineTestType")
    public int onlineTestType;

    /**
     * Read from and written to the JSON key "assignedById", not "userId".
     */
    @Expose
    @SerializedName("assignedById")
    public int userId;

    /**
     * Gson reads either assignedByName or createdByName into this field, since alternate names
     * apply only when reading, and always writes it back as assignedByName.
     */
    @Expose
    @SerializedName(value = "assignedByName", alternate = "createdByName")
    public String tutorName;

    @Expose
    @SerializedName("sendSMS")
    public boolean sendSMS;

    /**
     * The initial values here and on numberOfAttempts and resultCheck are kept when the JSON omits
     * the key, because Gson builds the object through the no-argument constructor, which runs
     * these initialisers.
     */
    @Expose
    @SerializedName("isAttempted")
    public int isAttempted = -1;

    @Expose
    @SerializedName("numberOfAttempts")
    public long numberOfAttempts = 0;

    @Expose
    @SerializedName("isResultVisible")
    public int resultCheck = 1;

    @Expose
    @SerializedName("resultVisibilityTime")
    public String resultTime;

    /**
     * Cache for getTestDateType. -1 means not yet derived; otherwise it holds a TestDateType
     * ordinal: 0 for OnGoing, 1 for UpComing, 2 for Completed. It is not parcelled, so it starts
     * again at -1 after unparcelling.
     */
    public int testDateType = -1;

    @Expose
    @SerializedName("isResultViaSms")
    public int resultSMS;

    @Expose
    @SerializedName("courseName")
    public String courseName;

    public int isAllSelected = 1;

    /**
     * Not written to the Parcel; after unparcelling, this list and unselectedIds are new empty
     * lists from their initialisers.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();

    public ArrayList<Integer> unselectedIds = new ArrayList<>();

    @Expose
    @SerializedName("solutionUrl")
    public String solutionUrl;

    public String firstSelectedStudentName;

    public int batchId;

    /**
     * Reads values in exactly the order writeToParcel writes them. Parcel values carry no keys, so
     * adding or moving a field on only one side shifts every later read. Field initialisers run
     * before this body, so unparcelled fields keep their defaults.
     */
    public TestBaseModel(Parcel in) {
        batchTestId = in.readInt();
        testName = in.readString();
        chapterId = in.readInt();
        chapterName = in.readString();
        subjectId = in.readInt();
        subjectName = in.readString();
        batchCode = in.readString();
        batchName = in.readString();
        startTime = in.readString();
        EndTime = in.readString();
        duration = in.readString();
        testType = in.readInt();
        onlineTestType = in.readInt();
        userId = in.readInt();
        tutorName = in.readString();
        // sendSMS travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        sendSMS = in.readByte() != 0;
        isAttempted = in.readInt();
        numberOfAttempts = in.readLong();
        resultCheck = in.readInt();
        resultTime = in.readString();
        resultSMS = in.readInt();
        courseName = in.readString();
        solutionUrl = in.readString();
        firstSelectedStudentName = in.readString();
        batchId = in.readInt();
        isAllSelected = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; newArray supplies typed
     * arrays when an array of these is unparcelled.
     */
    public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
        @Override
        public TestBaseModel createFromParcel(Parcel in) {
            return new TestBaseModel(in);
        }

        @Override
        public TestBaseModel[] newArray(int size) {
            return new TestBaseModel[size];
        }
    };

    /**
     * Used by Gson and by app code, and leaves every field at its initialiser value.
     */
    public TestBaseModel() {

    }

    /**
     * Builds a new list on each call, with the Online display string at index 0 and the Offline
     * one at index 1. A caller that picks by position therefore gets the matching
     * Analytics.TestType.
     */
    public static ArrayList<String> getTestTypes() {
        ArrayList<String> listTypes = new ArrayList<>();
        listTypes.add(Analytics.TestType.Online.toDisplayString());
        listTypes.add(Analytics.TestType.Offline.toDisplayString());
        return listTypes;
    }

    public DeeplinkModel getAttemptDeeplink() {
        return attemptDeeplink;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public int getBatchTestId() {
        return batchTestId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getFirstSelectedStudentName() {
        return firstSelectedStudentName;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public int getIsAttempted() {
        return isAttempted;
    }

    public long getNumberOfAttempts() {
        return numberOfAttempts;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public int getResultCheck() {
        return resultCheck;
    }

    public int getResultSMS() {
        return resultSMS;
    }

    public String getResultTime() {
        return resultTime;
    }

    /**
     * Returns the live list, so a caller's changes show up in this model; setSelectedIds and
     * setUnselectedIds likewise store the given list without copying it.
     */
    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public boolean getSendSMS() {
        return sendSMS;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTestCategory() {
        return testCategory;
    }

    /**
     * Derives the value lazily. While the cache is -1, testCategory is compared without regard to
     * case against each TestDateType name, and the matching ordinal is stored. Example: "UPCOMING"
     * matches "Upcoming", so 1 is stored and later calls return 1 directly. testCategory must be
     * non-null when the cache is still -1. A category that matches nothing leaves -1, so the check
     * runs again on the next call. Once the cache is set, a later change to testCategory does not
     * change the result.
     */
    public int getTestDateType() {
        if (testDateType == -1) {
            if (testCategory.equalsIgnoreCase(TestDateType.OnGoing.name)) {
                setTestDateType(TestDateType.OnGoing.ordinal());
            } else if (testCategory.equalsIgnoreCase(TestDateType.UpComing.name)) {
                setTestDateType(TestDateType.UpComing.ordinal());
            } else if (testCategory.equalsIgnoreCase(TestDateType.Completed.name)) {
                setTestDateType(TestDateType.Completed.ordinal());
            }
        }
        return testDateType;
    }

    public String getTestName() {
        return testName;
    }

    public int getTestType() {
        return testType;
    }

    public String getTutorName() {
        return tutorName;
    }

    public ArrayList<Integer> getUnselectedIds() {
        return unselectedIds;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns the same field as getSendSMS.
     */
    public boolean isSendSMS() {
        return sendSMS;
    }

    public void setAttemptDeeplink(DeeplinkModel attemptDeeplink) {
        this.attemptDeeplink = attemptDeeplink;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setBatchTestId(int batchTestId) {
        this.batchTestId = batchTestId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setFirstSelectedStudentName(String firstSelectedStudentName) {
        this.firstSelectedStudentName = firstSelectedStudentName;
    }

    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    public void setIsAttempted(int isAttempted) {
        this.isAttempted = isAttempted;
    }

    public void setNumberOfAttempts(long numberOfAttempts) {
        this.numberOfAttempts = numberOfAttempts;
    }

    public void setOnlineTestType(int onlineTestType) {
        this.onlineTestType = onlineTestType;
    }

    public void setResultCheck(int resultCheck) {
        this.resultCheck = resultCheck;
    }

    public void setResultSMS(int resultSMS) {
        this.resultSMS = resultSMS;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }

    public void setSolutionUrl(String solutionUrl) {
        this.solutionUrl = solutionUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTestCategory(String testCategory) {
        this.testCategory = testCategory;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public void setUnselectedIds(ArrayList<Integer> unselectedIds) {
        this.unselectedIds = unselectedIds;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints only some of the fields. testDateType appears as its raw cache value, which is -1
     * until getTestDateType has derived it.
     */
    @Override
    public String toString() {
        return "TestBaseModel{" +
                "batchTestId=" + batchTestId +
                ", testCategory='" + testCategory + '\'' +
                ", testName='" + testName + '\'' +
                ", batchCode='" + batchCode + '\'' +
                ", batchName='" + batchName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", testType=" + testType +
                ", onlineTestType=" + onlineTestType +
                ", numberOfAttempts=" + numberOfAttempts +
                ", testDateType=" + testDateType +
                '}';
    }

    /**
     * Private, so only the derivation in getTestDateType writes the cache.
     */
    private void setTestDateType(int testDateType) {
        this.testDateType = testDateType;
    }

    /**
     * Writes twenty-six values in the order the Parcel constructor reads them, and ignores flags.
     * attemptDeeplink, testCategory, testDateType, selectedIds and unselectedIds are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchTestId);
        dest.writeString(testName);
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeString(batchCode);
        dest.writeString(batchName);
        dest.writeString(startTime);
        dest.writeString(EndTime);
        dest.writeString(duration);
        dest.writeInt(testType);
        dest.writeInt(onlineTestType);
        dest.writeInt(userId);
        dest.writeString(tutorName);
        dest.writeByte((byte) (sendSMS ? 1 : 0));
        dest.writeInt(isAttempted);
        dest.writeLong(numberOfAttempts);
        dest.writeInt(resultCheck);
        dest.writeString(resultTime);
        dest.writeInt(resultSMS);
        dest.writeString(courseName);
        dest.writeString(solutionUrl);
        dest.writeString(firstSelectedStudentName);
        dest.writeInt(batchId);
        dest.writeInt(isAllSelected);
    }

    /**
     * Delegates to super.clone(). With the Cloneable marker, Object.clone copies fields one by
     * one, so the copy shares the selectedIds and unselectedIds lists and the attemptDeeplink
     * object with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * ordinal() is the value cached in testDateType, so reordering these constants changes the
     * numbers stored and returned.
     */
    public enum TestDateType {
        OnGoing("Ongoing"),
        UpComing("Upcoming"),
        Completed("Completed");

        /**
         * The text compared without regard to case against testCategory, so "ongoing" and
         * "ONGOING" both map to OnGoing.
         */
        public final String name;

        TestDateType(String name) {
            this.name = name;
        }
    }
}
