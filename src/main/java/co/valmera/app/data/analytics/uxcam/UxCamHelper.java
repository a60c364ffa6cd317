/*
 * Keeps two pieces of state: whether initialize has run, and the simple class name of the activity
 * passed to start. logEvent uses neither; it forwards straight to AnalyticsTracker.record with no
 * context.
 */
package co.valmera.app.data.analytics.uxcam;

import android.app.Activity;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.data.analytics.AnalyticsTracker;

/**
 * Session recording for organisations that turn it on. The recording service (UXCam) is not part
 * of this build: the helper keeps which screen a session was started on, and records nothing.
 */
@Singleton
public class UxCamHelper {

    private boolean initialized;
    private String startedOn;

    @Inject
    public UxCamHelper() {
    }

    public void initialize() {
        initialized = true;
    }

    /**
     * start does nothing until initialize has been called, so the calls must come in that order;
     * each later start overwrites startedOn.
     */
    public void start(Activity activity) {
        if (initialized) {
            startedOn = activity.getClass().getSimpleName();
        }
    }

    // Area H: events of a recorded session.

    /**
     * An event of the session (with its properties, may be null). It goes to the app's event
     * tracker; the recording service that would also tag the session with it is not in this build.
     */
    public void logEvent(String event, Map<String, ?> properties) {
        AnalyticsTracker.record(null, event, properties);
    }
}
