/*
 * Shared dialog button listener that only dismisses the dialog it was clicked in.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.DialogInterface

object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
