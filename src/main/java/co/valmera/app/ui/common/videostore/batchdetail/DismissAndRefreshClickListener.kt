/*
 * Closes the given bottom sheet and then asks the activity to reload its data.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissAndRefreshClickListener(private val bottomSheetDialog: BottomSheetDialog, private val activity: OnlineBatchDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The sheet is dismissed before the refresh starts, so the reload does not run behind an
        // open dialog.
        bottomSheetDialog.dismiss()
        activity.refresh()
    }
}
