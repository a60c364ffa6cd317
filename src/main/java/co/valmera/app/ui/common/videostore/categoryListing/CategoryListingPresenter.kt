/*
 * Fetches one store tab's category list and hands it to the attached view, with a loader shown for
 * the duration. The request runs on the io scheduler and its answer arrives on the ui scheduler.
 * The subscription is kept in the shared composite disposable.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the categories of a store tab.
 */
class CategoryListingPresenter<V : CategoryListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The tab's category ([categoryId], -1 for all); its categories load at once. */
    fun setCategoryId(categoryId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getStoreCategoryList(dataManager.accessToken, categoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // Reached only while a view is attached; a late answer after detaching is
                    // dropped without touching the screen.
                    view.hideLoading()
                    view.onCategoriesFetched(response.categoryList)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A failure that isn't a RetrofitException reaches handleError as null.
                    handleError(error as? RetrofitException, null, "API_STORE_CATEGORIES")
                })
        )
    }
}
