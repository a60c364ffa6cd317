/*
 * Closes the given bottom sheet dialog when the attached view is clicked.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
