/*
 * Logs a share event and opens the share flow with the course's single payment link from the
 * metadata read when the options sheet opened.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.helpers.analytics.AnalyticsHelper
import co.valmera.app.utils.ShareHelper

class SharePaymentLinkClickListener(private val metaData: GetOverviewModel.MetaData, private val listener: CourseActionsOnShowListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        AnalyticsHelper.trackEvent(listener.activity,
                hashMapOf("ACTION" to "Single payment share click",
                        "courseId" to OnlineBatchDetailActivity.getCourseId(listener.activity),
                        "courseName" to OnlineBatchDetailActivity.getCourseName(listener.activity).toString()))
        // When the link is null, the tap only records the analytics event.
        metaData.singlePaymentLink?.let {
            ShareHelper.getInstance().share(listener.activity, it, null)
        }
    }
}
