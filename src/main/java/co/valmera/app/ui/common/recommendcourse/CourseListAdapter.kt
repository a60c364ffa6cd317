/*
 * Shows the bundle's recommended courses as checkable rows and keeps track of which ones are
 * ticked. bindBundle rebuilds courses from a bundle reply and trims selectedIds to the courses
 * still listed. onBindViewHolder ties each row's box to selectedIds and reports every change to
 * the listener. The two collections are the only shared state, so a tick survives each reload
 * while its course stays in the bundle.
 */
package co.valmera.app.ui.common.recommendcourse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.Key
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewCourseModel
import co.valmera.app.utils.ImageLoader
import co.valmera.llp.R

/**
 * The courses recommended with the one being bought: a box each (the bought course itself is
 * not listed). Ticking one tells the listener the new selection, which reloads the bundle price.
 */
class CourseListAdapter(
    private val listener: SelectionListener,
    private val courseOverview: OverViewCourseModel?
) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    interface SelectionListener {
        fun onCourseSelectionChanged(selectedCourses: HashSet<Int>)
    }

    class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cbSelect: CheckBox = view.findViewById<CheckBox>(R.id.cb_bundle_course)!!
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.iv_bundle_course)!!
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_bundle_course_name)!!
        val tvPrice: TextView = view.findViewById<TextView>(R.id.tv_bundle_course_price)!!
    }

    private val courses = ArrayList<Key>()
    private val selectedIds = HashSet<Int>()

    /**
     * Returns the live set, not a copy, so a caller that changes it changes what the boxes show at
     * the next bind.
     */
    fun getSelectedIds(): HashSet<Int> = selectedIds

    /** The bundle's courses ("key" rows, then "val" rows), each once. */
    fun bindBundle(bundle: BaseBundleModel) {
        val baseId = courseOverview?.details?.id
        val rows = (bundle.data?.keys ?: emptyList()) + (bundle.data?.value ?: emptyList())
        courses.clear()
        // Null ids and the base course are dropped, and the first row for an id wins: keys [[A,
        // B]] and value [[B, C]] with base A give [B, C].
        courses.addAll(rows.flatten().filter { it.id != null && it.id != baseId }.distinctBy { it.id })
        // Ticks on courses that left the bundle are forgotten: {5, 9} becomes {5} when only 5 is
        // still listed.
        selectedIds.retainAll(courses.mapNotNull { it.id })
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bundle_course, parent, false))

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        val id = course.id ?: return
        val rupee = holder.itemView.context.getString(R.string.rupee_symbol)
        holder.tvName.text = course.name
        // The discounted price is preferred, then the list price, then 0: a null finalPrice with
        // price 499 shows the rupee_symbol string, then "499/-".
        holder.tvPrice.text = "$rupee ${course.finalPrice ?: course.price ?: 0}/-"
        ImageLoader.load(holder.ivImage, course.imageUrl, R.drawable.course_placeholder)
        val purchased = course.isPurchased == 1
        // The old listener is removed first; otherwise setting isChecked on a recycled row would
        // fire it with the previous course's id.
        holder.cbSelect.setOnCheckedChangeListener(null)
        holder.cbSelect.isChecked = selectedIds.contains(id)
        holder.cbSelect.isEnabled = !purchased
        holder.cbSelect.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedIds.add(id) else selectedIds.remove(id)
            // The listener gets a copy, so it can't change the adapter's own set.
            listener.onCourseSelectionChanged(HashSet(selectedIds))
        }
        holder.itemView.setOnClickListener { if (!purchased) holder.cbSelect.isChecked = !holder.cbSelect.isChecked }
    }
}
