/*
 * A single shared handler for errors from RxJava subscriptions that only prints the throwable's
 * stack trace.
 */
package co.valmera.app.ui.common.utils.multipleselection

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
