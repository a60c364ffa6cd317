/*
 * Binds store course rows from a caller-owned list that it grows page by page or clears. Each
 * row's price text is chosen in order: purchased, then the payable amount, then the list price,
 * else the free label. Courses flagged as faded are dimmed. Taps go straight to the listener given
 * at construction.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.Analytics
import co.valmera.app.utils.ImageLoader
import co.valmera.llp.R

/** The store's course rows: image, name, tutor, price (or "Purchased"); a tap opens the course. */
class CourseAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseBaseModel>,
    private val listener: OnCourseClickListener
) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    interface OnCourseClickListener {
        fun onCourseClicked(courseBaseModel: CourseBaseModel)
    }

    class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.iv_course_image)!!
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_course_name)!!
        val tvTutor: TextView = view.findViewById<TextView>(R.id.tv_course_tutor)!!
        val tvPrice: TextView = view.findViewById<TextView>(R.id.tv_course_price)!!
    }

    /**
     * Returns the live backing list, so the caller sees every later add or clear.
     */
    fun getCourses(): ArrayList<CourseBaseModel> = courses

    fun clearCourses() {
        courses.clear()
        notifyDataSetChanged()
    }

    fun addCourses(newCourses: ArrayList<CourseBaseModel>?) {
        // A null or empty page changes nothing, so no empty insert is announced.
        if (newCourses.isNullOrEmpty()) return
        val start = courses.size
        courses.addAll(newCourses)
        // Only the appended range is announced: 20 rows plus a page of 20 inserts positions 20 to
        // 39, and rows already shown stay in place.
        notifyItemRangeInserted(start, newCourses.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_course, parent, false))

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        holder.tvName.text = course.name
        holder.tvTutor.text = course.tutorName ?: ""
        holder.tvPrice.text = when {
            course.isPurchased == Analytics.YesNo.YES.value -> "Purchased"
            // The payable amount is divided by 100 before display, so 49900 shows as "₹ 499.0";
            // the list price is shown unchanged.
            course.totalPayableAmount > 0 -> "₹ ${course.totalPayableAmount / 100.0}"
            course.price > 0 -> "₹ ${course.price}"
            else -> context.getString(R.string.label_free)
        }
        ImageLoader.loadImage(holder.ivImage, course.thumbnail, R.drawable.course_placeholder)
        // A faded value of 1 gives half opacity; any other value restores full opacity, which
        // matters because rows are recycled.
        holder.itemView.alpha = if (course.faded == 1) 0.5f else 1f
        holder.itemView.setOnClickListener { listener.onCourseClicked(course) }
    }
}
