package co.valmera.app.ui.common.notifications.recieve

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The notification panel's settings: whether the organisation has the panel, and whether this
 * user may send notifications from it.
 */
class CoursePresenter<V : CoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** YES when the organisation has the notification panel, else NO. */
    fun getNotificationPanelStatus(): Int =
        organizationDetails?.isNotificationPanel ?: Analytics.YesNo.NO.value

    /** Sending is for the organisation's admin, not its faculty. */
    fun canSendNotifications(): Boolean = isTutor && !isFaculty
}
