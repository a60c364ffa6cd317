/*
 * Hands the login screen's event properties straight to AnalyticsTracker.record with no event
 * name, passing the context through unchanged.
 */
package co.valmera.app.helpers.analytics

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker

/**
 * The login screen's events: properties named by their "ACTION", recorded through
 * [AnalyticsTracker.record].
 */
object AnalyticsEventLogger {

    fun track(properties: Map<String, Any?>?, context: Context?) =
            AnalyticsTracker.record(context, null, properties)
}
