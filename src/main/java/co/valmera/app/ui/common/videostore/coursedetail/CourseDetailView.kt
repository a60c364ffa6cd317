/*
 * Receives a store course's details, a message when loading fails, and the notice that its
 * purchase was recorded.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.ui.base.MvpView

/**
 * A store course's details: what it holds, its batches and its price, until it is bought.
 */
interface CourseDetailView : MvpView {

    fun showCourseDetails(course: CourseDetailModel?)

    /** The course couldn't be loaded; [message] says why. */
    fun showNoConnection(message: String)

    /**
     * Called once both the order and the payment verification succeeded.
     */
    fun onCoursePurchased()
}
