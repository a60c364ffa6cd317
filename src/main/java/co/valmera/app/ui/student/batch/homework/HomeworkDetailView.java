/*
 * Callbacks that HomeworkDetailPresenter drives: the loaded detail after each fetch, including the
 * refetch after a submit; the submit outcome; and the reset that re-enables submitting after a
 * failure or empty answers.
 */
package co.valmera.app.ui.student.batch.homework;

import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.ui.base.MvpView;

/**
 * A homework as its student sees it: the questions, their answers and the tutor's remarks; they
 * submit (or resubmit) answers here.
 */
public interface HomeworkDetailView extends MvpView {

    void onDetailLoaded(AssignmentStudentDetail assignmentDetail);

    /** The answers were submitted (or resubmitted). */
    void showSubmitResult(boolean isResubmit);

    /** A submission failed; the submit button is offered again. */
    void onSubmitReset();
}
