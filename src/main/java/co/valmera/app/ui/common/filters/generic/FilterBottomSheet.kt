/*
 * Builds a bottom sheet of filter controls in code from a held list of FilterItem and edits each
 * item's selection in place. Check boxes write selectedOptions as they change, while the range
 * fields are read into selectedFrom and selectedTo only when Apply is tapped. Apply, Clear and a
 * returned "View all" result each pass a copy of the list to the listener and dismiss the sheet.
 * setFilters must run before the view is created, because onCreateView builds the controls from
 * the list only once.
 */
package co.valmera.app.ui.common.filters.generic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.llp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The generic filters of a list (course store, coupon course and student pickers): each filter
 * shows its options as check boxes, or for a "range" filter a from/to pair. Apply hands the edited
 * filters (their selectedOptions / selectedFrom / selectedTo) to the listener; Clear resets them.
 * A filter whose values the server lists in full (typeId) offers "View all": AllFiltersActivity
 * searches them, and the values picked there are applied.
 */
class FilterBottomSheet : BottomSheetDialogFragment() {

    interface FilterListener {
        fun onFiltersApplied(filters: ArrayList<FilterItem>)
    }

    /**
     * Neither the listener nor the filters are saved with the fragment, so after the system
     * recreates it both start empty and the sheet shows no filters.
     */
    private var listener: FilterListener? = null
    private val filters = ArrayList<FilterItem>()

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    fun setFilterListener(listener: FilterListener) = setListener(listener)

    fun setFilters(filters: ArrayList<FilterItem>) {
        // Passing back the list that getFilters returns does nothing; without this check, clear
        // would empty that list before addAll copies from it.
        if (filters !== this.filters) {
            this.filters.clear()
            // Only the list is copied: the FilterItem objects are shared, so the caller's items
            // see every edit.
            this.filters.addAll(filters)
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getFilters(): ArrayList<FilterItem> = filters

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_bottom_sheet_generic_filters, container, false)
        val llFilters = view.findViewById<LinearLayout>(R.id.ll_generic_filters)!!
        // Only the Apply handler reads the range rows collected here.
        val ranges = ArrayList<Triple<FilterItem, EditText, EditText>>()
        for (item in filters) {
            val title = TextView(context)
            title.text = item.getName()
            title.setPadding(0, 24, 0, 8)
            llFilters.addView(title)
            if (item.getType().equals("range", true)) {
                val row = LinearLayout(context)
                row.orientation = LinearLayout.HORIZONTAL
                // A selectedTo of 0 means no range was chosen, so the fields show the full bounds;
                // for example, rangeMin 0 and rangeMax 500, never applied, show 0 and 500.
                val from = numberField(if (item.getSelectedTo() != 0) item.getSelectedFrom() else item.getRangeMin())
                val to = numberField(if (item.getSelectedTo() != 0) item.getSelectedTo() else item.getRangeMax())
                row.addView(from, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                row.addView(to, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                llFilters.addView(row)
                ranges.add(Triple(item, from, to))
            } else {
                for (option in item.getOptions()) {
                    // Options are keyed by their id as text, the same key onActivityResult writes.
                    val key = option.id.toString()
                    val checkBox = CheckBox(context)
                    checkBox.text = option.name
                    checkBox.isChecked = item.getSelectedOptions().containsKey(key)
                    // Checks change the shared FilterItem at once, so they stay changed even if
                    // the sheet is dismissed without Apply.
                    checkBox.setOnCheckedChangeListener { _, checked ->
                        if (checked) item.getSelectedOptions()[key] = option else item.getSelectedOptions().remove(key)
                    }
                    llFilters.addView(checkBox)
                }
                // A typeId of 0 means the server lists no full set, so the filter gets no "View
                // all" link.
                if (item.typeId > 0) {
                    val viewAll = TextView(context)
                    viewAll.text = "View all"
                    viewAll.setOnClickListener {
                        // The index lets onActivityResult find the item again, and the current
                        // selections are re-keyed by integer id into a HashMap so they can travel
                        // as a Serializable extra.
                        startActivityForResult(Intent(context, AllFiltersActivity::class.java).putExtra(AllFiltersActivity.EXTRA_TYPE_ID, item.typeId)
                            .putExtra(AllFiltersActivity.EXTRA_TYPE, item.getType()).putExtra(AllFiltersActivity.EXTRA_TITLE, item.getName())
                            .putExtra(AllFiltersActivity.EXTRA_POSITION, filters.indexOf(item))
                            .putExtra(AllFiltersActivity.EXTRA_SELECTED_IDS, HashMap(item.getSelectedOptions().values.associateBy { it.id })), REQUEST_ALL)
                    }
                    llFilters.addView(viewAll)
                }
            }
        }
        view.findViewById<Button>(R.id.btn_apply_filters)!!.setOnClickListener {
            for ((item, from, to) in ranges) {
                // Empty or non-numeric text falls back to the filter's bound, and the two values
                // are then ordered, so typing from 300 to 100 stores 100..300.
                val min = from.text.toString().toIntOrNull() ?: item.getRangeMin()
                val max = to.text.toString().toIntOrNull() ?: item.getRangeMax()
                item.setSelectedRange(minOf(min, max), maxOf(min, max))
            }
            listener?.onFiltersApplied(ArrayList(filters))
            dismiss()
        }
        // Clear resets each range to 0..0, so the next sheet shows the full bounds again.
        view.findViewById<Button>(R.id.btn_clear_filters)!!.setOnClickListener {
            for (item in filters) {
                item.getSelectedOptions().clear()
                item.setSelectedRange(0, 0)
            }
            listener?.onFiltersApplied(ArrayList(filters))
            dismiss()
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The item is looked up from the returned position before the request checks run; a
        // missing extra gives -1, which getOrNull turns into null.
        val item = filters.getOrNull(data?.getIntExtra(AllFiltersActivity.EXTRA_POSITION, -1) ?: -1)
        if (requestCode != REQUEST_ALL || resultCode != Activity.RESULT_OK || item == null) return
        // The "View all" result replaces the item's selection instead of merging with it, and is
        // applied at once without a tap on Apply.
        item.getSelectedOptions().clear()
        @Suppress("UNCHECKED_CAST")
        for (value in (data?.getSerializableExtra(AllFiltersActivity.EXTRA_SELECTED_IDS) as HashMap<Int, NameId>).values) item.getSelectedOptions()[value.id.toString()] = value
        listener?.onFiltersApplied(ArrayList(filters))
        dismiss()
    }

    private fun numberField(value: Int): EditText {
        val field = EditText(context)
        field.inputType = InputType.TYPE_CLASS_NUMBER
        field.setText(value.toString())
        return field
    }

    companion object {
        /**
         * The request code that onActivityResult matches.
         */
        private const val REQUEST_ALL = 7501
    }
}
