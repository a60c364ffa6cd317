/*
 * Connects the debounced search stream to the list by passing each received term, including an
 * empty one, to the adapter's filter.
 */
package co.valmera.app.ui.common.utils.multipleselection

import co.valmera.app.ui.common.utils.multipleselection.MultiSelectionAdapter
import io.reactivex.functions.Consumer

internal class SearchConsumer(private val adapter: MultiSelectionAdapter) : Consumer<String> {

    @Throws(Exception::class)
    override fun accept(t: String) {
        adapter.filter(t)
    }
}
