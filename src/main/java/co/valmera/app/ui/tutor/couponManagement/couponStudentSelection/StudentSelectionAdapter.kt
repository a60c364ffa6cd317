/*
 * Keeps the selection as a set of student ids, separate from the row list, so check states survive
 * row recycling and further pages. Pages arrive through setStudents and addStudents, which mark
 * the rows the server flags as selected. Every row's check box both reads and writes that set.
 * Listener hears only real changes, because each add or remove is reported only when it changed
 * the set. Rows marked from the server flag, or by a later page under select-all, are recorded
 * without being reported.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponRowHolder

/**
 * The students a coupon can be given to. Each row shows the name, mobile and courses with a check
 * box (when selection is allowed); checking or unchecking reports the student id to Listener, and
 * tapping the info ("more") button remembers that student and calls onAbout so the screen can
 * show studentName()/studentCourses()/studentBatches(). "Select all" marks every loaded row and
 * the rows loaded afterwards, until deselectAll.
 */
class StudentSelectionAdapter(private val listener: Listener, private val onAbout: () -> Unit) :
    RecyclerView.Adapter<CouponRowHolder>() {

    interface Listener {
        fun onStudentChecked(id: String)
        fun onStudentUnchecked(id: String)
        fun onItemClicked(position: Int)
    }

    private val students = ArrayList<StudentBaseModel>()
    /**
     * Ids of the checked students, in the order they were added. The set is keyed by studentId, so
     * a student appearing on two pages counts once.
     */
    private val selectedIds = LinkedHashSet<Int>()
    /**
     * Set by selectAll. Cleared by deselectAll or by unchecking any row. While it is true, every
     * page loaded is marked as checked.
     */
    private var allSelected = false
    private var selectable = true
    private var selectionCount = 0
    /**
     * The student whose info button was tapped last; studentName, studentCourses and
     * studentBatches all read from it.
     */
    private var aboutStudent: StudentBaseModel? = null

    fun setStudents(list: ArrayList<StudentBaseModel>?) {
        students.clear()
        list?.let { students.addAll(it) }
        // Replacing the rows does not clear selectedIds, so students picked before a new list is
        // loaded stay picked and stay counted.
        markLoadedSelection(students)
        notifyDataSetChanged()
    }

    fun addStudents(list: ArrayList<StudentBaseModel>?) {
        if (list.isNullOrEmpty()) return
        val start = students.size
        students.addAll(list)
        markLoadedSelection(list)
        notifyItemRangeInserted(start, list.size)
    }

    private fun markLoadedSelection(list: List<StudentBaseModel>) {
        // A row counts as picked when select-all is on or when its selected field is 1. The
        // listener is not called here.
        list.forEach { if (allSelected || it.selected == 1) selectedIds.add(it.studentId) }
    }

    fun selectAll() {
        allSelected = true
        // add returns false for ids already in the set, so only newly checked students are
        // reported. For example, three rows with one already checked report two checks.
        students.forEach { if (selectedIds.add(it.studentId)) listener.onStudentChecked(it.studentId.toString()) }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        allSelected = false
        // Every id in the set is reported as unchecked before the set is emptied, including the
        // ids of rows that are not on screen.
        selectedIds.forEach { listener.onStudentUnchecked(it.toString()) }
        selectedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Counts every picked id, including ids from lists loaded earlier.
     */
    fun selectedCount(): Int = selectedIds.size

    /** The count the screen shows as still selectable; kept for the screen's summary. */
    fun updateSelectionCount(count: Int) {
        selectionCount = count
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    fun studentName(): String? = aboutStudent?.name

    fun studentCourses(): ArrayList<String>? = aboutStudent?.course?.let { split(it) }

    fun studentBatches(): ArrayList<String>? = aboutStudent?.batchData?.let { split(it) }

    /**
     * Example: "Math, Physics , ,Chem" gives [Math, Physics, Chem]; blank pieces are dropped.
     */
    private fun split(text: String): ArrayList<String> =
        ArrayList(text.split(",").map { it.trim() }.filter { it.isNotEmpty() })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = students.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val student = students[position]
        holder.title.text = student.name
        holder.subtitle.text = student.mobile ?: ""
        holder.showLabel(student.course, null)
        holder.checkBox.visibility = if (selectable) View.VISIBLE else View.GONE
        // The old listener is removed before the checked state is restored. Otherwise setting
        // isChecked on a recycled row would fire the previous student's listener and change the
        // selection.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedIds.contains(student.studentId)
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                if (selectedIds.add(student.studentId)) listener.onStudentChecked(student.studentId.toString())
            } else {
                // Unchecking any row ends select-all, so later pages are no longer marked
                // automatically.
                allSelected = false
                if (selectedIds.remove(student.studentId)) listener.onStudentUnchecked(student.studentId.toString())
            }
        }
        holder.more.visibility = View.VISIBLE
        holder.more.text = "ⓘ"
        holder.more.setOnClickListener {
            aboutStudent = student
            onAbout()
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is NO_POSITION while the row is being removed or before layout, and
            // the tap is ignored then.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Flipping the check box goes through its change listener above, so a tap on the row
            // updates and reports the selection exactly as a tap on the box does.
            if (selectable) holder.checkBox.isChecked = !holder.checkBox.isChecked
            listener.onItemClicked(pos)
        }
    }
}
