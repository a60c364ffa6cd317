/*
 * Shows the chosen recipients as chips. The same list is read by getRecipients, replaced by
 * setRecipients, and shrunk by the remove buttons. The listener is told after each removal, so a
 * screen can update anything kept alongside the list.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.llp.R

/**
 * The people a course is recommended to, as chips with a remove button; with single selection
 * allowed a new pick replaces the list.
 */
class RecipientsAdapter(
    private val context: Context,
    private var recipients: ArrayList<RecommendUser>,
    private val isSingleSelectionAllowed: Boolean,
    private val listener: SelectionListener
) : RecyclerView.Adapter<RecipientsAdapter.ViewHolder>() {

    /** Told when a recipient is taken off the list. */
    interface SelectionListener {
        /**
         * The empty default body lets an implementer ignore removals.
         */
        fun onRecipientRemoved(user: RecommendUser) {}
    }

    /**
     * Returns the live list, not a copy, so edits to it change what the adapter shows.
     */
    fun getRecipients(): ArrayList<RecommendUser> = recipients

    fun setRecipients(users: ArrayList<RecommendUser>) {
        // In single mode, [A, B] becomes [A] in a new list, and an empty list stays empty.
        // Otherwise the caller's list itself is adopted, so later chip removals change that list.
        recipients = if (isSingleSelectionAllowed) ArrayList(users.take(1)) else users
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = recipients.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recipient, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = recipients[position]
        holder.name.text = user.name
        // Set on every bind so that a recycled holder always shows the button.
        holder.remove.visibility = View.VISIBLE
        holder.remove.setOnClickListener {
            // remove(user) drops the first element equal to it.
            recipients.remove(user)
            notifyDataSetChanged()
            // The listener runs after the list has shrunk, so it already sees the list without the
            // user.
            listener.onRecipientRemoved(user)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recipient_name)!!
        val remove: TextView = view.findViewById(R.id.tv_recipient_remove)!!
    }
}
