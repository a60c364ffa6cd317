/*
 * A single shared click listener that dismisses whichever dialog it is attached to.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import android.content.DialogInterface

object DismissClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
