/*
 * An injectable, @Singleton-scoped class with no fields or methods, built through its empty
 * constructor.
 */
package co.valmera.app.data.helper.notification;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds the app's own notifications; shared through the application.
 */
@Singleton
public class NotificationHelper {

    @Inject
    public NotificationHelper() {
    }
}
