/*
 * Resolves which names in a list of packages are installed by asking the package manager for each,
 * and turns them into display labels. findInstalled does the lookup on the IO dispatcher. check
 * wraps it and delivers the list on the main dispatcher, so a caller can launch check from any
 * coroutine.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Finds which of the blocked packages (screen recorders and the like, as the server lists them)
 * are installed on the device, and reports their app names (the package name when it has no label).
 */
class HarmfulPackageChecker(private val context: Context) {

    interface Listener {
        fun onResult(harmfulPackageNames: List<String>)
    }

    /**
     * Adds nothing to Listener, so any Callback is also a Listener.
     */
    interface Callback : Listener

    /** Looks the packages up off the main thread, then reports on the main thread. */
    suspend fun check(blockedPackages: List<String>?, listener: Listener) {
        val found = findInstalled(blockedPackages)
        withContext(Dispatchers.Main) { listener.onResult(found) }
    }

    suspend fun findInstalled(blockedPackages: List<String>?): List<String> = withContext(Dispatchers.IO) {
        val packageManager = context.packageManager
        // A null list gives an empty result, and so an empty report. Duplicates are dropped,
        // keeping the order of first appearance.
        blockedPackages.orEmpty().distinct().mapNotNull { packageName ->
            try {
                val info = packageManager.getApplicationInfo(packageName, 0)
                packageManager.getApplicationLabel(info).toString().ifEmpty { packageName }
            } catch (e: PackageManager.NameNotFoundException) {
                // A package that is not installed is left out of the result.
                null
            }
        }
    }
}
