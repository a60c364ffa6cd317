package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

/**
 * The store courses a coupon applies to: picking them for a new or edited coupon, or changing
 * those of a saved one.
 */
interface CouponCoursesView : MvpView {

    /** A page of courses: the first (isLoadFresh) replaces the list, a later one is appended. */
    fun onCoursesFetched(isLoadFresh: Boolean, courseListResponse: CourseListModel)

    /** The coupon was saved (created or edited); null when it was not. */
    fun onCouponCodeAdded(createCouponCodeModel: CouponBaseModel?)

    /** The saved coupon's courses were changed; null when they were not. */
    fun onCourseListUpdated(assignedCourseModel: CouponBaseModel?)

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun provideActivityComponent(): Any?

    /** The store filters (categories, price range) courses can be narrowed by. */
    fun onFiltersFetched(genericFiltersModel: co.valmera.app.ui.common.filters.generic.GenericFiltersModel)
}
