/*
 * Holds the tutor dashboard counters and coin figures read from the "data" object of a dashboard
 * response, each field bound to its JSON key by SerializedName. Counts are primitives, so an
 * absent key reads as 0, while the coin and credit strings read as null. The accessors only return
 * or assign the fields.
 */
package co.valmera.app.data.model.tutordashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorDashboard {

    @SerializedName("signedUpStudents")
    @Expose
    public int signedUpStudents;
    @SerializedName("students")
    @Expose
    public int students;
    @SerializedName("batches")
    @Expose
    public int batches;
    @SerializedName("tests")
    @Expose
    public int tests;
    @SerializedName("sms")
    @Expose
    public int sms;
    @SerializedName("media")
    @Expose
    public int media;
    /**
     * Coin totals arrive as strings while projectedCoins is a double. Comparing, say, "120"
     * against 150.0 needs the string parsed first and a plan for null or unparsable text.
     */
    @SerializedName("totalCoins")
    @Expose
    public String totalCoins;
    @SerializedName("classes")
    @Expose
    public int classes;
    @SerializedName("attendances")
    @Expose
    public int attendances;
    /**
     * An int read as-is; the class attaches no meaning to its sign or range.
     */
    @SerializedName("projectedTrend")
    @Expose
    public int projectedTrend;
    @SerializedName("projectedCoins")
    @Expose
    public double projectedCoins;
    @SerializedName("lastMonthCoins")
    @Expose
    public String lastMonthCoins;
    /**
     * A number-typed flag rather than a boolean, so the JSON value must be numeric, and an absent
     * key reads as 0.
     */
    @SerializedName("isLiveClassEnabled")
    @Expose
    public int isLiveClassEnabled;
    @SerializedName("liveVideoCreditLeft")
    @Expose
    public String liveVideoCreditLeft;
    /**
     * Bound to the key "totalSms" and typed long, unlike the int sms count, so values beyond
     * 2147483647 still fit. Narrowing it into an int would lose the high bits.
     */
    @SerializedName("totalSms")
    @Expose
    public long totalSMS;

    public int getAttendances() {
        return attendances;
    }

    public int getBatches() {
        return batches;
    }

    public int getClasses() {
        return classes;
    }

    public int getIsLiveClassEnabled() {
        return isLiveClassEnabled;
    }

    /**
     * Returns the raw string, which is null when the key was absent.
     */
    public String getLastMonthCoins() {
        return lastMonthCoins;
    }

    public String getLiveVideoCreditLeft() {
        return liveVideoCreditLeft;
    }

    public int getMedia() {
        return media;
    }

    public double getProjectedCoins() {
        return projectedCoins;
    }

    public int getProjectedTrend() {
        return projectedTrend;
    }

    public int getSignedUpStudents() {
        return signedUpStudents;
    }

    public int getSms() {
        return sms;
    }

    public int getStudents() {
        return students;
    }

    public int getTests() {
        return tests;
    }

    public String getTotalCoins() {
        return totalCoins;
    }

    public long getTotalSMS() {
        return totalSMS;
    }

    public void setAttendances(int attendances) {
        this.attendances = attendances;
    }

    public void setBatches(int batches) {
        this.batches = batches;
    }

    public void setClasses(int classes) {
        this.classes = classes;
    }

    public void setIsLiveClassEnabled(int isLiveClassEnabled) {
        this.isLiveClassEnabled = isLiveClassEnabled;
    }

    public void setLastMonthCoins(String lastMonthCoins) {
        this.lastMonthCoins = lastMonthCoins;
    }

    public void setLiveVideoCreditLeft(String liveVideoCreditLeft) {
        this.liveVideoCreditLeft = liveVideoCreditLeft;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public void setProjectedCoins(double projectedCoins) {
        this.projectedCoins = projectedCoins;
    }

    public void setProjectedTrend(int projectedTrend) {
        this.projectedTrend = projectedTrend;
    }

    public void setSignedUpStudents(int signedUpStudents) {
        this.signedUpStudents = signedUpStudents;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public void setStudents(int students) {
        this.students = students;
    }

    public void setTests(int tests) {
        this.tests = tests;
    }

    public void setTotalCoins(String totalCoins) {
        this.totalCoins = totalCoins;
    }

    public void setTotalSMS(long totalSMS) {
        this.totalSMS = totalSMS;
    }
}
