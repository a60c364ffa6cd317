/*
 * Gathers one student's detail record, read from JSON by key: a list of parent users, an
 * Attendance, a Payments object and a list of TestPerformance entries.
 */
package co.valmera.app.data.model.tutorStudentdetails;

import co.valmera.app.data.model.base.UserBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetails {

    /**
     * Lists and nested objects are left null when their key is absent, so callers must check them
     * before iterating or reading counts.
     */
    @SerializedName("parents")
    @Expose
    public ArrayList<UserBaseModel> parents;
    @SerializedName("attendance")
    @Expose
    public Attendance attendance;
    @SerializedName("payments")
    @Expose
    public Payments payments;
    /**
     * Each entry is one test's result, kept in the order of the JSON array.
     */
    @SerializedName("testPerformance")
    @Expose
    public ArrayList<TestPerformance> testPerformance;

    public Attendance getAttendance() {
        return attendance;
    }

    public ArrayList<UserBaseModel> getParents() {
        return parents;
    }

    public Payments getPayments() {
        return payments;
    }

    public ArrayList<TestPerformance> getTestPerformance() {
        return testPerformance;
    }

    public void setAttendance(Attendance attendance) {
        this.attendance = attendance;
    }

    public void setParents(ArrayList<UserBaseModel> parents) {
        this.parents = parents;
    }

    public void setPayments(Payments payments) {
        this.payments = payments;
    }

    public void setTestPerformance(ArrayList<TestPerformance> testPerformance) {
        this.testPerformance = testPerformance;
    }
}
