/*
 * What the review screen must offer its presenter. StudentHwPresenter delivers the loaded
 * submission and the save result here, and the screen handles attachment taps and leaving.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.MvpView

/**
 * One student's submission of a homework, for the tutor to review, remark on and set the status.
 */
interface StudentHwView : MvpView {

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun provideActivityComponent(): Any?

    fun onStudentHomeworkLoaded(assignmentStudentDetail: AssignmentStudentDetail?)

    fun onAttachmentClick(attachment: Attachment)

    /**
     * Called by StudentHwPresenter after saveStatus succeeds.
     */
    fun onSaveSuccess()

    /** Done with the submission: back to the homework. */
    fun onFinish()
}
