/*
 * Keeps both key strings in one place, so the code that opens the picker and the picker itself
 * read and write the same extras.
 */
package co.valmera.app.ui.common.selection.users

/**
 * Intent extras of the chat filter picker (ShowAllFiltersActivity): the filter type to list and
 * the selected filters (a HashMap keyed by filter id), passed in and handed back.
 */
object SelectionExtras {
    const val EXTRA_FILTER_TYPE = "extra_filter_type"
    const val EXTRA_SELECTED_FILTERS = "extra_selected_filters"
}
