/*
 * Expands a bottom sheet dialog fully when it is shown. It looks up the sheet through the dialog
 * it was built with.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.DialogInterface
import android.view.View
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExpandBottomSheetOnShowListener(private val bottomSheetDialog: BottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // The lookup uses the dialog from the constructor and ignores the callback argument, so
        // the listener belongs to that one dialog.
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // Nothing happens if the standard sheet container is missing.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
