/*
 * Methods the screen for choosing a homework's students offers. Its presenter delivers paged
 * student lists, plain or with submission status, and reports when an approval ends;
 * getBasePresenter hands back that presenter, if there is one.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView

/**
 * Picking the students a homework is for, or approving the submissions of a homework's students.
 */
interface SelectStudentView : MvpView {

    fun getBasePresenter(): BasePresenter<*>?

    /** A page of the batch's students; isLoadFirst replaces the list. */
    fun onStudentsLoaded(isLoadFirst: Boolean, list: ArrayList<StudentBaseModel>)

    /** A page of the homework's students with their submission status. */
    fun onStudentDetailsLoaded(isLoadFirst: Boolean, list: AssignmentStudentDetailsModel?)

    fun onApproveSuccess()
}
