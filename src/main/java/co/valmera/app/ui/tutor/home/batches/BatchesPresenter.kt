/*
 * Pages through the tutor's batches for BatchesView, keeping an offset, a loading flag and whether
 * more pages remain, all shared by both entry points. fetchBatches requests one page of PAGE_SIZE
 * from the current offset and resets it first when renew is true. fetchProfileBatches reads a
 * profile tab's raw JSON and rewraps its list into the shape BatchesListingModel parses, always as
 * a single renewed page. Both go through show, which updates the paging state and calls the view.
 */
package co.valmera.app.ui.tutor.home.batches

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through the tutor's batches: batchType 1 lists the archived ones, any other value the
 * active ones; sortBy and the search query go to the server as they are.
 */
class BatchesPresenter<V : BatchesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var offset = 0

    fun isLoading(): Boolean = loading

    fun hasMoreItems(): Boolean = hasMore

    fun fetchBatches(renew: Boolean, query: String, sortBy: String, batchType: Int) {
        if (renew) {
            offset = 0
            hasMore = true
        }
        // The offset sent is the one left by earlier pages unless renew just set it to 0.
        show(dataManager.getBatchesListing(query, sortBy, batchType, offset, PAGE_SIZE), renew)
    }

    /** The batches of a profile's user: the records of their profile's batches tab, in one page. */
    fun fetchProfileBatches(userId: Int, tabName: String) {
        offset = 0
        // The records sit at data.responseData.list. They are rewrapped as data.totalBatches so
        // that the same model and the same showBatches path serve both sources.
        show(dataManager.getProfileTab(userId, tabName).map { response ->
            val records = response.getAsJsonObject("data").getAsJsonObject("responseData").get("list")
            // If data or responseData is missing, this map throws, and the error arrives in show's
            // error branch.
            Gson().fromJson(JsonObject().apply { add("data", JsonObject().apply { add("totalBatches", records) }) }, BatchesListingModel::class.java)
        }, true)
    }

    /**
     * Raises loading and the spinner before subscribing. Both callbacks clear loading before
     * checking whether the view is still attached.
     */
    private fun show(request: Observable<BatchesListingModel>, renew: Boolean) {
        loading = true
        view.showLoading()
        compositeDisposable.add(
            request
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // With no totalBatches the response is dropped: the offset and hasMore stay as
                    // they were and showBatches isn't called, though the spinner is already
                    // hidden.
                    val batches = response.totalBatches ?: return@subscribe
                    val count = batches.batchList?.size ?: 0
                    // Full pages move the offset from 0 to 20 to 40. A page of 7 makes hasMore
                    // false and stops further paging.
                    offset += count
                    hasMore = count >= PAGE_SIZE
                    view.showBatches(batches, renew)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Errors that are not a RetrofitException reach handleError as null. The
                    // paging state stays as it was, so the same page can be retried.
                    handleError(error as? RetrofitException, null, "API_BATCHES_LISTING")
                })
        )
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
