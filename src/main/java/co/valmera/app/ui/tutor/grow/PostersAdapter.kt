/*
 * Backs a RecyclerView of posters with its own copy of the list. updatePosters replaces the whole
 * content and redraws every cell, and each bound cell picks its heading and image through
 * fallbacks.
 */
package co.valmera.app.ui.tutor.grow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.ImageLoader
import co.valmera.llp.R

/** The posters grid: each cell shows the poster's background image and its heading. */
class PostersAdapter : RecyclerView.Adapter<PostersAdapter.PosterViewHolder>() {

    private val posters = ArrayList<PosterItemModel>()

    /**
     * Copies the items instead of keeping the caller's list, so later changes to that list don't
     * show until the next call.
     */
    fun updatePosters(items: ArrayList<PosterItemModel>) {
        posters.clear()
        posters.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false)
        return PosterViewHolder(view)
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        holder.bind(posters[position])
    }

    override fun getItemCount(): Int = posters.size

    class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws while the holder is being created if item_poster lacks these ids.
         */
        private val image: ImageView = itemView.findViewById<ImageView>(R.id.iv_poster)!!
        private val heading: TextView = itemView.findViewById<TextView>(R.id.tv_poster_heading)!!

        fun bind(poster: PosterItemModel) {
            // Uses heading first, then title1, then an empty string, so a reused cell never keeps
            // an earlier poster's text.
            heading.text = poster.heading ?: poster.title1 ?: ""
            // Uses bgImage, or templateImage when bgImage is null.
            ImageLoader.loadImage(image, poster.bgImage ?: poster.templateImage)
        }
    }
}
