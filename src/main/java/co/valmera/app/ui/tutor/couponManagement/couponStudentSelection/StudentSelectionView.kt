package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

/**
 * The students a private coupon is given to: picking them for a new or edited coupon, or
 * changing those of a saved one.
 */
interface StudentSelectionView : MvpView {

    /** A page of students: the first (shouldReset) replaces the list, a later one is appended. */
    fun onStudentsFetched(shouldReset: Boolean, couponSelectionModel: CouponSelectionModel)

    /** The coupon was saved (created or edited); null when it was not. */
    fun onCouponSaved(couponBaseModel: CouponBaseModel?)

    /** The saved coupon's students were changed; null when they were not. */
    fun onCouponStudentsUpdated(model: CouponBaseModel?)

    /** The screen's ActivityComponent (typed loosely until that component is in the build). */
    fun provideActivityComponent(): Any?

    /** The filters (courses, batches) students can be narrowed by. */
    fun onFiltersFetched(genericFiltersModel: co.valmera.app.ui.common.filters.generic.GenericFiltersModel)
}
