package co.valmera.app.data.model.chatV2.filters;

import java.util.List;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * One page of course filter options; totalCount may exceed the size of the list.
 */
public class CourseData {

    public CourseData() {

    }

    @c("totalCount")
    @a
    public int totalCount;

    @c("list")
    @a
    public List<UserType> coursesList = null;

    public List<UserType> getCoursesList() {
        return coursesList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCoursesList(List<UserType> coursesList) {
        this.coursesList = coursesList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
