/*
 * Holds the fragment, the open action sheet and the chosen student so the confirm dialog's buttons
 * can act on them later.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The "remove this student" confirmation of StudentsFragment: yes removes the student from the
 * fragment's batch (or course) and closes the student's action sheet; cancel only closes the sheet.
 */
public class RemoveStudentListener implements IconConfirmDialog.ConfirmDialogListener {

    /**
     * The fragment's presenter, isOnlineCourse, courseId and batchCode are read when yes is
     * tapped, not when the listener is built, so the values current at that moment are used.
     */
    private final StudentsFragment fragment;
    private final BottomSheetDialog bottomSheetDialog;
    private final StudentBaseModel student;

    public RemoveStudentListener(StudentsFragment fragment, BottomSheetDialog bottomSheetDialog, StudentBaseModel student) {
        this.fragment = fragment;
        this.bottomSheetDialog = bottomSheetDialog;
        this.student = student;
    }

    @Override
    public void onPositiveClick(int type) {
        // The sheet is closed first, and it is closed even when the removal below is skipped for a
        // missing presenter or student.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        if (fragment.presenter != null && student != null) {
            // isOnlineCourse picks the course endpoint with courseId; otherwise batchCode is used,
            // so only the one matching the fragment's mode needs to be set.
            if (fragment.isOnlineCourse) {
                fragment.presenter.removeCourseStudent(fragment.courseId, student.getStudentId());
            } else {
                fragment.presenter.removeBatchStudent(fragment.batchCode, student.getStudentId());
            }
        }
    }

    @Override
    public void onNegativeClick(int type) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }
}
