/*
 * Two pass-throughs to AnalyticsTracker.record that differ only in the fallback name, "Assign Test
 * Click" or "Test Action", used when the properties carry no ACTION.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** Events of a batch's tests tab. */
class EventsHelper {
    companion object {
        fun trackAssignTestClick(context: Context?, properties: Map<String, Any?>?) {
            AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: "Assign Test Click", properties)
        }

        fun trackTestAction(context: Context?, properties: Map<String, Any?>?) {
            AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: "Test Action", properties)
        }
    }
}
