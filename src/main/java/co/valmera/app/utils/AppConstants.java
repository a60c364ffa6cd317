package co.valmera.app.utils;

/**
 * The app's constants; the codes shared with Analytics (YesNo, LoginMode, NotificationType ...)
 * are the same types, reached under either name.
 */
public class AppConstants extends Analytics {
}
