/*
 * Declares the callback through which the category presenter delivers a tab's loaded categories,
 * which may be null.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * A store tab's categories and sub-categories, each opening its courses.
 */
interface CategoryListingView : MvpView {

    fun onCategoriesFetched(categories: GetCategoryResponseModel.CategoryList?)
}
