package co.valmera.app.ui.common.videostore.batchdetail

import lib.app.base.ui.common.dialog.confirm.ConfirmDialog2

/**
 * Runs removal only after the user confirms in the remove dialog.
 */
class RemoveCourseConfirmListener(private val clickListener: RemoveCourseClickListener) : ConfirmDialog2.ConfirmDialogListener {
    override fun onConfirm(type: Int) {
        clickListener.listener.activity.presenter.removeCourse(OnlineBatchDetailActivity.getCourseId(clickListener.listener.activity))
    }

    override fun onCancel(type: Int) {

    }
}
