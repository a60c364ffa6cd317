/*
 * Holds a student's attended and total class counts.
 */
package co.valmera.app.data.model.tutorStudentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendance {

    @SerializedName("classesAttended")
    @Expose
    public Integer classesAttended;
    /**
     * Both counts are boxed and may be null. Working out a rate, such as 18 of 24 giving 75
     * percent, needs a null check and a guard against a total of zero.
     */
    @SerializedName("totalClasses")
    @Expose
    public Integer totalClasses;

    public Integer getClassesAttended() {
        return classesAttended;
    }

    public Integer getTotalClasses() {
        return totalClasses;
    }

    public void setClassesAttended(Integer classesAttended) {
        this.classesAttended = classesAttended;
    }

    public void setTotalClasses(Integer totalClasses) {
        this.totalClasses = totalClasses;
    }
}
