/*
 * Shows selectable category chips for the course list and tracks which are selected. A chip's
 * label adds its course count when it is positive, and its selected look comes from selectedIds at
 * bind time. A tap flips the id's membership, then calls the listener, which can read the set
 * through getSelectedIds.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.llp.R

/**
 * The course list's category chips; a tap toggles the chip's selection (kept as the ids, as text)
 * and tells the listener.
 */
class CategoryAdapter(private val categories: ArrayList<CategoryResponseModel.CategoryResponse>) :
    RecyclerView.Adapter<CategoryAdapter.ChipViewHolder>() {

    interface OnCategoryClickListener {
        fun onCategoryClicked(subCategory: CategoryResponseModel.CategoryResponse)
    }

    class ChipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvChip: TextView = view.findViewById<TextView>(R.id.tv_category_chip)!!
    }

    private var listener: OnCategoryClickListener? = null
    /**
     * Category ids as decimal strings, so id 12 is stored as "12"; the set survives setCategories
     * calls.
     */
    private val selectedIds = HashSet<String>()

    fun setListener(listener: OnCategoryClickListener) {
        this.listener = listener
    }

    /**
     * Returns the adapter's own set, not a copy, so changes the caller makes count as selection
     * too.
     */
    fun getSelectedIds(): HashSet<String> = selectedIds

    fun setCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>) {
        // When handed its own list, clearing first would empty it before addAll copies it back, so
        // only the refresh runs.
        if (categories !== this.categories) {
            this.categories.clear()
            this.categories.addAll(categories)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder =
        ChipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_chip, parent, false))

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val category = categories[position]
        val id = category.id.toString()
        // For example, "Physics (4)" for four courses, and plain "Physics" for zero.
        holder.tvChip.text = if (category.courseCount > 0) "${category.name} (${category.courseCount})" else category.name
        holder.tvChip.isSelected = selectedIds.contains(id)
        holder.itemView.setOnClickListener {
            if (!selectedIds.remove(id)) selectedIds.add(id)
            listener?.onCategoryClicked(category)
        }
    }
}
