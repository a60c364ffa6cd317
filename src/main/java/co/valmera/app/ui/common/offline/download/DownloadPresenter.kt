/*
 * Runs the offline downloads screen's three server calls. Each call subscribes on the io
 * scheduler, delivers its result on the ui scheduler and is held in the compositeDisposable passed
 * in. Fetching drives the view's refresh indicator and hands the list to showDownloads. A play
 * report only surfaces errors. A delete shows a message and asks the view to refreshList. Every
 * callback first checks isViewAttached, because a response can arrive after the screen has gone.
 */
package co.valmera.app.ui.common.offline.download

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.offline.OfflineContent
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The user's offline videos: lists them, counts a play against a limited one's views, and removes
 * one.
 */
class DownloadPresenter<V : DownloadView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The indicator is shown before the call and hidden on success and on error alike, so a failed
     * fetch does not leave it spinning on an attached view.
     */
    fun fetchOfflineDownloads() {
        view.showRefreshing()
        compositeDisposable.add(
            dataManager.getOfflineContents(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ contents ->
                    if (!isViewAttached) return@subscribe
                    view.hideRefreshing()
                    view.showDownloads(contents)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideRefreshing()
                    // An error that is not a RetrofitException becomes null through the safe cast
                    // rather than throwing; handleError gets it with this call's API tag.
                    handleError(error as? RetrofitException, null, "API_OFFLINE_CONTENTS")
                })
        )
    }

    /** A play of the content starts: it counts against its views when they are limited. */
    fun onPlayContent(content: OfflineContent) {
        // The body carries only the content id, e.g. {"id": "abc"}; a successful response is
        // ignored.
        val play = JsonObject()
        play.addProperty("id", content.id)
        compositeDisposable.add(
            dataManager.playOfflineContent(dataManager.accessToken, play)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_OFFLINE_PLAY")
                })
        )
    }

    /**
     * On success the local list is not edited; the removed item disappears only when the view
     * reloads through refreshList.
     */
    fun deleteOfflineContent(contentId: String) {
        compositeDisposable.add(
            dataManager.deleteOfflineContent(dataManager.accessToken, contentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.showMessage("Removed from offline downloads")
                    view.refreshList()
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_OFFLINE_DELETE")
                })
        )
    }
}
