package co.valmera.app.data.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app-wide tracker of video and download events, shared through the application.
 */
@Singleton
public class EventTracker {

    @Inject
    public EventTracker() {
    }
}
