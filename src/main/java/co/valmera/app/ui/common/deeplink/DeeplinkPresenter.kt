package co.valmera.app.ui.common.deeplink

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Tells the deeplink screen which home a link opens in: the tutor's, the student's (a parent's
 * too), or none before sign-in.
 */
class DeeplinkPresenter<V : DeeplinkView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isTutorLoggedIn(): Boolean = isLoggedIn && isTutor

    fun isStudentLoggedIn(): Boolean = isLoggedIn && (isStudent || isParent)
}
