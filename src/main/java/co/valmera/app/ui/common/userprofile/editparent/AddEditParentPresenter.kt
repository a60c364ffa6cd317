/*
 * Builds a JSON body from the form and sends it through save, which shows loading, runs the call
 * on the io scheduler and reports on the ui scheduler. Adding and editing both trim the name and
 * the number and prefix the number with the view's calling code. A successful save shows the
 * server's message and then calls onParentSaved.
 */
package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Adds a parent (by name and mobile number) to a student, or renames a parent.
 */
class AddEditParentPresenter<V : AddEditParentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun addParent(name: String, mobile: String, studentId: Int) {
        val parent = JsonObject()
        parent.addProperty("studentId", studentId)
        parent.addProperty("name", name.trim())
        // The code and the number are joined with no separator, e.g. "91" and " 12345 " give
        // "9112345".
        parent.addProperty("mobile", view.getCountryZipCode() + mobile.trim())
        save(dataManager.addProfileParent(dataManager.accessToken, parent), "API_ADD_PARENT")
    }

    /** [userType] is the edited user's type (a parent's). */
    fun editParent(name: String, mobile: String, parentId: Int, userType: Int) {
        val parent = JsonObject()
        // An edit names the parent by parentId and sends no studentId.
        parent.addProperty("parentId", parentId)
        parent.addProperty("name", name.trim())
        parent.addProperty("mobile", view.getCountryZipCode() + mobile.trim())
        parent.addProperty("type", userType)
        save(dataManager.updateStudentParent(dataManager.accessToken, parent), "API_EDIT_PARENT")
    }

    /**
     * Shared by both calls. Results reach the view only while it is attached, the message falls
     * back to "Parent saved" when the server sends none, and apiTag tells handleError which call
     * failed.
     */
    private fun save(call: Observable<co.valmera.app.data.model.base.BaseResponseModel>, apiTag: String) {
        view.showLoading()
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.showMessage(response.message ?: "Parent saved")
                    view.onParentSaved()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, apiTag)
                })
        )
    }
}
