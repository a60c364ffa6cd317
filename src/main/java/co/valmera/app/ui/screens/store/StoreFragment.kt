/*
 * Lists store courses as CardRows and opens a course's detail screen on tap. loadRows sends the
 * access token with the tab's query and tab id as optional filters. courseRow, which subclasses
 * can override, turns each course into a row.
 */
package co.valmera.app.ui.screens.store

import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.ui.common.cards.CardListFragment
import co.valmera.app.ui.common.cards.CardRow
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import io.reactivex.Observable

/**
 * The store tab: the courses on sale (for the tab's query and store tab, when given), each opening
 * its course page.
 */
open class StoreFragment : CardListFragment() {

    private var query: String? = null
    private var tabId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        query = arguments?.getString(PARAM_QUERY)
        tabId = arguments?.getString(PARAM_TAB_ID)
    }

    override fun loadRows(): Observable<List<CardRow>> {
        val params = HashMap<String, String>()
        // Only non-empty values become parameters: the query "maths" with no tab id sends just
        // query=maths, and with neither value no filter is sent.
        query?.takeIf { it.isNotEmpty() }?.let { params["query"] = it }
        tabId?.takeIf { it.isNotEmpty() }?.let { params["tabId"] = it }
        // A missing course list or a missing course array gives an empty list rather than an
        // error.
        return dataManager.getStoreCourses(dataManager.accessToken, params)
            .map { model -> model.courseList?.courses.orEmpty().map { courseRow(it) } }
    }

    override fun emptyText(): String = "No courses in the store yet"

    /**
     * The subtitle joins tutor and price with " · ". A price above zero shows as whole rupees with
     * the fraction cut off, so 499.9 gives ₹499; any other price shows as Free. With no tutor,
     * only the price shows.
     */
    protected open fun courseRow(course: CourseBaseModel) = CardRow(
        course.name,
        listOfNotNull(course.tutorName, if (course.price > 0) "₹" + course.price.toInt() else "Free").joinToString(" · "),
        course.thumbnail
    ) { openCourse(course) }

    protected fun openCourse(course: CourseBaseModel) {
        // The course page gets only the course id, under PARAM_COURSE_ID.
        startActivity(Intent(requireContext(), CourseDetailActivity::class.java).putExtra("PARAM_COURSE_ID", course.id))
    }

    companion object {
        const val PARAM_QUERY = "PARAM_QUERY"
        const val PARAM_TAB_ID = "PARAM_TAB_ID"

        /** isDynamic: opened as a whole screen rather than a home tab (the list is the same). */
        @JvmStatic
        fun newInstance(query: String?, tabId: String?, @Suppress("UNUSED_PARAMETER") isDynamic: Boolean): StoreFragment {
            val fragment = StoreFragment()
            fragment.arguments = Bundle().apply {
                putString(PARAM_QUERY, query)
                putString(PARAM_TAB_ID, tabId)
            }
            return fragment
        }

        /**
         * Same as the three-argument form with no tab id.
         */
        @JvmStatic
        fun newInstance(query: String?, isDynamic: Boolean): StoreFragment = newInstance(query, null, isDynamic)
    }
}
