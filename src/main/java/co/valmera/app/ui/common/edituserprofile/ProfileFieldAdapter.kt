/*
 * Binds each InfoItemModel of a profile section to a row built in code from a label, an EditText
 * and a file TextView, and shows either the EditText or the file view depending on the field type.
 * Typed fields write every edit into the shared items list and report it to ProfileView.updateItem
 * without a redraw. File fields hand opening and clearing to ProfileView. The adapter changes the
 * same list the caller passed in, so the caller reads the edited values from that list.
 */
package co.valmera.app.ui.common.edituserprofile

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.utils.Analytics

/**
 * The fields of one profile section being edited: a label ("*" when mandatory) and the value. Text,
 * email, percent and mobile fields are typed in (read-only unless the field is editable) and every
 * change is written back through [ProfileView.updateItem]; any other type is a file: tapping opens
 * it, a long press clears it.
 */
class ProfileFieldAdapter(
        private val items: ArrayList<InfoItemModel>,
        private val context: Context,
        private val view: ProfileView
) : RecyclerView.Adapter<ProfileFieldAdapter.FieldViewHolder>() {

    /**
     * These type values get an EditText; any other type falls to the file branch in
     * onBindViewHolder.
     */
    private val typedFields = setOf(
            Analytics.FieldType.TEXT.value, Analytics.FieldType.EMAIL.value,
            Analytics.FieldType.PERCENT.value, Analytics.FieldType.MOBILE.value)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        // Both the input and the file view exist in every row, so a recycled holder can switch
        // between field kinds just by changing visibility.
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val label = TextView(context)
        val input = EditText(context)
        val file = TextView(context)
        row.addView(label)
        row.addView(input)
        row.addView(file)
        return FieldViewHolder(row, label, input, file)
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = if (item.isMandatory == Analytics.YesNo.YES.value) "${item.subSectionName} *" else item.subSectionName
        // A recycled holder still carries its previous item's watcher, and removing it here stops
        // the setText below from writing this item's text into the old position.
        holder.watcher?.let { holder.input.removeTextChangedListener(it) }
        if (item.type in typedFields) {
            holder.input.visibility = View.VISIBLE
            holder.file.visibility = View.GONE
            // This runs after the old watcher is removed and before the new one is added, so
            // binding itself never calls updateItem.
            holder.input.setText(item.value ?: "")
            holder.input.isEnabled = item.isValueEditable == Analytics.YesNo.YES.value
            holder.input.inputType = when (item.type) {
                Analytics.FieldType.EMAIL.value -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                Analytics.FieldType.MOBILE.value -> InputType.TYPE_CLASS_PHONE
                Analytics.FieldType.PERCENT.value -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                else -> InputType.TYPE_CLASS_TEXT
            }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The position is read at edit time, not captured at bind time, because rows
                    // can move; NO_POSITION means the holder is detached or its item was removed,
                    // so the edit is dropped.
                    val at = holder.adapterPosition
                    if (at == RecyclerView.NO_POSITION) return
                    items[at].value = s?.toString()
                    // false tells the screen not to redraw this row, since a redraw would rebind
                    // it while it is being typed in.
                    view.updateItem(at, items[at], false)
                }
            }
            holder.input.addTextChangedListener(watcher)
            holder.watcher = watcher
        } else {
            holder.input.visibility = View.GONE
            holder.file.visibility = View.VISIBLE
            // Only the last path segment is shown, so "docs/a/cert.pdf" shows "cert.pdf"; a null
            // or empty value shows "No file".
            holder.file.text = if (item.value.isNullOrEmpty()) "No file" else item.value!!.substringAfterLast("/")
            holder.file.setOnClickListener { view.onAttachmentClicked(items[holder.adapterPosition]) }
            holder.file.setOnLongClickListener {
                // The editable check uses the item bound at this time, while the cleared position
                // is read at press time; the long press is always reported as consumed.
                if (item.isValueEditable == Analytics.YesNo.YES.value) view.clearItemValue(holder.adapterPosition)
                true
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class FieldViewHolder(itemView: View, val label: TextView, val input: EditText, val file: TextView) :
            RecyclerView.ViewHolder(itemView) {
        var watcher: TextWatcher? = null
    }
}
