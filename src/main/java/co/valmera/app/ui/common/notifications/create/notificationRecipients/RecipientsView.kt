package co.valmera.app.ui.common.notifications.create.notificationRecipients

import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.MvpView

/**
 * The recipient picker of a notification: the organisation's courses, batches and app users.
 */
interface RecipientsView : MvpView {

    fun onRecipientsFetched(notificationRecipientsModel: NotificationRecipientsModel)
}
