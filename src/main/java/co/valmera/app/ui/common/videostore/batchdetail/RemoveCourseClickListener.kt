/*
 * Handles a tap on the remove row. It logs the action, closes the options sheet and asks for
 * confirmation. The actual removal is passed to RemoveCourseConfirmListener, which reaches the
 * presenter through this object's public listener field.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import co.valmera.llp.R
import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog

class RemoveCourseClickListener(val listener: CourseActionsOnShowListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The event is logged before confirmation, so cancelled removals are tracked too.
        AnalyticsHelper.trackEvent(listener.activity,
                hashMapOf(
                        "ACTION" to "Remove course",
                        "courseId" to OnlineBatchDetailActivity.getCourseId(listener.activity),
                        "courseName" to OnlineBatchDetailActivity.getCourseName(listener.activity).toString()
                ))
        OnlineBatchDetailActivity.getCourseOptionsSheet(listener.activity)?.dismiss()
        // This object is passed to the confirm listener so it can reach the activity and the
        // course id later.
        IconConfirmDialog(listener.activity,
                2,
                R.drawable.ic_delete_dialog,
                "Remove Confirmation",
                "You are about to remove “${OnlineBatchDetailActivity.getOverviewModel(listener.activity)?.overViewCourseModel?.details?.name}”." +
                        " All the data will be deleted forever. Are you sure you want to proceed ?",
                "REMOVE",
                RemoveCourseConfirmListener(this)).show()
    }
}
