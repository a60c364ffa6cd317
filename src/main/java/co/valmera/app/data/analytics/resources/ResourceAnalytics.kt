/*
 * Records the add-resource event through AnalyticsTracker.record, named by ACTION or "Add Resource
 * Click".
 */
package co.valmera.app.data.analytics.resources

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker

/** The study-material (resources) tab's events. */
object ResourceAnalytics {

    @JvmStatic
    fun trackAddClick(context: Context?, properties: Map<String, Any?>?) {
        AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: "Add Resource Click", properties)
    }
}
