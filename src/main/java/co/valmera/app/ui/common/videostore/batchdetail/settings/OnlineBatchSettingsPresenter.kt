/*
 * Sends the batch delete request on the io scheduler and handles the reply on the ui scheduler.
 * The subscription is added to the shared CompositeDisposable. On success the view gets a null
 * message. On failure the view gets the server's error message, or handleError when that message
 * is empty or the error is not a RetrofitException. Both paths drop the reply if the view has
 * detached.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Deletes an online batch with all its data.
 */
class OnlineBatchSettingsPresenter<V : OnlineBatchSettingsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The view hears showMessage(null) once the batch is gone, or the reason it isn't. */
    fun deleteBatch(batchCode: String) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.deleteOnlineBatch(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // A reply that arrives after the view has detached is ignored.
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The null is typed as String?, and that null message is how success is
                    // signalled.
                    view.showMessage(null as String?)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Any error that is not a RetrofitException gives a null message, so it takes
                    // the handleError path with a null exception.
                    val message = (error as? RetrofitException)?.errorMessage
                    if (message.isNullOrEmpty()) handleError(error as? RetrofitException, null, "API_DELETE_BATCH")
                    else view.showMessage(message)
                })
        )
    }
}
