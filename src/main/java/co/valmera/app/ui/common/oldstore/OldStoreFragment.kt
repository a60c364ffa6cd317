/*
 * Reuses the parent store screen whole and overrides only how one course becomes a card row. The
 * companion builds instances, passing the tab id in the fragment's arguments.
 */
package co.valmera.app.ui.common.oldstore

import android.os.Bundle
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.ui.common.cards.CardRow
import co.valmera.app.ui.screens.store.StoreFragment

/**
 * The first store tab: all the organisation's courses (of one store tab when given), as the store
 * tab lists them but without prices, each opening its course page.
 */
class OldStoreFragment : StoreFragment() {

    /**
     * Each card carries the course name, tutor and thumbnail, and tapping it opens that course.
     */
    override fun courseRow(course: CourseBaseModel) = CardRow(course.name, course.tutorName, course.thumbnail) { openCourse(course) }

    companion object {
        @JvmStatic
        fun newInstance(tabId: String?): OldStoreFragment = OldStoreFragment().apply {
            // The dynamic-screen factory below passes null here, so the tab id argument is then
            // stored as null.
            arguments = Bundle().apply { putString(PARAM_TAB_ID, tabId) }
        }

        /** Opened as a whole screen (a dynamic store screen) rather than a home tab. */
        @JvmStatic
        fun newInstance(@Suppress("UNUSED_PARAMETER") isDynamic: Boolean): OldStoreFragment = newInstance(null)
    }
}
