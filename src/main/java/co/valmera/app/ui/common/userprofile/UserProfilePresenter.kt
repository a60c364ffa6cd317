/*
 * Drives the profile screen. Each action sends one request through the data manager with the
 * stored access token, runs it on the io scheduler and handles the answer on the ui scheduler.
 * Results reach the view only while it is attached. Errors go to handleError with a tag naming the
 * call; an error that is not a RetrofitException is passed as null. Every subscription joins the
 * shared composite disposable, so its owner can cancel any that are still running.
 */
package co.valmera.app.ui.common.userprofile

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * A user's profile: loads its header and tabs, changes the picture, a student's status, and
 * deletes the user (the organisation's admin only).
 */
class UserProfilePresenter<V : UserProfileView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isUserLoggedIn(): Boolean = isLoggedIn

    fun getLoggedInUser(): UserBaseModel = userBaseModel

    /** Whether a user is signed in to act on the profile. */
    fun isLoggedInUser(): Boolean = isLoggedIn && dataManager.userId != -1

    /** The organisation's admin edits other users' profiles. */
    fun canEditUser(): Boolean = isTutor && !isFaculty

    /** Tutors, the admin and faculty alike. */
    fun isStaff(): Boolean = isTutor

    fun getPermissions(vararg permissions: String): Array<PermissionEnum> = toPermissionEnums(*permissions)

    /**
     * The whole response goes to onProfileLoaded first. The header is then filled from its
     * metaData only: the name when present, and the active flag whenever metaData exists.
     */
    fun loadProfile(userId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getUserProfile(dataManager.accessToken, userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // response.data may be null; onProfileLoaded receives it as it is, and then
                    // the header is left unchanged.
                    view.onProfileLoaded(response.data)
                    response.data?.metaData?.let { meta ->
                        meta.name?.let { view.setUserName(it) }
                        view.setActiveStatus(meta.isActive)
                    }
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_USER_PROFILE")
                })
        )
    }

    /** An empty [imageUrl] removes the picture. */
    fun updateProfileImage(imageUrl: String, userId: Int) {
        // The body holds both the user id and the url; the same request both sets and removes a
        // picture.
        val image = JsonObject()
        image.addProperty("userId", userId)
        image.addProperty("imageUrl", imageUrl)
        view.showLoading()
        compositeDisposable.add(
            dataManager.updateProfileImage(dataManager.accessToken, image)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The stored image url changes only when the profile belongs to the signed-in
                    // user. This happens before the attach check, so the stored url is updated
                    // even if the screen has gone.
                    if (userId == dataManager.userId) dataManager.imageUrl = imageUrl
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    if (imageUrl.isEmpty()) view.onProfilePicRemoved() else view.onProfileImageUpdated(imageUrl)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_PROFILE_IMAGE")
                })
        )
    }

    /** Flips a student between active (1) and inactive (0); [currentStatus] is the shown one. */
    fun updateStatus(studentId: Int, currentStatus: Int) {
        // An id of -1 sends nothing.
        if (studentId == -1) return
        // Any status other than 1 counts as inactive, so 0, or an unexpected 2, both become 1.
        val newStatus = if (currentStatus == 1) 0 else 1
        val status = JsonObject()
        status.addProperty("studentId", studentId)
        status.addProperty("isActive", newStatus)
        compositeDisposable.add(
            dataManager.updateProfileStudentStatus(dataManager.accessToken, status)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    // The view changes only after the server accepts, so a failed call leaves the
                    // shown status as it was; this action shows no loading indicator.
                    view.setActiveStatus(newStatus)
                    view.showMessage(if (newStatus == 1) "Student is active" else "Student is inactive")
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_STUDENT_STATUS")
                })
        )
    }

    fun deleteUser(userId: Int) {
        // An id of -1 sends nothing and shows no loading.
        if (userId == -1) return
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteProfileUser(dataManager.accessToken, userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The screen closes only on success; a failure keeps it open and hands the
                    // error to handleError.
                    view.closeScreen()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_DELETE_USER")
                })
        )
    }
}
