package co.valmera.app.ui.common.notifications.create

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import java.util.Calendar
import javax.inject.Inject

/**
 * Sends a new notification, or saves a scheduled one, from the payload the screen builds.
 */
class NotificationCreatePresenter<V : NotificationCreateView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** A schedule is invalid unless it is in the future. */
    fun isScheduleInvalid(schedule: Calendar): Boolean =
        schedule.timeInMillis <= Calendar.getInstance().timeInMillis

    fun checkPermissions(vararg permissions: String): Array<PermissionEnum> =
        toPermissionEnums(*permissions)

    /** The signed-in user, whose type decides how a landing page deeplink opens. */
    fun getLandingPage(): UserBaseModel = userBaseModel

    /** [payload] is the notification's JSON (text, title, recipients, schedule, image). */
    fun createNotification(payload: String) {
        send(payload, null)
    }

    fun updateNotification(payload: String, notificationId: Int) {
        send(payload, notificationId)
    }

    private fun send(payload: String, notificationId: Int?) {
        val body: JsonObject = JsonParser.parseString(payload).asJsonObject
        view.showLoading()
        val call = if (notificationId == null) dataManager.createNotification(dataManager.accessToken, body)
        else dataManager.updateNotification(dataManager.accessToken, notificationId, body)
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.showMessage(response.message ?: "Notification saved")
                    view.onBackClicked()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null,
                        if (notificationId == null) "API_CREATE_NOTIFICATION" else "API_UPDATE_NOTIFICATION")
                })
        )
    }
}
