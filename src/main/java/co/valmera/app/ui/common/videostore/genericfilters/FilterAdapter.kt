/*
 * Draws one row per value and ticks it when its id is a key of the selection map. Every user
 * toggle is passed to the listener with this filter's index; the adapter never edits the map, so
 * the tick changes only after the caller rebinds. New pages and searches arrive through
 * updateItems, which edits the list given to the constructor in place, so the caller's list
 * changes too.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.filter.FilterType
import co.valmera.llp.R

/**
 * The values of one filter (the filter at [index] of its list) with a box each: with
 * [FilterType.RADIO] one value at a time, with [FilterType.CHECK] any number. The selection is
 * the map given to [setSelectedItems] (by id), which the listener keeps up to date.
 * A range filter ([isRange]) reports its bounds through onValuesSelected instead.
 */
class FilterAdapter(
    private val index: Int,
    private val isRange: Boolean,
    private val filterType: FilterType,
    private val items: ArrayList<NameId>,
    private val listener: OnItemSelectedListener
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * onItemSelected is called once per user toggle. onValuesSelected is called only by
     * updateItems, and only for range filters.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(index: Int, selectedItem: NameId, isChecked: Boolean)
        fun onValuesSelected(index: Int, first: Int, second: Int, third: Int, fourth: Int)
    }

    /**
     * The !! throws when the inflated row lacks either id, so item_filter_checkbox must contain
     * both.
     */
    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById<TextView>(R.id.filter_name)!!
        val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.filter_checkbox)!!
    }

    /**
     * Starts empty, so nothing is ticked until setSelectedItems runs. The caller's map is kept by
     * reference rather than copied, so later changes to it show on the next bind.
     */
    private var selectedItems: Map<Int, NameId> = hashMapOf()

    fun setSelectedItems(selectedItems: Map<Int, NameId>) {
        this.selectedItems = selectedItems
        // Every row is rebound, because any row's tick may have changed.
        notifyDataSetChanged()
    }

    /** Replaces the values when [mForced] (a first page or a new search), else appends a page. */
    fun updateItems(mForced: Boolean, newItems: ArrayList<NameId>) {
        // Clearing the shared list in place also empties the caller's copy.
        if (mForced) items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
        // With fewer than two values there are no bounds, so nothing is reported. With ids 10, 20
        // and 30 this sends (index, 10, 30, 10, 30): the first and last ids, given twice.
        if (isRange && items.size >= 2) {
            listener.onValuesSelected(index, items.first().id, items.last().id, items.first().id, items.last().id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_checkbox, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // A recycled holder still carries the previous row's listener. Setting isChecked first
        // would report a change for the wrong item.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedItems.containsKey(item.id)
        val toggle = { checked: Boolean ->
            if (filterType == FilterType.RADIO && !checked) {
                holder.checkBox.isChecked = true
            } else {
                listener.onItemSelected(index, item, checked)
            }
        }
        holder.checkBox.setOnCheckedChangeListener { _, checked -> toggle(checked) }
        // A tap anywhere on the row flips the box, which then goes through the same toggle path.
        holder.itemView.setOnClickListener { holder.checkBox.isChecked = !holder.checkBox.isChecked }
    }
}
