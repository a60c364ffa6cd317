/*
 * Implemented by the students list screen and driven by StudentsPresenter, which reads getIsActive
 * for each page request, delivers pages through onStudentsLoaded and calls reloadStudents after
 * any accept, remove or status change.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.MvpView;

/**
 * A batch's (or an online course's) students tab: its current students or join requests.
 */
public interface StudentsView extends MvpView {

    /** 1 lists the active students, 0 the inactive ones (or the join requests). */
    Integer getIsActive();

    void onStudentsLoaded(StudentListModel.StudentList studentList);

    void showRefreshing();

    void hideRefreshing();

    void reloadStudents();

    void retryLoad();

    /** isAPICallRequired: the requests were accepted (not declined); hasAdded: the list changed. */
    void onAddStudentsDone(boolean isAPICallRequired, boolean hasAdded);
}
