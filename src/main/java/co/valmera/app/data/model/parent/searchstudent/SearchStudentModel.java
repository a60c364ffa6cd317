/*
 * Response wrapper that Gson fills from a reply whose "data" array becomes a list of
 * StudentBaseModel entries, with the rest mapped by BaseResponseModel.
 */
package co.valmera.app.data.model.parent.searchstudent;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchStudentModel extends BaseResponseModel {

    public SearchStudentModel() {
        //no args constructor
    }

    // Attributes

    @Expose
    @SerializedName("data")
    public ArrayList<StudentBaseModel> studentsList;

    // Getters and Setters

    public ArrayList<StudentBaseModel> getStudentsList() {
        // Null when the reply has no "data" key; an empty array gives an empty list.
        return studentsList;
    }

    public void setStudentsList(ArrayList<StudentBaseModel> studentsList) {
        this.studentsList = studentsList;
    }
}
