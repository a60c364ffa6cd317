/*
 * Records a batch action through AnalyticsTracker.record, named by the properties' ACTION or
 * "Batch Action", the same fallback as BatchEventsHelper.
 */
package co.valmera.app.data.analytics.batches

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker

/** A batch's actions (the properties' "ACTION" names the event). */
object BatchAnalytics {

    @JvmStatic
    fun trackAction(properties: Map<String, Any?>?, context: Context?) {
        AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: "Batch Action", properties)
    }
}
