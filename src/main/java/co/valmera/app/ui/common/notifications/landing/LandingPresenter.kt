package co.valmera.app.ui.common.notifications.landing

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the screens a notification can open, and how many notifications the organisation sent.
 */
class LandingPresenter<V : LandingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun loadLandingScreens() {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getNotificationLandingPages(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.showLandingScreens(response.data)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_LANDING_PAGES")
                })
        )
    }
}
