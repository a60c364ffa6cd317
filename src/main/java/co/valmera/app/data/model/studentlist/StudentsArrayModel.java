/*
 * Maps a response whose "data" value is a bare JSON array of StudentBaseModel entries; unlike the
 * other wrappers here it does not extend BaseResponseModel, so it carries no shared base fields.
 */
package co.valmera.app.data.model.studentlist;

import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentsArrayModel {

    @SerializedName("data")
    @Expose
    public ArrayList<StudentBaseModel> studentsList;

    public ArrayList<StudentBaseModel> getStudentsList() {
        return studentsList;
    }

    public void setStudentsList(ArrayList<StudentBaseModel> studentsList) {
        this.studentsList = studentsList;
    }
}
