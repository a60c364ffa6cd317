/*
 * Receives the edit presenter's results: the course overview, the category lists, the save
 * confirmation and server error text.
 */
package co.valmera.app.ui.common.videostore.editCourse

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.ui.base.MvpView

/**
 * The screen that edits a store course: its details, price, expiry, sharing and categories.
 */
interface EditCourseView : MvpView {

    fun setOverview(overViewModel: OverViewModel?)

    /** The store's categories, with their sub-categories, to file the course under. */
    fun showCategories(categories: ArrayList<CategoryResponse>?)

    /** A category's sub-categories, to pick from. */
    fun setCategoriesSheet(categories: ArrayList<CategoryResponse>?)

    /**
     * Called only after the update request succeeded.
     */
    fun onCourseDetailsUpdated()

    /**
     * Receives the server's non-empty message text unchanged.
     */
    fun showError(errorMessage: String)
}
