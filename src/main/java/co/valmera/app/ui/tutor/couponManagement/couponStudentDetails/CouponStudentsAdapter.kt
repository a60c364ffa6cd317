/*
 * Shows the students a coupon was given to in shared coupon rows. updateList replaces the whole
 * list for a first page, and addList appends a later one.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponRowHolder
import co.valmera.app.ui.tutor.couponManagement.couponModels.UsersModel
import co.valmera.app.utils.ImageLoader

/** The students a coupon is given to, page by page: picture, name and mobile number. */
class CouponStudentsAdapter(private val context: Context) : RecyclerView.Adapter<CouponRowHolder>() {

    private val students = ArrayList<UsersModel>()

    fun updateList(list: List<UsersModel>?) {
        students.clear()
        list?.let { students.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * A null or empty page changes nothing. Otherwise only the inserted range is notified, so rows
     * already on screen keep their place and are not rebound.
     */
    fun addList(list: List<UsersModel>?) {
        if (list.isNullOrEmpty()) return
        val start = students.size
        students.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = students.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val student = students[position]
        // Rows are recycled, so the picture's visibility and the subtitle are set on every bind. A
        // missing mobile becomes blank instead of keeping the previous row's number.
        holder.image.visibility = View.VISIBLE
        ImageLoader.loadImage(holder.image, student.imageUrl, student.name)
        holder.title.text = student.name
        holder.subtitle.text = student.mobile ?: ""
    }
}
