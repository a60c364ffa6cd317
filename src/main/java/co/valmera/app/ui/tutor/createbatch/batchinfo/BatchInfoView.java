/*
 * Callbacks that the batch info presenter drives: the progress bar around course and subject
 * loads, the code check's result, the course and subject pickers, and resets of the choices.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import co.valmera.app.ui.base.MvpView;

/**
 * The batch details form of creating or editing a batch: code check, category, course and
 * subjects.
 */
public interface BatchInfoView extends MvpView {

    void showProgressBar();

    void hideProgressBar();

    void resetCourseAndSubject();

    /** visibility shows the code check's spinner; hasError marks the code as taken. */
    void updateBatchCodeStatus(boolean visibility, boolean hasError);

    void openCourseSelection();

    void resetCategorySelection();

    void openSubjectSelection();
}
