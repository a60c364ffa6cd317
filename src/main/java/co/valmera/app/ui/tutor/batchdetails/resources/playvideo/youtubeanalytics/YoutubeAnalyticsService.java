/*
 * Sends one video-watch analytics record per queued intent: on the IntentService worker thread it
 * reads four string extras, puts them into a JSON object under the keys source, sourceId, videoId
 * and duration, and passes it to the injected presenter's sendAnalytics. Injection runs at the
 * start of each handled intent, and the presenter is detached when the service is destroyed.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics;

import android.app.IntentService;
import android.content.Intent;

import co.valmera.app.ValmeraApplication;

import javax.inject.Inject;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeAnalyticsService extends IntentService {

    @Inject
    public YoutubeAnalyticsPresenter analyticsPresenter;
    public String sourceId, source, duration, videoId;

    public YoutubeAnalyticsService() {
        super("SubscriberUpdateService");
        // With redelivery on, an intent whose handling was cut short by the process being killed
        // is delivered again after restart.
        setIntentRedelivery(true);
    }

    public final void injectDependencies() {
        DaggerServiceComponent.Builder builder = DaggerServiceComponent.builder();
        builder.sendNoticeModule(new SendNoticeModule(this));
        builder.appComponent(((ValmeraApplication) getApplication()).getAppComponent());
        builder.build().inject(this);
    }

    @Override
    public void onDestroy() {
        // Guarded because the service can be destroyed before any intent has run injection,
        // leaving the presenter unset.
        if(analyticsPresenter != null)
            analyticsPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        injectDependencies();
        if (intent != null) {
            try {
                sourceId = intent.getStringExtra("PARAM_SOURCE_ID");
                source = intent.getStringExtra("PARAM_SOURCE");
                videoId = intent.getStringExtra("PARAM_VIDEO_ID");
                duration = intent.getStringExtra("PARAM_DURATION");
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("source", source);
                mJSONObject.put("sourceId", sourceId);
                mJSONObject.put("videoId", videoId);
                mJSONObject.put("duration", duration);
                analyticsPresenter.sendAnalytics(mJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
