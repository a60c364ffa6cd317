package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel

/**
 * The courses a coupon applies to.
 */
interface CouponSelectedCoursesView : MvpView {

    /** A page: the first (isRefresh) replaces the list, a later one is appended. */
    fun onCoursesLoaded(isRefresh: Boolean, model: CouponStudentBaseModel?)

    /** A presenter for the base screen to use; null when it should use its own. */
    fun getBasePresenter(): BasePresenter<*>?
}
