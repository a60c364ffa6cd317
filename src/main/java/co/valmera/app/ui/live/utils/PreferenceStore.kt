/*
 * Opens one private SharedPreferences file under a fixed name, so every live setting shares it.
 */
package co.valmera.app.ui.live.utils

import android.content.Context
import android.content.SharedPreferences

/** The live sessions' own settings (video profile, statistics, mirroring). */
object PreferenceStore {
    private const val NAME = "live_session_preferences"

    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
}
