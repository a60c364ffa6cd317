/*
 * Loads the signed-in student's report for one test and passes it to the view. A missing test id
 * ends the call with a toast and no request. A success without a report shows a toast instead of
 * the report.
 */
package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the signed-in student's report of a test of a store course.
 */
class Presenter<V : StoreTestStatsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchTestStats(courseId: Int, batchTestId: String?, contentId: Int) {
        // Both null and "" stop the call before any request.
        if (batchTestId.isNullOrEmpty()) {
            view.showToast("Error loading, try again!!")
            return
        }
        // This screen uses showProgress and hideProgress rather than showLoading.
        view.showProgress()
        compositeDisposable.add(
            dataManager.getStoreTestStats(dataManager.accessToken, courseId, batchTestId, contentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideProgress()
                    // A null report is not an error here: the user just sees a toast.
                    response.studentTestStats?.let { view.showTestStats(it) }
                        ?: view.showToast("No report for this test yet")
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideProgress()
                    // The tag identifies this call to the shared error handling.
                    handleError(error as? RetrofitException, null, "API_STORE_TEST_STATS")
                })
        )
    }
}
