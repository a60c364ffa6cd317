/*
 * Lists a coupon's change history in the shared coupon row. setItems swaps in a whole list and
 * redraws. Each bind fills the title, its colour, the detail text and the formatted time.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponRowHolder
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryModel

/** The change history of a coupon: what changed (title in its colour), the details and when. */
class CouponHistoryAdapter(private val context: Context) : RecyclerView.Adapter<CouponRowHolder>() {

    private val items = ArrayList<CouponHistoryModel>()

    /**
     * A null list leaves no rows. Because the items are copied into items, later changes to the
     * caller's list are not shown.
     */
    fun setItems(list: List<CouponHistoryModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // A missing or unparseable colour falls back to black.
        holder.title.setTextColor(CouponRowHolder.parseColor(item.color, Color.BLACK))
        holder.subtitle.text = item.text
        holder.end.text = CouponRowHolder.formatTime(item.updatedAt)
    }
}
