/*
 * RxJava error consumer that prints the stack trace of any non-null throwable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import io.reactivex.functions.Consumer

class ErrorLogger:Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        t?.printStackTrace()
    }

}
