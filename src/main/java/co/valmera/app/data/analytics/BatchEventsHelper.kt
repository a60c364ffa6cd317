/*
 * Records a batch screen's event through AnalyticsTracker.record, named by the properties' ACTION,
 * or "Batch Action" when there is none.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** Events of a batch's screens (the properties' "ACTION" names the event). */
class BatchEventsHelper {
    companion object {
        fun trackBatchEvent(properties: Map<String, Any?>?, context: Context?) {
            AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: "Batch Action", properties)
        }
    }
}
