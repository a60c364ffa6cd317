package co.valmera.app.ui.common.oldstore

import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.common.cards.CardListFragment
import co.valmera.app.ui.common.cards.CardRow
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity
import io.reactivex.Observable

/**
 * The first store tab: all the organisation's courses (of one store tab when given), each opening
 * its course page. isDynamic: opened as a whole screen rather than a home tab.
 */
class OldStoreFragment : CardListFragment() {

    private var tabId: String? = null
    var isDynamic = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabId = arguments?.getString(PARAM_TAB_ID)
        isDynamic = arguments?.getBoolean(PARAM_IS_DYNAMIC) ?: false
    }

    override fun loadRows(): Observable<List<CardRow>> {
        val params = HashMap<String, String>()
        tabId?.takeIf { it.isNotEmpty() }?.let { params["tabId"] = it }
        return dataManager.getStoreCourses(dataManager.accessToken, params).map { model ->
            model.courseList?.courses.orEmpty().map { course ->
                CardRow(course.name, course.tutorName, course.thumbnail) {
                    startActivity(Intent(requireContext(), CourseDetailActivity::class.java).putExtra("PARAM_COURSE_ID", course.id))
                }
            }
        }
    }

    override fun emptyText(): String = "No courses in the store yet"

    companion object {
        const val PARAM_TAB_ID = "PARAM_TAB_ID"
        const val PARAM_IS_DYNAMIC = "PARAM_IS_DYNAMIC"

        @JvmStatic
        fun newInstance(tabId: String?): OldStoreFragment = create(tabId, false)

        @JvmStatic
        fun newInstance(isDynamic: Boolean): OldStoreFragment = create(null, isDynamic)

        private fun create(tabId: String?, isDynamic: Boolean): OldStoreFragment {
            val fragment = OldStoreFragment()
            fragment.arguments = Bundle().apply {
                putString(PARAM_TAB_ID, tabId)
                putBoolean(PARAM_IS_DYNAMIC, isDynamic)
            }
            return fragment
        }
    }
}
