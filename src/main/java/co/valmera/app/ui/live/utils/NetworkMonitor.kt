/*
 * Holds one default-network callback per activity in a map keyed by the activity itself; register
 * adds it and unregister takes it out and hands it back to the ConnectivityManager, so each
 * register must be paired with an unregister before the activity goes away. Both callbacks post a
 * short toast onto the activity's UI thread.
 */
package co.valmera.app.ui.live.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.widget.Toast

/**
 * Tells a live screen's user when the connection drops or comes back; one registration per
 * activity, dropped when it is destroyed.
 */
object NetworkMonitor {
    private val callbacks = HashMap<Activity, ConnectivityManager.NetworkCallback>()

    fun register(activity: Activity) {
        // A second register for the same activity is a no-op, so duplicate calls keep a single
        // callback.
        if (callbacks.containsKey(activity)) return
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                activity.runOnUiThread { Toast.makeText(activity, "Connection lost", Toast.LENGTH_SHORT).show() }
            }

            override fun onAvailable(network: Network) {
                activity.runOnUiThread { Toast.makeText(activity, "Connected", Toast.LENGTH_SHORT).show() }
            }
        }
        try {
            manager.registerDefaultNetworkCallback(callback)
            // Stored only after registration succeeds, so a failed one leaves nothing for
            // unregister to remove.
            callbacks[activity] = callback
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregister(activity: Activity) {
        val callback = callbacks.remove(activity) ?: return
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        try {
            manager.unregisterNetworkCallback(callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
