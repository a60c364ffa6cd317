package co.valmera.app.ui.common.notifications.details

import co.valmera.app.ui.base.MvpView

/**
 * A sent or scheduled notification's details: it closes once the notification is deleted.
 */
interface NotificationContract : MvpView {

    fun onDeleted()

    fun onDeleteError()

    /** An edit was refused: the notification went out at [publishAt] (epoch seconds). */
    fun onEditError(publishAt: Int)
}
