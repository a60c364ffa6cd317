/*
 * Rx error consumer that writes each throwable's message to the debug log.
 */
package co.valmera.app.ui.common.offline.download

import android.util.Log

import io.reactivex.functions.Consumer

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.d("sdf", t.message ?: "")
    }
}
