/*
 * Tracks which option row of a popup is selected: a click turns the clicked view's id back into an
 * option index, moves the selected state to that view, reports the option and closes the popup.
 */
package co.valmera.app.ui.common.offline.player

import android.view.View
import android.widget.PopupWindow

/**
 * Click listener of the option rows of a player's popup menu (speeds, qualities). Each row's id
 * is its option index plus idOffset; a click marks that row as the selected one, hands its option
 * to onSelected and closes the popup.
 */
class PopupMenuAdapter<T>(
    private val optionAt: (Int) -> T?,
    private val onSelected: (T?) -> Unit,
    private val idOffset: Int,
    private val popupWindow: PopupWindow?
) : View.OnClickListener {

    private var selectedView: View? = null

    override fun onClick(view: View) {
        selectedView?.isSelected = false
        view.isSelected = true
        selectedView = view
        // With idOffset 100, a row whose id is 102 asks optionAt for index 2; whatever optionAt
        // returns, null included, goes straight to onSelected.
        onSelected(optionAt(view.id - idOffset))
        popupWindow?.dismiss()
    }
}
