/*
 * Lists a course's batches from a caller-owned list, which it clears or appends to, announcing
 * only the appended range. Each row shows the name, the tutor and counts of videos, files and
 * tests, leaving a text empty when its source is missing. A tap passes the batch to the listener.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseDetailModel.CourseDetailBatchModel
import co.valmera.llp.R

/** The sub courses (batches) of a store course: name, tutor, what each holds; a tap opens one. */
class CourseBatchAdapter(
    private val context: Context,
    private val batches: ArrayList<CourseDetailBatchModel>,
    private val listener: BatchClickListener
) : RecyclerView.Adapter<CourseBatchAdapter.BatchViewHolder>() {

    interface BatchClickListener {
        fun onBatchClicked(dataItem: CourseDetailBatchModel)
    }

    class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_batch_name)!!
        val tvTutor: TextView = view.findViewById<TextView>(R.id.tv_batch_tutor)!!
        val tvResources: TextView = view.findViewById<TextView>(R.id.tv_batch_resources)!!
    }

    fun clearBatches() {
        batches.clear()
        notifyDataSetChanged()
    }

    fun addBatches(items: ArrayList<CourseDetailBatchModel>) {
        val start = batches.size
        batches.addAll(items)
        // For example, 5 rows plus 3 batches announces positions 5 to 7; an empty list adds no
        // visible rows.
        notifyItemRangeInserted(start, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder =
        BatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_batch, parent, false))

    override fun getItemCount(): Int = batches.size

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.tvName.text = batch.name
        // Shows "By " plus the tutor's name, or nothing when the tutor or the name is null.
        holder.tvTutor.text = batch.tutor?.name?.let { "By $it" } ?: ""
        // For example, "3 videos · 2 files · 1 tests"; counts are shown as given, without singular
        // forms.
        holder.tvResources.text = batch.resources?.let { "${it.videos} videos · ${it.files} files · ${it.tests} tests" } ?: ""
        holder.itemView.setOnClickListener { listener.onBatchClicked(batch) }
    }
}
