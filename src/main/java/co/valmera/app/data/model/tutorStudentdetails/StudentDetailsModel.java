/*
 * Wraps the response whose "data" object carries the StudentDetails, on top of the fields
 * inherited from BaseResponseModel; the details are null when that key is missing.
 */
package co.valmera.app.data.model.tutorStudentdetails;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetailsModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public StudentDetails studentDetails;

    public StudentDetails getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(StudentDetails studentDetails) {
        this.studentDetails = studentDetails;
    }
}
