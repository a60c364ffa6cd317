/*
 * Binds a course's resell permissions to rows. Each row has a label, an optional description and a
 * checkbox. In editable mode (permissionType 1), a tap flips the model's status in place and
 * redraws that row before the listener is told. getPermissionList then returns the edited models.
 * Checkbox taps are routed through the row, so both paths take the same action.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.llp.R

/**
 * A course's resell permissions, each with its label, description and whether it is given
 * (status 1). With permissionType 1 a tap toggles the permission; with 0 the list is read-only.
 * Every tap is reported to the listener.
 */
class ResellPermissionAdapter(
    private val context: Context,
    private val permissions: ArrayList<ResellPermissionModel>,
    private val listener: Listener,
    private val permissionType: Int
) : RecyclerView.Adapter<ResellPermissionAdapter.PermissionViewHolder>() {

    interface Listener {
        fun onPermissionClick(permissionModel: ResellPermissionModel)
    }

    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvLabel: TextView = view.findViewById<TextView>(R.id.tv_resell_permission_label)!!
        val tvDescription: TextView = view.findViewById<TextView>(R.id.tv_resell_permission_description)!!
        val cbAllowed: CheckBox = view.findViewById<CheckBox>(R.id.cb_resell_permission)!!
    }

    /**
     * Refills the list given at construction, so whoever holds that list sees the new contents.
     */
    fun updateList(list: ArrayList<ResellPermissionModel>) {
        permissions.clear()
        permissions.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list. Any statuses toggled in editable mode are already in it.
     */
    fun getPermissionList(): ArrayList<ResellPermissionModel> = permissions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder =
        PermissionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resell_permission, parent, false))

    override fun getItemCount(): Int = permissions.size

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val permission = permissions[position]
        holder.tvLabel.text = permission.label
        holder.tvDescription.text = permission.description ?: ""
        // An empty or missing description hides its line instead of leaving a gap.
        holder.tvDescription.visibility = if (permission.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.cbAllowed.isChecked = permission.status == 1
        // A read-only list greys out the checkbox. The row's tap still reaches the listener.
        holder.cbAllowed.isEnabled = permissionType == 1
        holder.itemView.setOnClickListener {
            if (permissionType == 1) {
                // Status flips 1 to 0, and anything else to 1. The change is written to the model
                // itself.
                permission.status = if (permission.status == 1) 0 else 1
                notifyItemChanged(holder.adapterPosition)
            }
            listener.onPermissionClick(permission)
        }
        // Forwards the checkbox tap to the row, so the status is toggled once and reported once.
        holder.cbAllowed.setOnClickListener { holder.itemView.performClick() }
    }
}
