/*
 * Holds the fragment and the student that the confirm dialog was opened for; cancelling does
 * nothing here.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.utils.Analytics;

/**
 * The "make active / inactive" confirmation of StudentsFragment: yes flips the student's status in
 * the fragment's batch (or course).
 */
public class ToggleStudentStatusListener implements IconConfirmDialog.ConfirmDialogListener {

    private final StudentsFragment fragment;
    private final StudentBaseModel student;

    public ToggleStudentStatusListener(StudentsFragment fragment, StudentBaseModel student) {
        this.fragment = fragment;
        this.student = student;
    }

    @Override
    public void onPositiveClick(int type) {
        if (fragment.presenter == null || student == null) {
            return;
        }
        // A null status counts as not active, so confirming on such a student sends YES.
        boolean active = student.getIsStudentActive() != null
                && student.getIsStudentActive() == Analytics.YesNo.YES.getValue();
        int newStatus = active ? Analytics.YesNo.NO.getValue() : Analytics.YesNo.YES.getValue();
        // For an online course, batchCode is sent as null and courseId is used; for a batch,
        // courseId is -1 and batchCode is sent.
        fragment.presenter.updateStudentStatus(fragment.isOnlineCourse ? null : fragment.batchCode,
                fragment.isOnlineCourse ? fragment.courseId : -1, student, newStatus);
    }

    @Override
    public void onNegativeClick(int type) {
    }
}
