/*
 * Lists suggested tutors in a RecyclerView, showing each one's picture and name. A tap on a row
 * passes that tutor to the listener, which decides whether to add them. setItems swaps in a new
 * list and redraws all rows.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.RecommendedFacultyModel
import co.valmera.app.utils.ImageLoader
import co.valmera.llp.R

/** The tutors suggested as faculties, side by side; a tap offers to add one. */
class RecommendedFacultiesAdapter(
    private val faculties: ArrayList<RecommendedFacultyModel>,
    private val listener: RecommendedFacultyListener
) : RecyclerView.Adapter<RecommendedFacultiesAdapter.RecommendedViewHolder>() {

    interface RecommendedFacultyListener {
        fun addRecommendedFaculty(recommendedFacultyModel: RecommendedFacultyModel)
    }

    class RecommendedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.iv_faculty_image)!!
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_faculty_name)!!
    }

    /**
     * Passing the adapter's own list would otherwise clear it before copying, which would leave it
     * empty. For that list the call only redraws.
     */
    fun setItems(items: ArrayList<RecommendedFacultyModel>) {
        if (items !== faculties) {
            faculties.clear()
            faculties.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedViewHolder =
        RecommendedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommended_faculty, parent, false))

    override fun getItemCount(): Int = faculties.size

    override fun onBindViewHolder(holder: RecommendedViewHolder, position: Int) {
        val faculty = faculties[position]
        holder.tvName.text = faculty.name
        ImageLoader.loadProfileImage(holder.ivImage, faculty.image, faculty.name)
        // Hands over the model captured at bind time, not one looked up at tap time.
        holder.itemView.setOnClickListener { listener.addRecommendedFaculty(faculty) }
    }
}
