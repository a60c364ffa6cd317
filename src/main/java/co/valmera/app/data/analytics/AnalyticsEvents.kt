/*
 * Records a drawer event under the caller's string as its name, with no properties.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker as Tracker

/**
 * The drawer's events, reached through [AnalyticsEvents.AnalyticsTracker].
 */
object AnalyticsEvents {

    /**
     * This object shares the top-level tracker's name, which is why calls here reach record
     * through the Tracker alias.
     */
    object AnalyticsTracker {

        /** The event, e.g. "Sign up Click" or a drawer option's name. */
        @JvmStatic
        fun logEvent(event: String, context: Context?) = Tracker.record(context, event, null)
    }
}
