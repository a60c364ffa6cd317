package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails

import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.MvpView

/**
 * One kind of recipient ("course" or "batch") to pick from, one by one.
 */
interface RecipientDetailsView : MvpView {

    fun onRecipientsFetched(recipients: NotificationRecipientsModel, type: String)
}
