package co.valmera.app.ui.common.dynamicscreen

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The dynamic screen's presenter: the session's role decides its floating button; the lists it
 * hosts load their own data.
 */
class DynamicScreenPresenter<V : DynamicScreenView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
