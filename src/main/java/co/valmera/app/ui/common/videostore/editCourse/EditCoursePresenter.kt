/*
 * Backs the course editing screen: it loads a course's overview, then the store's categories, and
 * saves edits. The categories request starts only after the overview has arrived, so a failed
 * overview leaves the categories unloaded. Overview and save failures show the server's message
 * when there is one and otherwise fall back to handleError.
 */
package co.valmera.app.ui.common.videostore.editCourse

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import com.google.gson.JsonObject
import rebus.permissionutils.PermissionEnum

/**
 * Edits a store course: loads its overview and the store's categories, saves the changes.
 */
class EditCoursePresenter<V : EditCourseView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun getPermissions(vararg permissions: String): Array<PermissionEnum> = toPermissionEnums(*permissions)

    /** The course's overview, then the categories to file it under; [refresh] keeps the loader off. */
    fun fetchCourseOverview(courseId: Int, refresh: Boolean) {
        // On a refresh no loader is shown, though hideLoading is still called when the answer
        // arrives.
        if (!refresh) view.showLoading()
        compositeDisposable.add(
            dataManager.getCourseOverview(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.setOverview(response.overviewModel)
                    // Every overview load, including a refresh, fetches the categories again, but
                    // only while the view is attached.
                    fetchCategories()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val message = (error as? RetrofitException)?.errorMessage
                    // Non-Retrofit errors and empty messages both go to handleError; any non-empty
                    // server text goes to showError.
                    if (message.isNullOrEmpty()) handleError(error as? RetrofitException, null, "API_COURSE_OVERVIEW")
                    else view.showError(message)
                })
        )
    }

    private fun fetchCategories() {
        compositeDisposable.add(
            dataManager.getStoreCategories(dataManager.accessToken, -1)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.showCategories(response.data?.categories)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_STORE_CATEGORIES")
                })
        )
    }

    /** [request] holds the course's id ("courseId") and the changed members. */
    fun updateCourse(request: JsonObject) {
        // Always shows the loader, unlike a refreshed overview load.
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateStoreCourse(dataManager.accessToken, request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Reached only after the server accepted the update and while the view is
                    // still attached.
                    view.onCourseDetailsUpdated()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val message = (error as? RetrofitException)?.errorMessage
                    // Uses the same split as the overview: server text goes to showError, and
                    // anything else goes to handleError.
                    if (message.isNullOrEmpty()) handleError(error as? RetrofitException, null, "API_UPDATE_COURSE")
                    else view.showError(message)
                })
        )
    }
}
