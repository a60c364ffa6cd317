/*
 * Feeds a RecyclerView of platform multiple-choice rows from a fixed item list. shownItems is the
 * filtered view of that list, and selectedItemsMap is the one record of what is ticked. Binding
 * reads the tick from the map, clicks flip both the map and the item's own selected flag, and
 * setSelectedItems rebuilds both from a list of ids.
 */
package co.valmera.app.ui.common.utils.multipleselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import java.util.Locale

/**
 * Rows of selectable items with a check mark each; ticking keeps the item in a map keyed by its id
 * and tells the listener how many are ticked. filter narrows the rows shown by name (an empty term
 * shows them all) without touching the selection.
 */
class MultiSelectionAdapter(private val items: ArrayList<Selectable>) :
        RecyclerView.Adapter<MultiSelectionAdapter.ItemViewHolder>() {

    interface SelectionListener {
        fun onSelectionChanged(selectedNum: Int)
    }

    /**
     * Keyed by itemId, so two items sharing an id count as one selection; LinkedHashMap keeps the
     * order in which items were ticked.
     */
    private val selectedItemsMap = LinkedHashMap<String?, Selectable>()
    private var shownItems: List<Selectable> = ArrayList(items)
    private var selectionListener: SelectionListener? = null

    fun setSelectedItems(selected: ArrayList<Selectable>) {
        selectedItemsMap.clear()
        // Matching is by id, not by object, so the passed list may hold other instances of the
        // same items; ids absent from items are ignored.
        val ids = selected.map { it.itemId }.toSet()
        for (item in items) {
            val isSelected = item.itemId in ids
            item.setIsSelected(isSelected)
            if (isSelected) selectedItemsMap[item.itemId] = item
        }
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    fun getSelectedItemsMap(): Map<String?, Selectable> = selectedItemsMap

    fun filter(term: String) {
        // Trimmed and lowercased with the default locale, as are the names, so "  Math " matches
        // an item named "Applied Mathematics".
        val query = term.trim().toLowerCase(Locale.getDefault())
        shownItems = if (query.isEmpty()) ArrayList(items)
        else items.filter { (it.itemName ?: "").toLowerCase(Locale.getDefault()).contains(query) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = shownItems[position]
        holder.text.text = item.itemName
        // Positions index shownItems, not items, and the tick comes from the map, so ticks survive
        // any filter.
        holder.text.isChecked = selectedItemsMap.containsKey(item.itemId)
        holder.itemView.setOnClickListener {
            if (selectedItemsMap.containsKey(item.itemId)) {
                selectedItemsMap.remove(item.itemId)
                item.setIsSelected(false)
            } else {
                selectedItemsMap[item.itemId] = item
                item.setIsSelected(true)
            }
            // adapterPosition is read at click time because a filter may have moved the row since
            // it was bound.
            notifyItemChanged(holder.adapterPosition)
            selectionListener?.onSelectionChanged(selectedItemsMap.size)
        }
    }

    override fun getItemCount(): Int = shownItems.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: CheckedTextView = itemView as CheckedTextView
    }
}
