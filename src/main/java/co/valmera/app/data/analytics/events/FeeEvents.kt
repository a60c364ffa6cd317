/*
 * Each public function pairs an upcoming-payments event name with the caller's properties and
 * hands both to log, which forwards them to AnalyticsTracker.record.
 */
package co.valmera.app.data.analytics.events

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker

/** Events of the fee screens' upcoming payments list. */
object FeeEvents {

    @JvmStatic
    fun trackFilterClicked(context: Context?, properties: Map<String, Any?>?) = log(context, "Fee Filter Click", properties)

    @JvmStatic
    fun trackTransactionClicked(context: Context?, properties: Map<String, Any?>?) = log(context, "Fee Transaction Click", properties)

    @JvmStatic
    fun trackEditInstallmentClicked(context: Context?, properties: Map<String, Any?>?) = log(context, "Edit Instalment Click", properties)

    @JvmStatic
    fun trackRecordPaymentClicked(context: Context?, properties: Map<String, Any?>?) = log(context, "Record Payment Click", properties)

    @JvmStatic
    fun trackSendReminderClicked(context: Context?, properties: Map<String, Any?>?) = log(context, "Send Reminder Click", properties)

    private fun log(context: Context?, event: String, properties: Map<String, Any?>?) {
        // An ACTION in the properties overrides the fixed name. trackFilterClicked with {"ACTION":
        // "Filter Reset"} records "Filter Reset", and with a null map it records "Fee Filter
        // Click".
        AnalyticsTracker.record(context, properties?.get("ACTION")?.toString() ?: event, properties)
    }
}
