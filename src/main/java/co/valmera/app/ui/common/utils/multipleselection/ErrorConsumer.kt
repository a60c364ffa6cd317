package co.valmera.app.ui.common.utils.multipleselection

import q.c.c0.f

/**
 * Only prints the error; after an error the subject stops, so later searches are not delivered.
 */
internal object ErrorConsumer : f<Throwable> {

    @Throws(Exception::class)
    override fun a(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
