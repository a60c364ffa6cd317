/*
 * Sets up the course options bottom sheet each time it opens. It reads the course metadata from
 * the activity, shows only the actions the flags allow, and picks labels that match the current
 * published and featured states. It then binds each action to a click listener that gets this
 * object. Through it, those listeners reach the activity, its presenter and the shared course
 * values.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import co.valmera.llp.R

/**
 * The activity is public because the click listeners read it through this object. The text views
 * are the rows inside the options sheet.
 */
class CourseActionsOnShowListener(val activity: OnlineBatchDetailActivity,
                                  private val publishView: TextView,
                                  private val editView: TextView,
                                  private val deleteView: TextView,
                                  private val featuredView: TextView,
                                  private val permissionsView: TextView,
                                  private val sharePaymentView: TextView,
                                  private val tncView: TextView) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val data = OnlineBatchDetailActivity.getMetaData(activity)
        // When no metadata is loaded yet, the views keep whatever state they had before.
        data?.apply {
            // Each permission flag shows its row only when it equals 1, so 0 or any other value
            // hides it.
            publishView.visibility = if (canPublishCourse == 1) View.VISIBLE else View.GONE
            editView.visibility = if (canEditCourse == 1) View.VISIBLE else View.GONE
            deleteView.visibility = if (canDeleteCourse == 1) View.VISIBLE else View.GONE
            featuredView.visibility = if (canMarkAsFeatured == 1) View.VISIBLE else View.GONE
            permissionsView.visibility = if (canEditPermissions == 1) View.VISIBLE else View.GONE
            // The share and terms rows depend on non-empty strings, not on flags, so a null or
            // empty link hides them.
            sharePaymentView.visibility = if (!TextUtils.isEmpty(singlePaymentLink)) View.VISIBLE else View.GONE
            tncView.visibility = if (!TextUtils.isEmpty(tncUrl)) View.VISIBLE else View.GONE
            // The label shows the opposite of the current state: a published course (1) offers
            // Unpublish, and anything else offers Publish.
            if (isPublished == 1) {
                publishView.text = activity.getText(R.string.label_course_unpublish).toString()
                publishView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0)
            } else {
                publishView.text = activity.getText(R.string.label_course_publish).toString()
                publishView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_course, 0, 0, 0)
            }
            // The listeners are rebuilt on every show, so they hold the metadata read for this
            // opening and not an older copy.
            publishView.setOnClickListener(PublishToggleClickListener(this, this@CourseActionsOnShowListener))
            if (isFeatured == 1) {
                featuredView.text = activity.getText(R.string.label_course_unmark_featured).toString()
                featuredView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfeatured_course, 0, 0, 0)
            } else {
                featuredView.text = activity.getText(R.string.label_course_mark_featured).toString()
                featuredView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_course, 0, 0, 0)
            }
            // The featured listener also gets the view, because it reads the label set above to
            // decide which analytics action to log.
            featuredView.setOnClickListener(FeaturedToggleClickListener(featuredView, this, this@CourseActionsOnShowListener))
            deleteView.setOnClickListener(RemoveCourseClickListener(this@CourseActionsOnShowListener))
            sharePaymentView.text = "Share Single payment link"
            sharePaymentView.setOnClickListener(SharePaymentLinkClickListener(this, this@CourseActionsOnShowListener))
        }
    }
}
