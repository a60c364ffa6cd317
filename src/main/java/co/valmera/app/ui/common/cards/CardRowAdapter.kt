/*
 * CardRow holds what one card shows and what a tap on it does. CardRowAdapter keeps rows in its
 * own list: setRows replaces them with a full redraw, and addRows appends them and announces only
 * the new range. Each bind resets every view of a recycled holder from its row, so nothing from an
 * earlier row carries over.
 */
package co.valmera.app.ui.common.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.loadImage
import co.valmera.llp.R

/** One row of a card list: a title, a line under it, an image, and what a tap does (nothing when null). */
class CardRow(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val onClick: (() -> Unit)? = null
)

/** Shows card rows (layout/item_dynamic_card): the image only when the row has one. */
class CardRowAdapter(private val rows: ArrayList<CardRow> = ArrayList()) :
    RecyclerView.Adapter<CardRowAdapter.CardViewHolder>() {

    /**
     * The new rows are copied into the adapter's own list, so later changes to the caller's list
     * do not reach the screen. Old and new rows are not compared, hence the full
     * notifyDataSetChanged.
     */
    fun setRows(newRows: List<CardRow>) {
        rows.clear()
        rows.addAll(newRows)
        notifyDataSetChanged()
    }

    /**
     * start is read before adding. With 5 rows and 3 new ones, positions 5 to 7 are announced as
     * inserted.
     */
    fun addRows(newRows: List<CardRow>) {
        val start = rows.size
        rows.addAll(newRows)
        notifyItemRangeInserted(start, newRows.size)
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_card, parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById<ImageView>(R.id.iv_dynamic_card)!!
        private val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tv_dynamic_card_title)!!
        private val tvSubtitle: TextView = itemView.findViewById<TextView>(R.id.tv_dynamic_card_subtitle)!!

        fun bind(row: CardRow) {
            tvTitle.text = row.title.orEmpty()
            tvSubtitle.text = row.subtitle.orEmpty()
            // A null or empty subtitle is hidden, so the card closes up under the title.
            tvSubtitle.visibility = if (row.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (row.imageUrl.isNullOrEmpty()) {
                ivImage.visibility = View.GONE
            } else {
                ivImage.visibility = View.VISIBLE
                ivImage.loadImage(row.imageUrl, R.drawable.course_placeholder)
            }
            // A null onClick clears any listener left by the row this holder showed before.
            // isClickable is set afterwards because setting a listener makes the view clickable,
            // and clearing it does not undo that.
            itemView.setOnClickListener(row.onClick?.let { click -> View.OnClickListener { click() } })
            itemView.isClickable = row.onClick != null
        }
    }
}
