/*
 * Handles a tap on the mark or unmark featured row. It logs the matching analytics action, closes
 * the course options sheet and asks the presenter to store the opposite featured value. The row
 * label and the metadata both come from the same isFeatured value set in
 * CourseActionsOnShowListener, so the logged action and the sent value agree.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import android.widget.TextView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.llp.R
import co.valmera.app.helpers.analytics.AnalyticsHelper

class FeaturedToggleClickListener(private val featuredView: TextView, private val metaData: GetOverviewModel.MetaData, private val listener: CourseActionsOnShowListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The action is chosen by comparing the row's current label with the unmark string. That
        // label is only shown when the course is already featured.
        if (featuredView.text == listener.activity.getText(R.string.label_course_unmark_featured).toString()) {
            AnalyticsHelper.trackEvent(
                listener.activity,
                hashMapOf(
                    "ACTION" to "Unmark as featured",
                    "courseId" to OnlineBatchDetailActivity.getCourseId(listener.activity), "courseName" to OnlineBatchDetailActivity.getCourseName(
                        listener.activity
                    ).toString()
                )
            )
        } else {
            AnalyticsHelper.trackEvent(
                listener.activity,
                hashMapOf(
                    "ACTION" to "Mark as featured",
                    "courseId" to OnlineBatchDetailActivity.getCourseId(listener.activity),
                    "courseName" to OnlineBatchDetailActivity.getCourseName(listener.activity).toString()
                )
            )
        }
        // The sheet closes before the update is sent. With isFeatured 1, the presenter receives 0,
        // and with 0 it receives 1.
        OnlineBatchDetailActivity.getCourseOptionsSheet(listener.activity)?.dismiss()
        // flips the featured flag between 0 and 1
        listener.activity.presenter.updateFeaturedStatus(OnlineBatchDetailActivity.getCourseId(listener.activity),
                (1 - metaData.isFeatured)
        )
    }
}
