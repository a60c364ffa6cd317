/*
 * Serves the sub-category picker: it loads a category's children with a loader, and creates a new
 * child under a parent id without one. Load failures go to the view's own error display, while
 * creation failures go through handleError.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import com.google.gson.JsonObject

/**
 * Loads a store category's sub-categories and adds new ones to it.
 */
class MultiItemSelectPresenter<V : MultiItemSelectView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun loadSubCategories(categoryId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getStoreCategories(dataManager.accessToken, categoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A missing list becomes an empty one, so the view always gets a non-null
                    // list.
                    view.showCategories(response.data?.categories ?: ArrayList<CategoryResponseModel.CategoryResponse>())
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Falls back to a fixed message when the error isn't a RetrofitException or
                    // carries no message.
                    view.showError((error as? RetrofitException)?.errorMessage ?: "Error loading sub categories")
                })
        )
    }

    fun addSubCategory(categoryId: Int, name: String) {
        // Blank names are dropped before any request; other names are sent trimmed, so "  Algebra
        // " is sent as "Algebra".
        if (name.isBlank()) return
        val category = JsonObject()
        category.addProperty("parentId", categoryId)
        category.addProperty("name", name.trim())
        compositeDisposable.add(
            dataManager.createStoreCategory(dataManager.accessToken, category)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    val added = ArrayList<NameId>()
                    // The created entries are copied into a new list; a null list or wrapper
                    // yields an empty one, which is still passed to the view.
                    response.tagsList?.list?.let { added.addAll(it) }
                    view.showSubCategory(added)
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_ADD_SUB_CATEGORY")
                })
        )
    }
}
