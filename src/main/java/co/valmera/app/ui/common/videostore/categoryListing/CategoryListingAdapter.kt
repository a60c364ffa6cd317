/*
 * Shows a tab's categories with a name search. allItems holds every category, and shownItems holds
 * what the last query left, which is what the RecyclerView displays. Both updateList and a search
 * run the Filter. The Filter builds a fresh match list, then replaces shownItems, redraws and
 * reports the new count. The last query is kept, so new data is filtered the same way the user
 * left it.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.llp.R

/**
 * All the store's categories of a tab, searchable by name: [allItems] is the full list,
 * [shownItems] what the search leaves; each filtering reports the count shown.
 */
class CategoryListingAdapter(
    private val allItems: ArrayList<GetCategoryResponseModel.Category>,
    private val shownItems: ArrayList<GetCategoryResponseModel.Category>,
    private val listener: CategoryListingAdapterListener
) : RecyclerView.Adapter<CategoryListingAdapter.CategoryViewHolder>(), Filterable {

    interface CategoryListingAdapterListener {
        fun onCategoryClick(item: GetCategoryResponseModel.Category)
        fun onCountUpdate(count: Int)
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_category_listing_name)!!
    }

    /**
     * The last published query, which updateList reapplies. It is stored untrimmed, and trimmed
     * when matching.
     */
    private var query: String = ""

    fun updateList(items: ArrayList<GetCategoryResponseModel.Category>) {
        allItems.clear()
        allItems.addAll(items)
        // The Filter computes off the UI thread and publishes later. shownItems and the count
        // therefore change after this call returns, not during it.
        filter.filter(query)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_listing, parent, false))

    override fun getItemCount(): Int = shownItems.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = shownItems[position]
        holder.tvName.text = item.name
        holder.itemView.setOnClickListener { listener.onCategoryClick(item) }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A blank or whitespace-only query shows every category.
            val text = constraint?.toString()?.trim() ?: ""
            // Copies into a new list, so the results never share the list that updateList clears.
            val matches = if (text.isEmpty()) ArrayList(allItems)
            else ArrayList(allItems.filter { it.name?.contains(text, ignoreCase = true) == true })
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            query = constraint?.toString() ?: ""
            // Results that are missing or of another type leave the list empty, and the count
            // reported is then 0.
            shownItems.clear()
            (results?.values as? ArrayList<GetCategoryResponseModel.Category>)?.let { shownItems.addAll(it) }
            notifyDataSetChanged()
            // The count is reported after every filtering, including the ones updateList starts.
            listener.onCountUpdate(shownItems.size)
        }
    }
}
