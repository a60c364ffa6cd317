/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.content.DialogInterface

class DismissListener:DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
