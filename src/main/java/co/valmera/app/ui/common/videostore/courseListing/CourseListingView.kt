/*
 * Receives the course list presenter's results: pages of courses, a tab's sub-categories and
 * filters, and refresh signals. startRefreshing comes only on a refresh, while stopRefreshing
 * follows every answered page request.
 */
package co.valmera.app.ui.common.videostore.courseListing

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.common.filters.generic.GenericFiltersModel
import co.valmera.app.ui.base.MvpView

/**
 * The store's course list: a page of courses at a time, with sub-categories and filters to narrow
 * it.
 */
interface CourseListingView : MvpView {

    /** A page of courses; [clearExisting] replaces the list. */
    fun showCourses(clearExisting: Boolean, response: CourseListModel)

    /**
     * May be null when the response holds no category data.
     */
    fun showSubCategories(subCategories: ArrayList<CategoryResponseModel.CategoryResponse>?)

    fun showGenericFilters(genericFiltersModel: GenericFiltersModel)

    fun startRefreshing()

    fun stopRefreshing()
}
