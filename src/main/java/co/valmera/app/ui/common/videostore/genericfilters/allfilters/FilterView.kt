package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.MvpView

/**
 * All the values of one store filter, a page at a time, narrowed by a search text.
 */
interface FilterView : MvpView {

    /** A page of values; [mForced] replaces the list. */
    fun showItems(mForced: Boolean, items: ArrayList<NameId>)
}
