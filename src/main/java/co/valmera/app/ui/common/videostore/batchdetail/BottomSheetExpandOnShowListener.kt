/*
 * Opens a bottom sheet dialog fully expanded when it is shown, instead of leaving it in its
 * default collapsed height.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.DialogInterface
import android.widget.FrameLayout
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

object BottomSheetExpandOnShowListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // Only a BottomSheetDialog can be passed in, because any other dialog type fails this
        // cast.
        val dialog = (dialog as BottomSheetDialog)
        var bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // If the standard sheet container is not found, the dialog stays in its default state.
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
