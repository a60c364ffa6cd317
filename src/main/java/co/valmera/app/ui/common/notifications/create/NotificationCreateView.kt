package co.valmera.app.ui.common.notifications.create

import co.valmera.app.ui.base.MvpView

/**
 * The screen that composes a notification: it leaves once the notification is sent or saved.
 */
interface NotificationCreateView : MvpView {

    fun onBackClicked()
}
