/*
 * Opens the resell permissions screen for the current course. It passes the course id, the course
 * name and the given permission list, and expects a result back in the activity.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.view.View
import android.widget.TextView
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity

class ResellPermissionsClickListener(private val permissionsList: ArrayList<ResellPermissionModel>, private val permissionsView: TextView, private val activity: OnlineBatchDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The options sheet closes on every tap, even when no screen is opened afterwards.
        OnlineBatchDetailActivity.getCourseOptionsSheet(activity)?.dismiss()

        // With an empty permission list, the tap only closes the sheet.
        if (!permissionsList.isEmpty()) {
            var intent: Intent? = null
            val name = OnlineBatchDetailActivity.getOverviewModel(activity)?.overViewCourseModel?.details?.name
            // Without a course name the intent stays null, and no screen is started.
            if (name != null) {
                // The empty string and the 1 are passed to the permissions screen's intent factory
                // as they are.
                intent = CourseResellPermissionsActivity.FACTORY.createIntent(
                        activity,
                        OnlineBatchDetailActivity.getCourseId(activity),
                        name,
                        "",
                        permissionsList,
                        1)
            }
            if (intent != null) {
                // The result comes back to the activity's onActivityResult under
                // REQUEST_CODE_PERMISSIONS.
                activity.startActivityForResult(intent, OnlineBatchDetailActivity.REQUEST_CODE_PERMISSIONS)
            }
        }
    }
}
