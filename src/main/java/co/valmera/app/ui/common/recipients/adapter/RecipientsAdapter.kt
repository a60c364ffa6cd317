/*
 * One adapter with two modes, chosen by constructor. Label mode holds plain strings shown as
 * chips; row mode holds RecipientModel objects with a check box. Row mode keeps the full list in
 * recipients and a filtered copy in shown. Selection lives on the model objects themselves, so it
 * survives filtering and is seen by whoever passed the list in. Every change calls
 * notifyDataSetChanged, rebinding all rows.
 */
package co.valmera.app.ui.common.recipients.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.llp.R

/**
 * Recipients of a notification, in one of two forms:
 * - labels ("3 Batch(s)", or the names of a sent notification) shown as chips, removable while
 *   editable; removal is reported to NotificationView;
 * - RecipientModel rows (batches, courses, students) with a check box; a toggle is reported to
 *   OnRecipientClickListener or OnRecipientSelectedListener. Rows can be filtered by name and
 *   selected all at once.
 */
class RecipientsAdapter private constructor(private val context: Context) : RecyclerView.Adapter<RecipientsAdapter.RecipientViewHolder>() {

    interface NotificationView {
        fun onRecipientRemoved(position: Int) {}
    }

    interface OnRecipientClickListener {
        fun onRecipientClicked(course: RecipientModel, isSelected: Boolean)
    }

    interface OnRecipientSelectedListener {
        fun onRecipientSelected(recipient: RecipientModel, allSelected: Boolean)
    }

    private val labels = ArrayList<String>()
    /**
     * The caller's list itself, not a copy: getRecipients returns it, and selection flags are
     * written onto its items.
     */
    private var recipients = ArrayList<RecipientModel>()
    /**
     * A new list holding the same model objects; filter replaces the list and never the models.
     */
    private var shown = ArrayList<RecipientModel>()
    private var labelMode = false
    private var editable = false
    /**
     * Set by showEmptyState and cleared by setItems; while it is set, remove buttons stay hidden.
     */
    private var emptyState = false
    /**
     * While locked, check boxes are disabled and row taps do nothing.
     */
    private var selectionLocked = false
    private var notificationView: NotificationView? = null
    private var clickListener: OnRecipientClickListener? = null
    private var selectedListener: OnRecipientSelectedListener? = null

    /**
     * Label mode; the row listeners stay null.
     */
    constructor(context: Context, items: ArrayList<String>, editable: Boolean, view: NotificationView) : this(context) {
        labelMode = true
        labels.addAll(items)
        this.editable = editable
        notificationView = view
    }

    constructor(context: Context, items: ArrayList<RecipientModel>, listener: OnRecipientClickListener) : this(context) {
        recipients = items
        shown = ArrayList(items)
        clickListener = listener
    }

    constructor(context: Context, items: ArrayList<RecipientModel>, listener: OnRecipientSelectedListener) : this(context) {
        recipients = items
        shown = ArrayList(items)
        selectedListener = listener
    }

    // Labels (chips)

    fun setItems(items: ArrayList<String>) {
        emptyState = false
        labels.clear()
        labels.addAll(items)
        notifyDataSetChanged()
    }

    fun updateRecipients(items: ArrayList<String>) {
        // Entries are trimmed and blank ones dropped: [" A ", "", "B"] becomes ["A", "B"].
        setItems(ArrayList(items.map { it.trim() }.filter { it.isNotEmpty() }))
    }

    /** Clears the chips; the screen shows its own "select recipients" prompt instead. */
    fun showEmptyState() {
        emptyState = true
        labels.clear()
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    // Rows

    fun updateList(items: ArrayList<RecipientModel>) {
        // Replaces both lists, which also drops any active filter.
        recipients = items
        shown = ArrayList(items)
        notifyDataSetChanged()
    }

    fun getRecipients(): ArrayList<RecipientModel> = recipients

    /**
     * An empty list counts as not all selected.
     */
    fun areAllSelected(): Boolean = recipients.isNotEmpty() && recipients.all { it.isSelected }

    /** 1 selects every row, anything else clears them all. */
    fun selectAll(allSelected: Int) {
        val select = allSelected == 1
        // Applies to every recipient, including rows hidden by the current filter.
        recipients.forEach { it.isSelected = select }
        notifyDataSetChanged()
    }

    fun setSelectionLocked(locked: Boolean) {
        selectionLocked = locked
        notifyDataSetChanged()
    }

    /** Shows only the rows whose name contains the text (ignoring case); null or blank shows all. */
    fun filter(text: String?) {
        // The text is trimmed and matched ignoring case, and a row with a null name never matches:
        // " mat " keeps "Maths Batch" and drops "Physics".
        shown = if (text.isNullOrBlank()) ArrayList(recipients)
        else ArrayList(recipients.filter { it.name?.contains(text.trim(), true) == true })
        notifyDataSetChanged()
    }

    /**
     * Label mode counts labels; row mode counts only the filtered rows.
     */
    override fun getItemCount(): Int = if (labelMode) labels.size else shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder =
        RecipientViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipient, parent, false))

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        if (labelMode) {
            holder.checkBox.visibility = View.GONE
            holder.name.text = labels[position]
            holder.remove.visibility = if (editable && !emptyState) View.VISIBLE else View.GONE
            holder.remove.setOnClickListener {
                // The position is read at click time, since earlier removals may have shifted this
                // chip; NO_POSITION means the item is gone. The adapter only reports the removal
                // and does not remove the label itself.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) notificationView?.onRecipientRemoved(pos)
            }
            holder.itemView.setOnClickListener(null)
            return
        }
        // Positions index the filtered list, so the model comes from shown, not recipients.
        val recipient = shown[position]
        holder.remove.visibility = View.GONE
        holder.name.text = recipient.name
        holder.checkBox.visibility = View.VISIBLE
        // The old listener is removed before isChecked is set, or binding a recycled view would
        // fire toggle for the previous row's recipient.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = recipient.isSelected
        holder.checkBox.isEnabled = !selectionLocked
        holder.checkBox.setOnCheckedChangeListener { _, checked -> toggle(recipient, checked) }
        holder.itemView.setOnClickListener {
            // A row tap flips the check box, which then goes through the check box listener set
            // above.
            if (!selectionLocked) holder.checkBox.isChecked = !holder.checkBox.isChecked
        }
    }

    private fun toggle(recipient: RecipientModel, checked: Boolean) {
        recipient.isSelected = checked
        clickListener?.onRecipientClicked(recipient, checked)
        // Reports to whichever listener the constructor set; allSelected is computed over the
        // whole list, not only the filtered rows.
        selectedListener?.onRecipientSelected(recipient, areAllSelected())
    }

    class RecipientViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * !! fails at once when the inflated layout lacks one of these ids.
         */
        val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.cb_recipient)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_recipient_name)!!
        val remove: TextView = view.findViewById<TextView>(R.id.tv_recipient_remove)!!
    }
}
