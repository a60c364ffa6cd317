/*
 * Turns an org.json report into a Gson object and posts it through the DataManager. It waits for
 * the first reply on the calling thread instead of subscribing with schedulers. Nothing is sent
 * when no user is logged in.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonParser;

import org.json.JSONObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * Reports how long a YouTube resource was watched (source, sourceId, videoId, duration). It serves
 * an IntentService, so it has no view and sends on the service's worker thread.
 */
public class YoutubeAnalyticsPresenter extends BasePresenter<MvpView> {

    @Inject
    public YoutubeAnalyticsPresenter(DataManager dataManager,
                                     SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** Blocks until the server has the report; a failure is only logged. */
    public void sendAnalytics(JSONObject analytics) {
        if (!getDataManager().isLoggedIn()) {
            return;
        }
        try {
            // blockingFirst rethrows a failed call as a RuntimeException, which the catch logs so
            // it never reaches the caller.
            getDataManager().postVideoAnalytics(JsonParser.parseString(analytics.toString()).getAsJsonObject()).blockingFirst();
        } catch (RuntimeException e) {
            Timber.e(e, "Video analytics not sent");
        }
    }
}
