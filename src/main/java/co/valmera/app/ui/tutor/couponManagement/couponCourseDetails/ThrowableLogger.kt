/*
 * Shared RxJava error consumer that prints each received throwable's stack trace.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import io.reactivex.functions.Consumer

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
