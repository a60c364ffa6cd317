package co.valmera.app.data.model.tutorStudentdetails;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Both counts are boxed, so either may be null; check before dividing one by the other.
 */
public class Attendance {

    @c("classesAttended")
    @a
    public Integer classesAttended;
    @c("totalClasses")
    @a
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
