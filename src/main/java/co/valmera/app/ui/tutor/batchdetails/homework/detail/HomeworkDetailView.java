package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.MvpView;

/**
 * The tutor's homework detail screen as its presenter sees it: the homework, its students'
 * submissions page by page, and the outcome of deleting it.
 */
public interface HomeworkDetailView extends MvpView {

    void showAssignmentDetail(AssignmentDetail assignmentDetail);

    /** refresh: the first page (replaces the list); else a further page to append. */
    void showStudents(boolean refresh, AssignmentStudentDetailsModel submissions);

    void onSubmissionsUpdated();

    void onHomeworkDeleted();

    void onAssignmentDeleted();

    void onFinishRequested();

    void onStatusUpdated(boolean isSMSRequired);

    ActivityComponent getDetailProvider();

    void onStoragePermissionResult(int requestCode, boolean result);
}
