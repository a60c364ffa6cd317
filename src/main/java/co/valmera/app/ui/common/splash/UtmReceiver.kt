/*
 * Receives the install-referrer broadcast, hands the raw referrer string to UtmUpdateService with
 * the save action, and then forwards the same intent to the analytics library's campaign receiver.
 */
package co.valmera.app.ui.common.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import com.google.android.gms.analytics.CampaignTrackingReceiver
import co.valmera.app.utils.ErrorLogger

class UtmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val extras = intent.extras
            if (extras != null) {
                // A missing referrer extra is sent on as an empty string.
                val referrerData = extras.getString("referrer") ?: ""
                val logIntent = Intent(context, UtmUpdateService::class.java)
                logIntent.action = "ACTION_SAVE_UTM"
                logIntent.putExtra("PARAM_UTM_DATA", referrerData)
                // From API 26, background apps cannot start services freely, so
                // startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(logIntent)
                } else {
                    context.startService(logIntent)
                }
            }
            // Runs even when the intent has no extras; exceptions from either step are logged
            // instead of thrown.
            CampaignTrackingReceiver().onReceive(context, intent)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
}
