/*
 * Lists one profile tab's records as tappable rows of a title and an optional detail line.
 * onCreate reads the MetaData and Tab that withArgs put in the arguments, and onCreateView builds
 * the views in code: a progress bar, an empty message and a scrolling list. loadData asks the
 * activity's data manager for the tab by user id and tab name. The answer then passes through
 * records, which picks the JSON objects to list, then rowsOf, which turns each one into a Row,
 * then showRows, which rebuilds the list. Subclasses choose the keys that a title and a detail are
 * read from, and may override records, rowsOf and onRowClicked.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * One tab of a user's profile (UserProfileActivity): the tab's records for the profile's user,
 * fetched once when the tab is first shown (loadData) and listed as rows of a title and a detail
 * line. Subclasses say how a record reads and what a tap on it does.
 */
abstract class ProfileTabFragment : BaseFragment() {

    /** A listed record: its title, detail line and the record itself. */
    class Row(val title: String, val detail: String?, val record: JsonObject)

    /**
     * Both are read from the arguments in onCreate and are null for a fragment made without
     * withArgs; loadData then returns early because no user id is known.
     */
    protected var metaData: MetaData? = null
    protected var tab: Tab? = null
    /**
     * These views are built in onCreateView and are null before that, so every use goes through ?.
     * or an early return.
     */
    private var list: LinearLayout? = null
    private var empty: TextView? = null
    private var progress: ProgressBar? = null
    /**
     * Holds the tab request; onDestroy clears it, so a late answer no longer reaches this
     * fragment's views.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        metaData = arguments?.getParcelable(ARG_META_DATA)
        tab = arguments?.getParcelable(ARG_TAB)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The order of addView sets the layout: progress on top, then the empty message, then the
        // list. A ScrollView takes a single child, hence the inner LinearLayout that holds the
        // rows.
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        progress = ProgressBar(context).apply { visibility = View.GONE }
        empty = TextView(context).apply {
            text = "Nothing to show yet"
            visibility = View.GONE
            setPadding(32, 32, 32, 32)
        }
        list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(progress)
        root.addView(empty)
        root.addView(ScrollView(context).apply { addView(list) })
        return root
    }

    /**
     * Starts a fetch only when the fragment is attached to a BaseActivity and a user id is known;
     * otherwise it returns without touching dataLoaded.
     */
    override fun loadData() {
        val activity = activity as? BaseActivity ?: return
        val userId = metaData?.userId ?: return
        // Set as soon as the request starts and cleared only by a failure or by reload.
        dataLoaded = true
        progress?.visibility = View.VISIBLE
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the views may be touched.
        disposables.add(activity.dataManager.getProfileTab(userId, tab?.tabName ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    progress?.visibility = View.GONE
                    // An answer holding no array of objects gives an empty list, which clears the
                    // rows and shows the empty message.
                    showRows(rowsOf(records(response)))
                }, { error ->
                    progress?.visibility = View.GONE
                    // On failure showRows is not called, so any rows shown before stay in place
                    // under the error message.
                    dataLoaded = false
                    showMessage(error.message ?: "Error loading!!")
                }))
    }

    /** Re-fetches the tab (after an edit). */
    fun reload() {
        // Clearing the flag first marks the tab as not loaded before the new fetch; the new rows
        // replace the old ones in showRows.
        dataLoaded = false
        loadData()
    }

    private fun showRows(rows: List<Row>) {
        val container = list ?: return
        // Rows are rebuilt from scratch every time, so a reload never appends duplicates.
        container.removeAllViews()
        empty?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        rows.forEachIndexed { index, row ->
            val item = LinearLayout(container.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 24, 32, 24)
                // The click passes the row's index in this list and the Row, whose record is the
                // raw JSON object for the subclass to act on.
                setOnClickListener { onRowClicked(index, row) }
            }
            item.addView(TextView(container.context).apply {
                text = row.title
                textSize = 16f
            })
            // A null or empty detail adds no second TextView, so the row shows its title only.
            if (!row.detail.isNullOrEmpty()) {
                item.addView(TextView(container.context).apply { text = row.detail })
            }
            container.addView(item)
        }
    }

    /** The records of the answer: the first array under data.responseData (or data). */
    protected open fun records(response: JsonObject): List<JsonObject> {
        val data = response.get("data")
        // When data is an object that has responseData, the search starts there; otherwise it
        // starts at data itself. For example, {"data":{"responseData":{"list":[...]}}} searches
        // from responseData and finds list.
        val responseData = (data as? JsonObject)?.get("responseData") ?: data
        // Elements of the array that are not objects, such as numbers, strings or JSON nulls, are
        // dropped.
        return firstArray(responseData)?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()
    }

    /**
     * Depth-first search: an array is returned as it is, and an object's values are tried in entry
     * order, with the first value that yields an array winning. For example,
     * {"meta":{"count":2},"items":[...]} gives items, because meta holds no array. Primitives and
     * null give null.
     */
    private fun firstArray(element: JsonElement?): JsonArray? = when {
        element == null || element.isJsonNull -> null
        element.isJsonArray -> element.asJsonArray
        element.isJsonObject -> element.asJsonObject.entrySet().asSequence().mapNotNull { firstArray(it.value) }.firstOrNull()
        else -> null
    }

    /**
     * A record with none of the title keys gets the title "-"; its detail stays null when no
     * detail key matches.
     */
    protected open fun rowsOf(records: List<JsonObject>): List<Row> = records.map {
        Row(text(it, *titleKeys) ?: "-", text(it, *detailKeys), it)
    }

    protected abstract val titleKeys: Array<String>
    protected abstract val detailKeys: Array<String>

    protected open fun onRowClicked(index: Int, row: Row) {}

    /** The first of [keys] the record has as a plain value. */
    protected fun text(record: JsonObject, vararg keys: String): String? {
        // Keys are tried in order, so an earlier key wins. A key holding an object, an array or a
        // JSON null is skipped, and a number comes back in string form, e.g. 45 as "45".
        for (key in keys) {
            val value = record.get(key)
            if (value != null && value.isJsonPrimitive) return value.asString
        }
        return null
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val ARG_META_DATA = "ARG_META_DATA"
        const val ARG_TAB = "ARG_TAB"

        /**
         * Returns the same fragment with its arguments set, so each subclass's newInstance can
         * return it directly; onCreate reads the arguments back under the same keys.
         */
        fun <F : ProfileTabFragment> withArgs(fragment: F, metaData: MetaData, tab: Tab): F {
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_META_DATA, metaData)
                putParcelable(ARG_TAB, tab)
            }
            return fragment
        }
    }
}

