/*
 * Callbacks through which the profile field adapter and the presenter reach the editing screen:
 * value changes, clears, attachment taps and the save result.
 */
package co.valmera.app.ui.common.edituserprofile

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.MvpView

/**
 * The screen that edits one section of a profile's info: its fields (text, choices, files).
 */
interface ProfileView : MvpView {

    /** A file field was tapped: its file is opened. */
    fun onAttachmentClicked(item: InfoItemModel)

    /** A field's value changed; [needRefresh] redraws its row. */
    fun updateItem(position: Int, item: InfoItemModel, needRefresh: Boolean)

    /**
     * Called on a long press of an editable file field, with the row's position at the time of the
     * press.
     */
    fun clearItemValue(position: Int)

    /** The section was saved. */
    fun onSubmitSuccess(baseResponseModel: BaseResponseModel)
}
