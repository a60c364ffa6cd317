/*
 * Pages through recipients by offset for one course and search. Each request gets a number, and
 * only the latest request's result or error is applied, so an older search finishing late can't
 * overwrite a newer one. loading and hasMore let the screen decide when to ask for more.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The recipient picker of a course recommendation. */
interface RecommendReceiptView : MvpView {
    /** [reload]: the list starts afresh (a first page or a new search). */
    fun showUsers(reload: Boolean, users: ArrayList<RecommendUser>, totalCount: Int)
}

/** Loads, a page at a time and by search, the users a course can be recommended to. */
class RecommendReceiptPresenter<V : RecommendReceiptView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    companion object {
        const val PAGE_SIZE = 20
    }

    /**
     * Counts users received so far, not pages.
     */
    private var offset = 0
    private var loading = false
    private var hasMore = true
    private var query: String? = null
    /**
     * Raised on every request. A response whose number no longer matches is ignored.
     */
    private var request = 0

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = hasMore

    /**
     * Defaulting to the current query keeps the search when the screen pages without passing one.
     */
    fun fetchUsers(courseId: Int, reload: Boolean, search: String? = query) {
        if (reload || search != query) {
            offset = 0
            hasMore = true
        }
        query = search
        // After a short last page, this returns without a request and without touching the view.
        if (!hasMore) return
        // A request from offset 0 replaces the screen's list; any later one appends.
        val restart = offset == 0
        val token = ++request
        loading = true
        view.showLoading()
        compositeDisposable.add(
            dataManager.getRecommendUsers(courseId, query, offset, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (token != request) return@subscribe
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val users = response.data?.list ?: arrayListOf()
                    offset += users.size
                    // 20 users means more may follow; 7 ends the paging. A failed request leaves
                    // offset as it was, so a retry asks for the same slice.
                    hasMore = users.size >= PAGE_SIZE
                    // The total falls back to this page's size when the server sends no count.
                    view.showUsers(restart, users, response.data?.count ?: users.size)
                }, { error ->
                    if (token != request) return@subscribe
                    loading = false
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_RECOMMEND_USERS")
                })
        )
    }
}
