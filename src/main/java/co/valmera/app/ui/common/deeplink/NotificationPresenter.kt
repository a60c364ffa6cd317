package co.valmera.app.ui.common.deeplink

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Reports a tapped push notification to the server (so it counts as read) and says who is signed
 * in, for the landing screen's routing.
 */
class NotificationPresenter<V : NotificationView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Marks the notification of the payload read. A payload that isn't JSON, has no id, or
     * arrives while signed out is not reported; failures are only logged, since the user is
     * already on the way to the notification's screen.
     */
    fun handleNotificationJson(json: String) {
        val payload = try {
            JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            null
        } ?: return
        val id = payload.get("id")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: return
        if (!isLoggedIn) return
        compositeDisposable.add(
            dataManager.markNotificationRead(id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { error -> co.valmera.app.utils.ErrorLogger.log(error) })
        )
    }

    fun getUserDetails(): UserBaseModel = userBaseModel

    fun isTutorUser(): Boolean = isLoggedIn && isTutor

    fun isStudentUser(): Boolean = isLoggedIn && (isStudent || isParent)

    fun isLoggedOut(): Boolean = !isLoggedIn
}
