/*
 * Declares the view contract for the content list and a presenter that fetches one folder's
 * contents through DataManager. The request runs on the io scheduler and delivers on the ui
 * scheduler. Results and errors are dropped once no view is attached; otherwise loading is hidden
 * and either the list or the error handler takes over.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** What the content list of a store course shows. */
interface BatchContentView : MvpView {
    fun onContentsLoaded(contents: ArrayList<ContentBaseModel>)
}

/** Loads one folder of a store course's contents (folders, videos, files, tests). */
class BatchContentPresenter<V : BatchContentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchContents(courseId: Int, folderId: Int, isFreeContent: Int) {
        // Called before subscribing, so the view must already be set; loading is hidden again on
        // both success and error.
        view.showLoading()
        compositeDisposable.add(
            dataManager.getStoreCourseContents(courseId, folderId, isFreeContent)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // A response without a content model or list still reaches the view, as an
                    // empty list.
                    view.onContentsLoaded(response.batchContentModel?.contentList ?: arrayListOf())
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_COURSE_CONTENTS")
                })
        )
    }
}
