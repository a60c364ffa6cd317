package co.valmera.app.ui.common.chatV2.options

import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.MvpView

/** The interest-categories screen (CategoryActivity). */
interface CategoryView : MvpView {

    fun showCategoryResponse(response: CategoryResponseModel.CategoryResponse)

    /** The choice is saved: thank the user, then open deeplinkModel (the chats when null). */
    fun showThankYouDialog(message: String?, deeplinkModel: DeeplinkModel?)
}
