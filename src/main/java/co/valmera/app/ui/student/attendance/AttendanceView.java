package co.valmera.app.ui.student.attendance;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.ui.base.MvpView;

/**
 * A student's attendance in a batch, a month at a time: the classes, the totals and the feedback
 * given on each class.
 */
public interface AttendanceView extends MvpView {

    /** A page of the month's classes with the totals; reset replaces the list. */
    void addAttendance(StudentAttendanceModel.AttendanceData attendance, boolean reset);

    /** Feedback on a class was saved. */
    void onAttendanceUpdated(StudentAttendance attendance);

    /** The screen's first load: its visit is tracked. */
    void trackActivity();
}
