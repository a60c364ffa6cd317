/*
 * Implemented by the screen ChatPresenter drives. On a refreshing load it first gets
 * onDataCleared, then onFiltersLoaded with the same refresh flag once the page arrives.
 */
package co.valmera.app.ui.common.chat.chatwindow

import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.ui.base.MvpView

/**
 * The chat filter picker: a page at a time of the batches or courses a chat list can be filtered
 * by.
 */
interface ChatView : MvpView {

    /** A page of filters; [refresh] replaces the list, else the page is appended. */
    fun onFiltersLoaded(refresh: Boolean, data: FiltersData)

    fun onUsersLoaded(
        refresh: Boolean,
        users: ArrayList<ChatUser>,
        pageSize: Int,
        pageNumber: Int,
        hasNextPage: Boolean
    )

    /** A new search started; the shown rows are stale. */
    fun onDataCleared()
}
