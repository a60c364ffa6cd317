/*
 * The contract its presenter drives for the sub-category picker. showCategories may receive null
 * when there is nothing to show, showSubCategory hands back the whole list to redraw, and
 * showError carries a message ready for display.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * The picker of a category's sub-categories, where new ones can be added.
 */
interface MultiItemSelectView : MvpView {

    fun showCategories(response: ArrayList<CategoryResponseModel.CategoryResponse>?)

    /** The sub-category just added, first in the list. */
    fun showSubCategory(list: ArrayList<NameId>)

    fun showError(errorMessage: String)
}
