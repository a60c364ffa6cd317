/*
 * Groups thin wrappers around AnalyticsTracker.record, imported as Tracker to keep it apart from
 * the nested object with the same simple name. The top-level logEvent overloads pass an explicit
 * event, a null event, or no properties at all. The nested objects repeat the properties-only path
 * or fix the test-creation event names. Nothing is kept between calls.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker as Tracker

/**
 * Logs named events (sign-up, drawer options, course edits) and, through its nested trackers,
 * properties-only events and the test creation steps. Everything goes through [Tracker.record].
 */
object EventLogger {

    /** The event with its properties, if any, e.g. "new_user_registered". */
    @JvmStatic
    fun logEvent(context: Context?, event: String, properties: Map<String, Any?>?) =
            Tracker.record(context, event, properties)

    /** A properties-only event, named by its "ACTION". */
    @JvmStatic
    fun logEvent(context: Context?, properties: Map<String, Any?>?) =
            Tracker.record(context, null, properties)

    /** The event, for the screen in front. */
    @JvmStatic
    fun logEvent(event: String) = Tracker.record(null, event, null)

    /** Properties-only events, named by their "ACTION". */
    object AnalyticsTracker {

        // Same as the outer properties-only logEvent, with the arguments in reverse order.
        @JvmStatic
        fun logEvent(properties: Map<String, Any?>?, context: Context?) =
                Tracker.record(context, null, properties)

        @JvmStatic
        fun trackEvent(properties: Map<String, Any?>?, context: Context?) =
                Tracker.record(context, null, properties)
    }

    /** The steps of creating a test. */
    object EventTracker {

        /**
         * The fixed name is passed as the event, so any ACTION in the properties is sent as a
         * property but never renames the event.
         */
        @JvmStatic
        fun logChapterSelected(context: Context?, properties: Map<String, Any?>?) =
                Tracker.record(context, "Test Chapter Selected", properties)

        @JvmStatic
        fun logTopicPreviewed(context: Context?, properties: Map<String, Any?>?) =
                Tracker.record(context, "Test Topic Previewed", properties)
    }
}
