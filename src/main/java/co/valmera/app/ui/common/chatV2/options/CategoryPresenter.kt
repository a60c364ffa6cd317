package co.valmera.app.ui.common.chatV2.options

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The user's interest categories: the top ones, the sub-categories of chosen ones that have
 * some, and saving the choice.
 */
class CategoryPresenter<V : CategoryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The categories whose sub-categories were shown since the top ones were. */
    private val opened = HashSet<Int>()

    fun fetchCategories() {
        opened.clear()
        load(null)
    }

    /** Shows the sub-categories of newly chosen categories that have some. */
    fun onCategoriesChanged(selected: Set<Category>) {
        val parents = selected.filter { it.hasSubCategory == Analytics.YesNo.YES.value && it.id !in opened }.map { it.id }
        if (parents.isEmpty()) return
        opened.addAll(parents)
        load(parents.joinToString(","))
    }

    fun saveCategories(selected: Set<Category>) {
        view.showLoading()
        compositeDisposable.add(dataManager.saveCategories(selected.map { it.id })
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                view.hideLoading()
                val data = response.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
                val message = data?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                val deeplink = data?.get("deeplink")?.takeIf { it.isJsonObject }?.let { Gson().fromJson(it, DeeplinkModel::class.java) }
                view.showThankYouDialog(message, deeplink)
            }, { error -> onFailure(error, "API_SAVE_CATEGORIES") }))
    }

    private fun load(parentIds: String?) {
        view.showLoading()
        compositeDisposable.add(dataManager.getCategories(parentIds)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                view.hideLoading()
                response.categoryResponse?.let { view.showCategoryResponse(it) }
            }, { error -> onFailure(error, "API_CATEGORIES") }))
    }

    private fun onFailure(error: Throwable, apiTag: String) {
        if (!isViewAttached) return
        view.hideLoading()
        handleError(error as? RetrofitException, null, apiTag)
    }
}
