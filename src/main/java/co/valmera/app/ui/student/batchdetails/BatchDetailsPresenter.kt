/*
 * Presenter for a student's batch screen. fetchBatchDetails loads the batch for the selected
 * student and, only once it has loaded, asks for the order of the batch's tabs, so the view always
 * gets onBatchLoaded before onTabsOrderLoaded. Both requests share the presenter's
 * CompositeDisposable and report only while the view is attached.
 */
package co.valmera.app.ui.student.batchdetails

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a batch for its student (a parent's selected child): its details, then its tabs' order.
 */
class BatchDetailsPresenter<V : BatchDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The code of the batch last fetched, or last set through updateBatchId.
     */
    private var batchCode: String? = null

    /** A parent sees a batch through the child they selected. */
    fun requiresAccessCheck(): Boolean = isParent

    /**
     * -1 stands for no selected student, so a parent who has not picked a child is refused.
     */
    fun isAccessAllowed(): Boolean = dataManager.selectedStudentId != -1

    /** The batch's videos tab is shown where the organisation has resources. */
    fun isVideosEnabled(): Boolean = isFeatureEnabled("resources")

    fun updateBatchId(batchCode: String) {
        this.batchCode = batchCode
    }

    fun fetchBatchDetails(batchCode: String) {
        this.batchCode = batchCode
        view.showLoading()
        compositeDisposable.add(
            dataManager.getStudentBatch(dataManager.accessToken, batchCode, dataManager.selectedStudentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Missing data ends here with a toast, and the tabs order is then never
                    // fetched.
                    val batch = response.data
                    if (batch == null) {
                        view.showToast("Error in displaying Batch !!")
                        return@subscribe
                    }
                    view.onBatchLoaded(batch)
                    // The tabs order is asked for with the same code the batch was loaded with.
                    fetchTabsOrder(batchCode)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Errors other than RetrofitException reach handleError as null.
                    handleError(error as? RetrofitException, null, "API_STUDENT_BATCH")
                })
        )
    }

    private fun fetchTabsOrder(batchCode: String) {
        compositeDisposable.add(
            dataManager.getStudentBatchTabsOrder(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached) view.onTabsOrderLoaded(response)
                }, { error ->
                    // Without an order the default tabs are shown.
                    if (isViewAttached) view.onTabsOrderLoaded(BatchTabsOrderSettings())
                })
        )
    }
}
