/*
 * Forwards batch, attendance, homework and test events to the shared tracker's record. Four
 * interchangeable methods send only properties with a null name, and one records a fixed click
 * name.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker as Tracker

/**
 * Logs the batch, attendance, homework and test screens' events, given as properties named by
 * their "ACTION". Reached from Java through its companion, [AnalyticsLogger.AnalyticsTracker].
 */
class AnalyticsLogger {

    /**
     * Naming the companion AnalyticsTracker hides the top-level object of that name inside this
     * class, so record is reached through the Tracker import alias.
     */
    companion object AnalyticsTracker {

        @JvmStatic
        fun logEvent(properties: Map<String, Any?>?, context: Context?) =
                Tracker.record(context, null, properties)

        @JvmStatic
        fun trackEvent(properties: Map<String, Any?>?, context: Context?) =
                Tracker.record(context, null, properties)

        @JvmStatic
        fun track(properties: Map<String, Any?>?, context: Context?) =
                Tracker.record(context, null, properties)

        @JvmStatic
        fun logProperties(properties: Map<String, Any?>?, context: Context?) =
                Tracker.record(context, null, properties)

        /**
         * Records the same literal as ActionTracker.trackAddStudentsClick, so both paths count as
         * one event.
         */
        @JvmStatic
        fun logAddStudentClicked(context: Context?, properties: Map<String, Any?>?) =
                Tracker.record(context, "Add Students Click", properties)
    }
}
