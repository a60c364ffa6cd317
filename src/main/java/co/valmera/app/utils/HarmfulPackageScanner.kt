package co.valmera.app.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scans the device for the blocked packages the server lists (recording apps ...) and reports the
 * names of those installed, on the main thread.
 */
class HarmfulPackageScanner(private val context: Context) {

    interface Callback {
        fun onResult(harmfulPackageNames: List<String>)
    }

    suspend fun scan(blockedPackages: List<String>?, callback: Callback) {
        val installed = withContext(Dispatchers.IO) {
            val packageManager = context.packageManager
            blockedPackages.orEmpty().distinct().mapNotNull { packageName ->
                try {
                    val info = packageManager.getApplicationInfo(packageName, 0)
                    packageManager.getApplicationLabel(info).toString().ifEmpty { packageName }
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            }
        }
        withContext(Dispatchers.Main) { callback.onResult(installed) }
    }
}
