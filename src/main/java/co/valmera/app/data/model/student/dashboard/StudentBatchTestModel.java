/*
 * Maps a response whose "data" value is a JSON array of StudentBatchTest entries straight into a
 * list, with no wrapper object; the list stays null when the key is missing.
 */
package co.valmera.app.data.model.student.dashboard;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentBatchTestModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public ArrayList<StudentBatchTest> testsList;


    public ArrayList<StudentBatchTest> getTestsList() {
        return testsList;
    }

    public void setTestsList(ArrayList<StudentBatchTest> testsList) {
        this.testsList = testsList;
    }
}