/** The courses the user bought: name and purchase date. */
class CoursesFragment : ProfileTabFragment() {
    override val titleKeys = arrayOf("courseName", "name", "title")
    override val detailKeys = arrayOf("buyDate", "validity", "status")

    companion object {
        fun newInstance(metaData: MetaData, tab: Tab): CoursesFragment = withArgs(CoursesFragment(), metaData, tab)
    }
}

/** The user's test results: test name and marks. */
class PerformanceFragment : ProfileTabFragment() {
    override val titleKeys = arrayOf("testName", "name", "title")
    override val detailKeys = arrayOf("marksObtained", "percentage", "testDate")

    override fun rowsOf(records: List<JsonObject>): List<Row> = records.map {
        val marks = text(it, "marksObtained")
        val max = text(it, "maxMarks")
        // Only when both marksObtained and maxMarks are present does the detail read, for example,
        // "45 / 60"; otherwise it falls back to the first detail key that is present.
        Row(text(it, *titleKeys) ?: "-", if (marks != null && max != null) "$marks / $max" else text(it, *detailKeys), it)
    }

    companion object {
        fun newInstance(metaData: MetaData, tab: Tab): PerformanceFragment = withArgs(PerformanceFragment(), metaData, tab)
    }
}

/** The user's fee instalments (due, upcoming, paid): amount and due date. */
class PaymentsFragment : ProfileTabFragment() {
    override val titleKeys = arrayOf("amount", "totalAmount", "name")
    override val detailKeys = arrayOf("dueDate", "paidDate", "status")

    override fun records(response: JsonObject): List<JsonObject> {
        // When data.responseData.instalmentData is not there, the generic search in records is
        // used instead.
        val instalments = response.getAsJsonObject("data")?.getAsJsonObject("responseData")?.getAsJsonObject("instalmentData")
                ?: return super.records(response)
        // Lists the due instalments, then the upcoming ones, then the paid ones, and writes each
        // record's group into its status field, e.g. "dueInstalments" becomes "due". addProperty
        // overwrites any status the server sent, and status is the last detail key tried.
        return listOf("dueInstalments", "upcomingInstalments", "paidInstalments").flatMap { key ->
            instalments.getAsJsonArray(key)?.filter { it.isJsonObject }?.map { it.asJsonObject.apply { addProperty("status", key.removeSuffix("Instalments")) } } ?: emptyList()
        }
    }

    companion object {
        fun newInstance(metaData: MetaData, tab: Tab): PaymentsFragment = withArgs(PaymentsFragment(), metaData, tab)
    }
}

/** The user's assignments (homework): topic and status. */
class AssignmentsFragment : ProfileTabFragment() {
    override val titleKeys = arrayOf("topic", "name", "title")
    override val detailKeys = arrayOf("status", "tutorName")

    companion object {
        fun newInstance(metaData: MetaData, tab: Tab): AssignmentsFragment = withArgs(AssignmentsFragment(), metaData, tab)
    }
}
