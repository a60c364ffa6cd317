/*
 * Callbacks from a student-list presenter to its screen. Each has an empty default body, so a
 * screen overrides only the ones its presenter calls and the rest do nothing.
 */
package co.valmera.app.ui.tutor.batch.students;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * A list of students to pick from: a batch's students when creating a batch, or the students of
 * the fee screens (with the batches to filter them by). Each screen answers only the callbacks it
 * uses.
 */
public interface StudentListView extends MvpView {

    /** A batch's students, with their counts. */
    default void onStudentListLoaded(StudentListModel.StudentList studentList) {
    }

    /** A page of students (the fee record's student picker). */
    default void onStudentsLoaded(ArrayList<StudentBaseModel> studentList) {
    }

    /** A page of students (the fee screens' students tab). */
    default void showStudents(ArrayList<StudentBaseModel> students) {
    }

    /**
     * Delivers the TotalBatchesModel used for filtering; unlike the other callbacks, it carries
     * batches, not students.
     */
    default void onBatchesLoaded(TotalBatchesModel totalBatchesModel) {
    }
}
