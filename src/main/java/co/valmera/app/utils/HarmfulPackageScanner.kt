/*
 * Delegates to a new HarmfulPackageChecker for each scan. Its Callback is simply a
 * HarmfulPackageChecker.Listener under another name.
 */
package co.valmera.app.utils

import android.content.Context

/**
 * Scans the device for the blocked packages the server lists (recording apps ...) and reports the
 * names of those installed, on the main thread.
 */
class HarmfulPackageScanner(private val context: Context) {

    interface Callback : HarmfulPackageChecker.Listener

    /**
     * Suspends until the result has been delivered to the callback.
     */
    suspend fun scan(blockedPackages: List<String>?, callback: Callback) =
        HarmfulPackageChecker(context).check(blockedPackages, callback)
}
