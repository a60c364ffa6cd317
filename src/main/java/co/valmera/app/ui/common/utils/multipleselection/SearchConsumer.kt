package co.valmera.app.ui.common.utils.multipleselection

import app.core.main.ui.common.multiselect.adapter.MultiSelectionAdapter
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
