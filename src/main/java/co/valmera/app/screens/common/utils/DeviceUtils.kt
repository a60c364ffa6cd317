/*
 * Reads the country from the telephony service. An empty string from either source counts as
 * missing. A device without a TelephonyManager, or with both codes empty, gets the upper-case "IN"
 * fallback.
 */
package co.valmera.app.screens.common.utils

import android.content.Context
import android.telephony.TelephonyManager

/** What the login settings are asked for with: the device's country. */
object DeviceUtils {

    /** The network's country code ("in"), else the SIM's, else "IN". */
    @JvmStatic
    fun getDeviceInfo(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: "IN"
    }
}
