/*
 * Holds the payload of a student dashboard response: the list of batches, a total credits value
 * and a total test count, filled by Gson from the JSON keys named in the annotations.
 */
package co.valmera.app.data.model.student.dashboard;

import co.valmera.app.data.model.base.BatchBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDashboard {

    @SerializedName("batchList")
    @Expose
    public ArrayList<BatchBaseModel> batchList = null;
    /**
     * Kept as a String while totalTests is an int, so any arithmetic on credits needs parsing
     * first.
     */
    @SerializedName("totalCredits")
    @Expose
    public String totalCredits;
    @SerializedName("totalTests")
    @Expose
    public int totalTests;

    public ArrayList<BatchBaseModel> getBatchList() {
        return batchList;
    }

    public String getTotalCredits() {
        return totalCredits;
    }

    public int getTotalTests() {
        return totalTests;
    }

    public void setBatchList(ArrayList<BatchBaseModel> batchList) {
        this.batchList = batchList;
    }

    public void setTotalCredits(String totalCredits) {
        this.totalCredits = totalCredits;
    }

    public void setTotalTests(int totalTests) {
        this.totalTests = totalTests;
    }
}
