package co.valmera.app.ui.common.customgrading

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads and saves the organisation's grade bands (A to F, each a min and max percentage).
 */
class CustomGradingPresenter<V : CustomGradingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun getGradesData() {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getGradingSettings(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    response.grades?.let { view.showGrades(it) }
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_GET_GRADES")
                })
        )
    }

    /** [grades] is {"grades": {"A": {"min", "max"}, ...}}; the screen closes once it is saved. */
    fun sendGradesData(grades: JsonObject) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.saveGradingSettings(dataManager.accessToken, grades)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.showToast(response.message ?: "Grades saved")
                    view.navigateBack()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_SAVE_GRADES")
                })
        )
    }
}
