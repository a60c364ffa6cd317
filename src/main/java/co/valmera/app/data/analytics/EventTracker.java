/*
 * Records download, offline and fee events through the private static record, which forwards to
 * AnalyticsTracker.record; nothing is kept between calls. It can be injected as a singleton or
 * reached through INSTANCE, and the nested classes use the same static record and property helpers
 * without an instance. property builds a one-entry mutable map. Events with a fixed name pass that
 * map or the caller's map, while track passes a null event so the map's ACTION names it.
 */
package co.valmera.app.data.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.ui.screens.offline.tracker.DownloadTracker;

/**
 * The app-wide tracker of video and download events, shared through the application; it also
 * records the fee screens' events (see {@link PaymentAnalytics}). Everything goes through
 * {@link AnalyticsTracker#record}.
 */
@Singleton
public class EventTracker implements DownloadTracker {

    /** The tracker for screens that don't have it injected. */
    public static final EventTracker INSTANCE = new EventTracker();

    /** Viewing the EMI schemes, from a fee structure or a fee record. */
    private static final String EMI_SCHEMES_CLICK = "EMI Schemes Click";

    /**
     * INSTANCE and an injected instance are separate objects, but since neither holds fields they
     * behave alike.
     */
    @Inject
    public EventTracker() {
    }

    /** A properties-only event, named by its "ACTION". */
    public void track(Map<String, ?> properties, Context context) {
        record(context, null, properties);
    }

    /** The EMI schemes were opened; source names the screen, e.g. "structure". */
    public void trackEmiSchemesClicked(Context context, String source) {
        // Records the same event name and property key as PaymentAnalytics.logScreen with a
        // source, so both paths count as one event.
        record(context, EMI_SCHEMES_CLICK, property("source", source));
    }

    /** A fee structure was saved allowing EMIs (YesNo value 1) or not (0). */
    public void trackEzEmiAllowed(Context context, int ezEmiAllowed) {
        record(context, "EzEMI Allowed", property("ezEmiAllowed", ezEmiAllowed));
    }

    private static void record(Context context, String event, Map<String, ?> properties) {
        AnalyticsTracker.record(context, event, properties);
    }

    /**
     * For example, property("source", "structure") gives {"source": "structure"}. A null value is
     * kept here but dropped later by AnalyticsTracker.record.
     */
    private static Map<String, Object> property(String key, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        return properties;
    }

    /** The fee record, fee structure and payment screens. */
    public static final class PaymentAnalytics {

        private PaymentAnalytics() {
        }

        /** The fee record screen was opened. */
        public static void logScreen(Context context) {
            // A null map is accepted; the event then carries no properties.
            record(context, "Fee Record Screen", null);
        }

        /** The EMI schemes were opened from a fee screen, e.g. "record". */
        public static void logScreen(Context context, String source) {
            record(context, EMI_SCHEMES_CLICK, property("source", source));
        }

        public static void logSubmitClick(Context context) {
            record(context, "Fee Record Submit Click", null);
        }

        public static void trackStructureDelete(Context context, int ezEmiAllowed) {
            record(context, "Fee Structure Delete", property("ezEmiAllowed", ezEmiAllowed));
        }

        public static void trackRecordDeleted(Context context, int ezEmiActive) {
            record(context, "Fee Record Delete", property("ezEMIActive", ezEmiActive));
        }

        public static void trackRecordSaved(Context context, Map<String, ?> properties) {
            record(context, "Fee Record Save", properties);
        }

        public static void trackPayWithEzCredClicked(Context context, Map<String, ?> properties) {
            record(context, "Pay With EzCred Click", properties);
        }

        public static void trackPayFeesClicked(Context context, Map<String, ?> properties) {
            record(context, "Pay Fees Click", properties);
        }
    }

    /** The offline videos. */
    public static final class EventLogger {

        private EventLogger() {
        }

        public static void trackOfflineDownloadsOpened(Context context, Map<String, ?> properties) {
            record(context, "Offline Downloads Open", properties);
        }
    }

    // Area H: the offline downloads' states.

    /**
     * An offline video's download changed state (ExoPlayer's Download.state: 3 completed, 4 failed);
     * completedAt is when it completed ("-1" when it failed), percent how much was downloaded.
     */
    @Override
    public void updateDownloadState(String contentId, int state, String completedAt, float percentDownloaded) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("contentId", contentId);
        properties.put("state", state);
        properties.put("completedAt", completedAt);
        properties.put("percentDownloaded", percentDownloaded);
        // Any state other than 3 or 4 gets the generic "Offline Download State" name. All four
        // values are sent whatever the state, a null contentId or completedAt is dropped by
        // AnalyticsTracker.record, and no context is passed.
        record(null, state == 3 ? "Offline Download Completed" : state == 4 ? "Offline Download Failed" : "Offline Download State", properties);
    }
}
