/*
 * Routes the app's debug and error logging through Timber, which discards messages until init
 * plants a tree.
 */
package co.valmera.app.utils;

import timber.log.Timber;

/**
 * The app's log, through Timber.
 */
public class AppLog {

    public static void init() {
        // Skipped when a tree already exists, so a repeated init doesn't print each line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void logError(String message) {
        Timber.e(message);
    }

    public static void logException(String message, Throwable throwable) {
        Timber.e(throwable, message);
    }
}
