package co.valmera.app.data.analytics.uxcam;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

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

    public void start(Activity activity) {
        if (initialized) {
            startedOn = activity.getClass().getSimpleName();
        }
    }
}
