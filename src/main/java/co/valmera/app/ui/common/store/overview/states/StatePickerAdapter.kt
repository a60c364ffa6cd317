/*
 * A RecyclerView adapter over a copy of states, with filtering always drawn from allStates. The
 * picked state is held here and can be read back with getSelectedState. A row tap makes its state
 * the selection, rebinds every row so only that radio button stays checked, and then tells the
 * listener.
 */
package co.valmera.app.ui.common.store.overview.states

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.llp.R

/**
 * The states to pick the buyer's state (for its tax) from: one row each, the picked one checked.
 * allStates is the full list; states the rows shown ([filter] narrows them by name).
 */
class StatePickerAdapter(
    private val allStates: ArrayList<States>,
    states: ArrayList<States>,
    private var selectedState: States?,
    private val listener: StateSelectListener
) : RecyclerView.Adapter<StatePickerAdapter.StateViewHolder>() {

    interface StateSelectListener {
        fun onStateSelected(countryResponse: States)
    }

    /**
     * A copy, so clearing it in filter never touches the caller's list.
     */
    private val shownStates = ArrayList(states)

    /** Shows the states whose name contains the text (all when it is empty). */
    fun filter(text: String?) {
        shownStates.clear()
        if (text.isNullOrBlank()) {
            shownStates.addAll(allStates)
        } else {
            // Case-insensitive substring match on the trimmed text, so " ker" finds "Kerala".
            shownStates.addAll(allStates.filter { it.name.contains(text.trim(), ignoreCase = true) })
        }
        notifyDataSetChanged()
    }

    fun getSelectedState(): States? = selectedState

    override fun getItemCount(): Int = shownStates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder =
        StateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_state_picker, parent, false))

    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        val state = shownStates[position]
        holder.tvStateName.text = state.name
        // A row is checked when both its key and its name equal the selection's; with no
        // selection, nothing is checked.
        holder.rbState.isChecked = selectedState?.let { it.key == state.key && it.name == state.name } ?: false
        holder.itemView.setOnClickListener {
            selectedState = state
            notifyDataSetChanged()
            listener.onStateSelected(state)
        }
    }

    class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout must contain both ids; a missing one throws when the holder is created.
         */
        val tvStateName: TextView = itemView.findViewById<TextView>(R.id.tv_state_name)!!
        val rbState: RadioButton = itemView.findViewById<RadioButton>(R.id.rb_state)!!
    }
}
