package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import q.c.c0.f

/**
 * Error consumer for Rx subscriptions. It only prints the stack trace and does not rethrow.
 */
object ThrowableLogger : f<Throwable> {
    override fun a(t: Throwable) {
        t.printStackTrace()
    }
}
