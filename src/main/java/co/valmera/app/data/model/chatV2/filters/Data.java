/*
 * Groups four filter sections that Gson reads from the JSON keys "userType", "appDownloads",
 * "batchData" and "courseData". UserTypeObject, BatchData and CourseData share one shape, a
 * totalCount plus a list of UserType. A section missing from the JSON leaves its field null, so
 * callers must check each getter before use.
 */
package co.valmera.app.data.model.chatV2.filters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    public Data() {

    }

    @SerializedName("userType")
    @Expose
    public UserTypeObject userType;

    @SerializedName("appDownloads")
    @Expose
    public AppDownloads appDownloads;

    @SerializedName("batchData")
    @Expose
    public BatchData batchData;

    @SerializedName("courseData")
    @Expose
    public CourseData courseData;

    public AppDownloads getAppDownloads() {
        return appDownloads;
    }

    public BatchData getBatchData() {
        return batchData;
    }

    public CourseData getCourseData() {
        return courseData;
    }

    public UserTypeObject getUserType() {
        return userType;
    }

    public void setAppDownloads(AppDownloads appDownloads) {
        this.appDownloads = appDownloads;
    }

    public void setBatchData(BatchData batchData) {
        this.batchData = batchData;
    }

    public void setCourseData(CourseData courseData) {
        this.courseData = courseData;
    }

    public void setUserType(UserTypeObject userType) {
        this.userType = userType;
    }
}
