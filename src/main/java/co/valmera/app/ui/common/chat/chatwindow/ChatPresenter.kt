/*
 * Paging state lives between calls: nextPage and hasNextPage advance on each successful page, and
 * loading is true from the request until either outcome. A refresh restarts at page 1 and tells
 * the view to drop its rows before the request goes out.
 */
package co.valmera.app.ui.common.chat.chatwindow

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through the filters of the chat list: batches (filter type "1") or courses (any other),
 * narrowed by a search text.
 */
class ChatPresenter<V : ChatView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Cleared in both outcomes even when the view has detached, so isLoading never stays true
     * after a finished request.
     */
    private var loading = false
    private var nextPage = 1
    private var hasNextPage = true

    fun isLoading(): Boolean = loading

    fun hasNextPage(): Boolean = hasNextPage

    fun loadUsers(refresh: Boolean, filterType: String, query: String?) {
        if (refresh) {
            nextPage = 1
            hasNextPage = true
            view.onDataCleared()
        }
        loading = true
        // page is captured so nextPage advances from the page actually requested.
        val page = nextPage
        compositeDisposable.add(
            dataManager.getChatFilters(dataManager.accessToken, filterType, query, page, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    // When the view has detached, the page is dropped, and nextPage and
                    // hasNextPage keep their old values.
                    if (!isViewAttached) return@subscribe
                    val data = response.data
                    val shown = if (filterType == "1") data?.batchData?.batchesList?.size ?: 0
                    else data?.courseData?.coursesList?.size ?: 0
                    // A full page means there may be more: 20 rows sets hasNextPage, 7 clears it.
                    // A last page of exactly 20 costs one more request, which returns none and
                    // clears it.
                    hasNextPage = shown == PAGE_SIZE
                    nextPage = page + 1
                    view.onFiltersLoaded(refresh, response)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    // Errors that are not a RetrofitException reach handleError as null.
                    handleError(error as? RetrofitException, null, "API_CHAT_FILTERS")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
