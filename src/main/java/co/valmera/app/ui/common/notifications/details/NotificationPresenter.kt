package co.valmera.app.ui.common.notifications.details

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Deletes a notification the tutor sent or scheduled.
 */
class NotificationPresenter<V : NotificationContract> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun deleteNotification(notificationId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteNotification(dataManager.accessToken, notificationId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onDeleted()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onDeleteError()
                    handleError(error as? RetrofitException, null, "API_DELETE_NOTIFICATION")
                })
        )
    }
}
