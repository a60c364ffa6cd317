/*
 * The screen side of ViewPresenter: it supplies the batch code and calling code used in each
 * request body, receives the outcome through returnAddedStudents, and takes one tracking call per
 * kind of addition.
 */
package co.valmera.app.ui.tutor.batch.students.addstudent.contract;

import androidx.fragment.app.FragmentActivity;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * Adding people from contacts or by hand: students to a batch, a parent to a student, faculty to
 * a batch or course, payment or enquiry caretakers.
 */
public interface AddStudentView extends MvpView {

    /** The hosting activity (a BaseActivity; typed loosely until BaseActivity is in the build). */
    FragmentActivity getBaseActivity();

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    Object getListAdapter();

    /** The batch students are added to. */
    String getBatchCode();

    /** The country calling code the contacts' numbers are taken in, e.g. "91". */
    String getUserIdentifier();

    /** Done: apiList holds the students who were in the batch already (null or empty if none). */
    void returnAddedStudents(ArrayList<StudentBaseModel> apiList);

    /**
     * Each track call runs only on success, after hideLoading and before returnAddedStudents.
     */
    void trackStudentAddToBatch();

    void trackParentAdd();

    void trackFacultyAdded();

    void trackEnquiryCaretakerAdd();

    void trackPaymentCaretakerAdd();
}
