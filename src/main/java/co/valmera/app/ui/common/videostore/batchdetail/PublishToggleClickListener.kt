/*
 * Handles a tap on the publish row. It closes the options sheet, logs the action and opens a
 * confirmation dialog. A change is only sent to the presenter when the user confirms. Which dialog
 * opens, and which value is sent, depends on the metadata's published flag as it was when the
 * sheet opened.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.llp.R
import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog

class PublishToggleClickListener(private val metaData: GetOverviewModel.MetaData, private val listener: CourseActionsOnShowListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The options sheet is dismissed first, so the confirmation dialog appears on its own.
        OnlineBatchDetailActivity.getCourseOptionsSheet(listener.activity)?.dismiss()
        // A value of 1 means the course is published now, so this branch offers to unpublish it.
        // Any other value leads to the publish flow.
        if (metaData.isPublished == 1) {
            // The analytics event is logged on the tap, before the user confirms, so cancelled
            // attempts are also counted.
            AnalyticsHelper.trackEvent(
                listener.activity,
                hashMapOf(
                        "ACTION" to "Unpublish course",
                        "courseId" to OnlineBatchDetailActivity.getCourseId(listener.activity),
                        "courseName" to OnlineBatchDetailActivity.getCourseName(listener.activity).toString()
                )
            )
            // The message includes the course name read from the overview model, and the confirm
            // button reads UNPUBLISH.
            IconConfirmDialog(listener.activity,
                    2,
                    R.drawable.ic_unpublish_dialog,
                    "Unpublish Confirmation",
                    "You are about to unpublish “${OnlineBatchDetailActivity.getOverviewModel(listener.activity)?.overViewCourseModel?.details?.name}”. " +
                            "This course will remain hidden unless you re-publish it. Are you sure you want to proceed ?",
                    "UNPUBLISH",
                    object : IconConfirmDialog.ConfirmDialogListener {
                        override fun onPositiveClick(type: Int) {
                            // Confirming sends 0 for this course id to the presenter, and nothing
                            // in this listener updates the local metadata.
                            listener.activity.presenter.updatePublishStatus(OnlineBatchDetailActivity.getCourseId(listener.activity), 0
                            )
                        }

                        // Cancelling closes the dialog and leaves the publish status unchanged.
                        override fun onNegativeClick(type: Int) {

                        }
                    }).show()
        } else {
            AnalyticsHelper.trackEvent(listener.activity, hashMapOf("ACTION" to "Publish course",
                    "courseId" to OnlineBatchDetailActivity.getCourseId(listener.activity),
                    "courseName" to OnlineBatchDetailActivity.getCourseName(listener.activity).toString()))
            // Same dialog flow as above, but with the publish icon, title and button text.
            IconConfirmDialog(listener.activity,
                    2,
                    R.drawable.ic_publish_dialog,
                    "Publish Confirmation",
                    "You are about to publish “${OnlineBatchDetailActivity.getOverviewModel(listener.activity)?.overViewCourseModel?.details?.name}”. Are you sure you want to proceed?",
                    "PUBLISH",
                    object : IconConfirmDialog.ConfirmDialogListener {
                        override fun onPositiveClick(type: Int) {
                            // Confirming sends 1 to mark the course as published.
                            listener.activity.presenter.updatePublishStatus(OnlineBatchDetailActivity.getCourseId(listener.activity),
                                    1
                            )
                        }

                        override fun onNegativeClick(type: Int) {

                        }
                    }).show()
        }
    }
}
