/*
 * Lists a faculty's permissions as read-only lines, one per item. Each line starts with a tick or
 * a cross, followed by two spaces and the permission text. Rows have no click handling, and the
 * list is fixed at construction.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.llp.R

/** What a faculty may (tick) and may not (cross) do, one line each. */
class FacultyPermissionAdapter(private val context: Context, private val data: ArrayList<FacultyPermissionTextModel>) :
    RecyclerView.Adapter<FacultyPermissionAdapter.PermissionViewHolder>() {

    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPermission: TextView = view.findViewById<TextView>(R.id.tv_permission_text)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder =
        PermissionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_faculty_permission, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val item = data[position]
        // For example, an allowed item shows "✓  " followed by its text, and a denied one "✗  "
        // followed by its text.
        holder.tvPermission.text = (if (item.isAllowed) "✓  " else "✗  ") + item.permissionText
    }
}
