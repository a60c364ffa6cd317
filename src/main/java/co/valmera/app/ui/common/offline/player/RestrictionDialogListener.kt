/*
 * Handles the restriction dialog's buttons: OK dismisses it and ends playback through
 * finishPlayback, and the negative button does nothing.
 */
package co.valmera.app.ui.common.offline.player

import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.utils.listeners.DialogButtonListener

internal class RestrictionDialogListener(
    private val dialog: MessageDialogFragment,
    private val activity: OnlineExoPlayerActivity
) : DialogButtonListener {

    override fun onPositiveClick() {
        dialog.dismiss()
        activity.finishPlayback()
    }

    override fun onNegativeClick() {
    }
}
