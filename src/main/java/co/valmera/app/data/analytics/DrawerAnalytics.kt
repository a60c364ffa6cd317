/*
 * Records the drawer event through AnalyticsTracker.record, under the properties' ACTION when
 * present and "Drawer Open" otherwise.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** The drawer's events: opening it, with the screen it was opened on in the properties. */
object DrawerAnalytics {

    fun logDrawerEvent(context: Context?, properties: Map<String, Any?>?) {
        AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: "Drawer Open", properties)
    }
}
