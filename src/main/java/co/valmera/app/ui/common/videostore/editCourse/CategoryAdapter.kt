/*
 * Holds the edited course's category rows in a caller-owned list that it updates in place. Picks
 * come back through updateCategory and updateSubCategories after the listener opens a chooser. A
 * new category pick replaces the row with a fresh entry whose sub categories are empty. While
 * isResalable is set, rows are disabled and taps are ignored.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.llp.R

/**
 * The edited course's categories, one row each with its sub categories: tapping the category
 * picks another one for the row, tapping the sub categories picks them. A category already on
 * another row is refused (onDuplicateCategory). A resold course's categories can't be changed.
 */
class CategoryAdapter(private val categories: ArrayList<CategoryResponse>, private val listener: CategoryListener) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    interface CategoryListener {
        fun onCategoryClick(position: Int)
        fun onSubCategoryClick(mainPos: Int, position: Int, subCatList: ArrayList<NameId>)
        fun onDuplicateCategory(name: String)
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCategory: TextView = view.findViewById<TextView>(R.id.tv_category_name)!!
        val tvSubCategories: TextView = view.findViewById<TextView>(R.id.tv_sub_categories)!!
    }

    /**
     * The setter rebinds every row, so the enabled state matches at once.
     */
    var isResalable: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getCategories(): ArrayList<CategoryResponse> = categories

    fun update(categories: ArrayList<CategoryResponse>) {
        // When handed its own list, clearing would empty it before the copy, so only the refresh
        // runs.
        if (categories !== this.categories) {
            this.categories.clear()
            this.categories.addAll(categories)
        }
        notifyDataSetChanged()
    }

    /** Puts model on row pos (its sub categories start empty), unless another row has it. */
    fun updateCategory(pos: Int, model: CategoryResponse) {
        if (pos !in categories.indices) return
        // Only other rows count, so re-picking a row's own category is allowed and resets its sub
        // categories. With rows holding ids 4 and 9, picking 9 for row 0 is refused.
        if (categories.withIndex().any { it.index != pos && it.value.id == model.id }) {
            listener.onDuplicateCategory(model.name ?: "")
            return
        }
        // Only id, parentId and name are carried over from model.
        val picked = CategoryResponse()
        picked.id = model.id
        picked.parentId = model.parentId
        picked.name = model.name
        picked.subCat = ArrayList()
        categories[pos] = picked
        notifyItemChanged(pos)
    }

    fun updateSubCategories(pos: Int, subCategories: ArrayList<NameId>?) {
        if (pos !in categories.indices) return
        categories[pos].subCat = subCategories ?: ArrayList()
        notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_category, parent, false))

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.tvCategory.text = category.name
        val subCats = category.subCat ?: ArrayList()
        // Names are joined with ", ", as in "Algebra, Geometry"; a null name adds an empty item.
        holder.tvSubCategories.text = if (subCats.isEmpty()) "Select sub categories" else subCats.joinToString { it.name ?: "" }
        holder.itemView.isEnabled = !isResalable
        holder.tvCategory.setOnClickListener {
            // adapterPosition is read at tap time, so it gives the row's current place rather than
            // the place it had when bound.
            if (!isResalable) listener.onCategoryClick(holder.adapterPosition)
        }
        holder.tvSubCategories.setOnClickListener {
            if (!isResalable && (category.id ?: -1) != -1) {
                // Sent only for a row with a real id, and that id is the first argument. The sub
                // categories go as a copy, so the chooser's edits reach the row only through
                // updateSubCategories.
                listener.onSubCategoryClick(category.id ?: -1, holder.adapterPosition, ArrayList(subCats))
            }
        }
    }
}
