/*
 * Posts viewing statistics for the online player through DataManager, running each call on the io
 * scheduler and observing it on the ui scheduler. sendVideoStats builds one JSON body and picks
 * one of three endpoints by type and duration, while sendSubscriberData serialises a
 * SubscriberData with Gson. Successes are ignored, and failures reach handleError only while a
 * view is attached. Both kinds of call are held in the shared compositeDisposable.
 */
package co.valmera.app.ui.common.video.player

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import co.valmera.app.data.model.jwplayer.SubscriberData
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reports what the online player plays: views at the start, watch time and position at the stop,
 * and the course subscriber's activity.
 */
class OnlinePlayerPresenter<V : OnlinePlayerView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isPictureInPictureEnabled(): Boolean = dataManager.isPipEnabled

    /**
     * [type] 1: a play started ([count] views); 2: it stopped, after [duration] ms (-1: not
     * limited, so not counted) at [position] ms.
     */
    fun sendVideoStats(contentId: String, duration: Long, count: Int, position: Long, type: Int) {
        val stats = JsonObject()
        stats.addProperty("videoId", contentId)
        stats.addProperty("timeStamp", System.currentTimeMillis().toString())
        // Three cases: type 1 posts views; any other type with a duration of 0 or more posts watch
        // time and last seek; a negative duration posts the position only. For example, type 2
        // with duration -1 and position 90000 sends just videoId, timeStamp and lastSeek 90000.
        val call = if (type == 1) {
            // A count of 0 or below is sent as 1, so each call counts at least one view.
            stats.addProperty("count", if (count > 0) count else 1)
            dataManager.postVideoViews(dataManager.accessToken, stats)
        } else if (duration >= 0) {
            stats.addProperty("duration", duration)
            stats.addProperty("lastSeek", position)
            dataManager.postVideoWatchTime(dataManager.accessToken, stats)
        } else {
            stats.addProperty("lastSeek", position)
            dataManager.postVideoPosition(dataManager.accessToken, stats)
        }
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_VIDEO_STATS")
                })
        )
    }

    fun sendSubscriberData(subscriberData: SubscriberData) {
        val activity = Gson().toJsonTree(subscriberData).asJsonObject
        compositeDisposable.add(
            dataManager.postSubscriberActivity(dataManager.accessToken, activity)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_SUBSCRIBER_ACTIVITY")
                })
        )
    }
}
