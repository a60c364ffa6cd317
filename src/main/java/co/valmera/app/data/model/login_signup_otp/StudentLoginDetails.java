/*
 * Extends UserLoginDetails with student fields: course, institution, linked parents and the
 * student id. Gson reads them under the key names held in the public constants, which other code
 * can reuse when building or reading the same JSON.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentLoginDetails extends UserLoginDetails {
    public static final String COURSE_KEY="course";
    public static final String INSTITUTION_KEY="institution";
    public static final String STUDENT_ID_KEY="studentId";
    public static final String PARENTS_KEY="parents";

    @SerializedName(COURSE_KEY)
    @Expose
    public String course;

    @SerializedName(INSTITUTION_KEY)
    @Expose
    public String institution;

    /**
     * Has no initializer, so getParents returns null when the response has no "parents" key. An
     * empty JSON array gives an empty list instead.
     */
    @SerializedName(PARENTS_KEY)
    @Expose
    public ArrayList<UserBaseModel> parents;

    /**
     * A primitive int, so a missing "studentId" reads as 0 rather than null.
     */
    @SerializedName(STUDENT_ID_KEY)
    @Expose
    public int studentId;

    public String getCourse() {
        return course;
    }

    public String getInstitution() {
        return institution;
    }

    public ArrayList<UserBaseModel> getParents() {
        return parents;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public void setParents(ArrayList<UserBaseModel> parents) {
        this.parents = parents;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
