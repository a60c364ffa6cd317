/*
 * Lists courses for a coupon and keeps which ones are picked, by id, across every page loaded.
 * Checking a box, selectAll and deselectAll change selectedIds and report each id that changes
 * through the callback. A minimum cart value disables rows priced below it, and those rows are
 * never picked. While allSelected is on, pages that arrive later through setCourses or addCourses
 * have their selectable courses added to the selection too.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponRowHolder
import co.valmera.app.utils.ImageLoader

/**
 * Courses to pick for a coupon. Each row has a check box (when selection is shown); checking or
 * unchecking reports the course id, and a tap on the row opens the course. Courses cheaper than the
 * coupon's minimum cart value can't be picked.
 */
class CourseSelectionAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseBaseModel>,
    private val callback: CourseSelectionCallback
) : RecyclerView.Adapter<CouponRowHolder>() {

    interface CourseSelectionCallback {
        fun onCourseChecked(id: String)
        fun onCourseUnchecked(id: String)
        fun onCourseClicked(course: CourseBaseModel)
    }

    /**
     * Ids of the picked courses across all pages. The set stops duplicate callbacks and keeps the
     * pick order for getSelectedCourseIds.
     */
    private val selectedIds = LinkedHashSet<Int>()
    /**
     * While true, selectable courses on newly loaded pages join selectedIds directly; the callback
     * is not called for them.
     */
    private var allSelected = false
    private var showSelectAll = false
    private var minimumCartValue: Float? = null
    var checkedCount = 0
        private set

    fun setCourses(list: List<CourseBaseModel>) {
        courses.clear()
        courses.addAll(list)
        if (allSelected) list.filter { isSelectable(it) }.forEach { selectedIds.add(it.id) }
        checkedCount = selectedIds.size
        notifyDataSetChanged()
    }

    fun addCourses(list: List<CourseBaseModel>?) {
        if (list.isNullOrEmpty()) return
        // New rows are announced as a range after the old end: with 20 rows loaded and 20 more
        // arriving, the insert starts at 20 with a count of 20.
        val start = courses.size
        courses.addAll(list)
        if (allSelected) list.filter { isSelectable(it) }.forEach { selectedIds.add(it.id) }
        checkedCount = selectedIds.size
        notifyItemRangeInserted(start, list.size)
    }

    fun selectAll() {
        allSelected = true
        courses.filter { isSelectable(it) }.forEach {
            // Only ids that were not already picked are reported, and rows below the minimum are
            // skipped.
            if (selectedIds.add(it.id)) callback.onCourseChecked(it.id.toString())
        }
        checkedCount = selectedIds.size
        notifyDataSetChanged()
    }

    fun deselectAll() {
        allSelected = false
        // Every picked id is reported, including ids from pages that are no longer in the list.
        selectedIds.forEach { callback.onCourseUnchecked(it.toString()) }
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun setSelectedCount(count: Int) {
        // Sets the count directly; the next change to the selection overwrites it with the size of
        // selectedIds.
        checkedCount = count
    }

    fun setShowSelectAll(show: Boolean) {
        showSelectAll = show
        notifyDataSetChanged()
    }

    fun setMinimumCartValue(value: Float?) {
        minimumCartValue = value
        notifyDataSetChanged()
    }

    fun getSelectedCourseIds(): List<Int> = selectedIds.toList()

    /**
     * With no minimum every course can be picked; a price equal to the minimum counts, so 499
     * passes a minimum of 499.
     */
    private fun isSelectable(course: CourseBaseModel): Boolean = minimumCartValue?.let { course.price >= it } ?: true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = courses.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val course = courses[position]
        val selectable = isSelectable(course)
        holder.image.visibility = View.VISIBLE
        ImageLoader.loadImage(holder.image, course.thumbnail)
        holder.title.text = course.name
        holder.subtitle.text = course.tutorName ?: ""
        // Whole prices drop the decimal: 499.0 shows as "₹ 499", while 499.5 keeps it.
        holder.end.text = "₹ ${if (course.price % 1 == 0f) course.price.toLong().toString() else course.price.toString()}"
        holder.showLabel(if (selectable) null else "Below minimum order value", "#D32F2F")
        holder.checkBox.visibility = if (showSelectAll) View.VISIBLE else View.GONE
        // The old listener is removed before isChecked is set, so a recycled holder doesn't report
        // the previous row's course.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedIds.contains(course.id)
        holder.checkBox.isEnabled = selectable
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                // add returns false for an id already picked, so a checked course is reported only
                // once.
                if (selectedIds.add(course.id)) callback.onCourseChecked(course.id.toString())
            } else {
                // Unchecking any row ends select-all, so courses on later pages are no longer
                // picked automatically.
                allSelected = false
                if (selectedIds.remove(course.id)) callback.onCourseUnchecked(course.id.toString())
            }
            checkedCount = selectedIds.size
        }
        holder.itemView.setOnClickListener { callback.onCourseClicked(course) }
    }
}
