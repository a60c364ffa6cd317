package co.valmera.app.ui.common.offline.download

import android.util.Log

import q.c.c0.f

/**
 * Used as the error consumer for the socket stream; only the message is logged.
 */
object ThrowableLogger : f<Throwable> {
    override fun a(t: Throwable) {
        Log.d("sdf", t.message)
    }
}
