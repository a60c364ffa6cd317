/*
 * Sends the remove-course request to the presenter after the user confirms the removal dialog,
 * using the course id read from the activity.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog

class RemoveCourseConfirmListener(private val clickListener: RemoveCourseClickListener) : IconConfirmDialog.ConfirmDialogListener {
    override fun onPositiveClick(type: Int) {
        clickListener.listener.activity.presenter.removeCourse(OnlineBatchDetailActivity.getCourseId(clickListener.listener.activity))
    }

    /**
     * Cancelling removes nothing.
     */
    override fun onNegativeClick(type: Int) {

    }
}
