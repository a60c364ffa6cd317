/*
 * Backs a coupon's course list with one mutable list. updateList replaces it and redraws, while
 * addList appends a page and notifies only the new range. Each bind shows the row image and fills
 * in the name and price.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponRowHolder
import co.valmera.app.ui.tutor.couponManagement.couponModels.CoursesModel
import co.valmera.app.utils.ImageLoader

/** The courses a coupon applies to, page by page: image, name and price. */
class CouponCoursesAdapter(private val context: Context) : RecyclerView.Adapter<CouponRowHolder>() {

    private val courses = ArrayList<CoursesModel>()

    fun updateList(list: List<CoursesModel>?) {
        courses.clear()
        list?.let { courses.addAll(it) }
        notifyDataSetChanged()
    }

    fun addList(list: List<CoursesModel>?) {
        // Null or empty pages are ignored. 20 courses plus a page of 3 notifies positions 20 to
        // 22.
        if (list.isNullOrEmpty()) return
        val start = courses.size
        courses.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = courses.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val course = courses[position]
        holder.image.visibility = View.VISIBLE
        ImageLoader.loadImage(holder.image, course.imageUrl)
        holder.title.text = course.name
        // Whole prices drop the decimal, so 499.0 shows "₹ 499" and 499.5 shows "₹ 499.5". A null
        // price leaves the subtitle empty.
        holder.subtitle.text = course.price?.let { "₹ ${if (it % 1 == 0f) it.toLong().toString() else it.toString()}" } ?: ""
    }
}
