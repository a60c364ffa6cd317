/*
 * Shows a course's faculties in a RecyclerView, page by page. setItems either replaces the rows or
 * appends a page, then redraws all of them. Each row dims an inactive faculty and shows the remove
 * icon only where removal is allowed. A tap on that icon passes the faculty and its current
 * position to the listener, which confirms before anything is removed.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.utils.ImageLoader
import co.valmera.llp.R

/** A course's faculties: picture, name, mobile; the removable ones (canDelete 1) show remove. */
class StoreFacultiesAdapter(
    private val faculties: ArrayList<FacultiesInfoModel>,
    private val listener: StoreFacultyListener
) : RecyclerView.Adapter<StoreFacultiesAdapter.FacultyViewHolder>() {

    interface StoreFacultyListener {
        fun confirmRemoveFaculty(facultiesInfoModel: FacultiesInfoModel, position: Int)
    }

    class FacultyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.iv_faculty_image)!!
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_faculty_name)!!
        val tvMobile: TextView = view.findViewById<TextView>(R.id.tv_faculty_mobile)!!
        val ivRemove: ImageView = view.findViewById<ImageView>(R.id.iv_remove_faculty)!!
    }

    /** Replaces the list when [reload], else appends the page. */
    fun setItems(reload: Boolean, items: ArrayList<FacultiesInfoModel>) {
        if (reload) faculties.clear()
        faculties.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacultyViewHolder =
        FacultyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_faculty, parent, false))

    override fun getItemCount(): Int = faculties.size

    override fun onBindViewHolder(holder: FacultyViewHolder, position: Int) {
        val faculty = faculties[position]
        holder.tvName.text = faculty.name
        // A missing mobile shows as blank, so a recycled row does not keep the previous number.
        holder.tvMobile.text = faculty.mobile ?: ""
        ImageLoader.loadProfileImage(holder.ivImage, faculty.image, faculty.name)
        // Inactive faculties (isActive 0) show at half opacity. Every other value shows fully.
        holder.itemView.alpha = if (faculty.isActive == 0) 0.5f else 1f
        holder.ivRemove.visibility = if (faculty.canDelete == 1) View.VISIBLE else View.GONE
        // The position is read at tap time, so it matches the row after earlier removals. It is
        // RecyclerView.NO_POSITION (-1) if the row is no longer bound.
        holder.ivRemove.setOnClickListener { listener.confirmRemoveFaculty(faculty, holder.adapterPosition) }
    }
}
