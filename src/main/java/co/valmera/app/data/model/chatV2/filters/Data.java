package co.valmera.app.data.model.chatV2.filters;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Filter options grouped by category; any group is null when its key is missing from the response.
 */
public class Data {

    public Data() {

    }

    @c("userType")
    @a
    public UserTypeObject userType;

    @c("appDownloads")
    @a
    public AppDownloads appDownloads;

    @c("batchData")
    @a
    public BatchData batchData;

    @c("courseData")
    @a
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
