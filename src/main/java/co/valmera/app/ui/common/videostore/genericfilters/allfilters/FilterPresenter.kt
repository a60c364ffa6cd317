/*
 * Loads the values of one filter page by page. Each call decides whether to start over at page one
 * or to continue with the next page of the current search. loading and hasMore are exposed so the
 * screen can hold back a paging call while one is in flight or after the last page. fetchFilters
 * does not check them itself.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import co.valmera.app.data.model.base.NameId

/**
 * Pages through the values of a store filter ([typeId]: its key's id), matching a search text.
 */
class FilterPresenter<V : FilterView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Set when a request starts and cleared in both outcomes, even when the view has already
     * detached.
     */
    private var loading = false
    private var hasMore = true
    /**
     * Pages are numbered from 1. After pages 1 and 2 have loaded, this is 3.
     */
    private var nextPage = 1
    /**
     * The normalised search of the last request. Comparing against it detects a changed search.
     */
    private var lastSearch: String? = null

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    /**
     * [mForced] reloads from the first page; a changed search text [type] also does. Otherwise the
     * next page of the current search is loaded.
     */
    fun fetchFilters(mForced: Boolean, type: String?, typeId: Int) {
        // Blank or whitespace-only text becomes null, so "  " and no search count as the same
        // search. " abc " is sent as "abc".
        val search = type?.trim()?.takeIf { it.isNotEmpty() }
        // nextPage == 1 means nothing has loaded yet, so the first call always replaces the list,
        // even when mForced is false.
        val restart = mForced || search != lastSearch || nextPage == 1
        if (restart) {
            nextPage = 1
            hasMore = true
        }
        lastSearch = search
        loading = true
        // The requested page is captured here, so a success sets nextPage from what was actually
        // asked for. A failure leaves nextPage unchanged, and the next call retries the same page.
        val page = nextPage
        view.showLoading()
        compositeDisposable.add(
            dataManager.getStoreFilterValues(dataManager.accessToken, typeId, search, page, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val items = response.tagsList?.list ?: ArrayList<NameId>()
                    // A full page of 20 means more may follow. A page of 13 ends the paging.
                    hasMore = items.size == PAGE_SIZE
                    nextPage = page + 1
                    // restart tells the view whether to replace its list or append to it.
                    view.showItems(restart, items)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_FILTER_VALUES")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
