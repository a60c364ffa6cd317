package co.valmera.app.data.model.tutorStudentdetails;

import co.valmera.app.data.model.base.BaseResponseModel;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Response wrapper whose payload is read from the "data" key.
 */
public class StudentDetailsModel extends BaseResponseModel {

    @c("data")
    @a
    public StudentDetails studentDetails;

    public StudentDetails getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(StudentDetails studentDetails) {
        this.studentDetails = studentDetails;
    }
}
