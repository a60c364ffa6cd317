package co.valmera.app.ui.common.utils.multipleselection

import co.valmera.app.ui.common.utils.multipleselection.MultiSelectionAdapter
import q.c.c0.f

/**
 * Forwards each debounced search term to the adapter filter.
 */
internal class SearchConsumer(private val adapter: MultiSelectionAdapter) : f<String> {

    @Throws(Exception::class)
    override fun a(t: String) {
        adapter.filter(t)
    }
}
