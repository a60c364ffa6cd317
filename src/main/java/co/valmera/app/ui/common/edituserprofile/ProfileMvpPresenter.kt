/*
 * Validates a profile section's fields and packs them, with the target user id, into a JSON body.
 * It sends the body through DataManager.updateProfileInfo on the io scheduler and delivers the
 * result on the ui scheduler. The view's loading indicator is shown before the request and hidden
 * on either outcome. Both outcomes return early once the view has detached, and the subscription
 * is held in the shared CompositeDisposable.
 */
package co.valmera.app.ui.common.edituserprofile

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * Saves a section of a user's profile info, once its files are uploaded (by ProfileSubmitTask,
 * which then hands the fields here).
 */
class ProfileMvpPresenter<V : ProfileView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Converts the permission strings through the inherited toPermissionEnums.
     */
    fun getPermissions(vararg permissions: String): Array<PermissionEnum> = toPermissionEnums(*permissions)

    /** The fields' values for [userId] (-1: the signed-in user); a mandatory empty one is refused. */
    fun submitProfile(userId: Int, items: List<InfoItemModel>) {
        val fields = JsonArray()
        for (item in items) {
            // Validation stops at the first mandatory field whose value is null or blank, shows
            // that field's name, and sends nothing.
            if (item.isMandatory == 1 && item.value.isNullOrBlank()) {
                view.showMessage("${item.subSectionName ?: "A field"} is required")
                return
            }
            val field = JsonObject()
            field.addProperty("subSectionId", item.subSectionId)
            field.addProperty("sectionId", item.sectionId)
            field.addProperty("key", item.key)
            // A null value is sent as an empty string, so every field always carries a value key.
            field.addProperty("value", item.value ?: "")
            fields.add(field)
        }
        val body = JsonObject()
        // For example, userId -1 with signed-in user 42 sends 42; any other id is sent as given.
        body.addProperty("userId", if (userId == -1) dataManager.userId else userId)
        body.add("fields", fields)
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateProfileInfo(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onSubmitSuccess(response)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // An error that is not a RetrofitException reaches handleError as null.
                    handleError(error as? RetrofitException, null, "API_PROFILE_INFO")
                })
        )
    }
}
