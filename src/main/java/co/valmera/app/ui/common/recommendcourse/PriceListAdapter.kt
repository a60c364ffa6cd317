/*
 * Draws a list of price lines. submitPrices replaces the whole list and redraws it, and each bind
 * sets the label, the value and one shared weight on both texts.
 */
package co.valmera.app.ui.common.recommendcourse

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.llp.R

/** The bundle's price breakdown, a label and its value a line (bold where the line says so). */
class PriceListAdapter : RecyclerView.Adapter<PriceListAdapter.PriceViewHolder>() {

    class PriceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvLabel: TextView = view.findViewById<TextView>(R.id.tv_price_line_label)!!
        val tvValue: TextView = view.findViewById<TextView>(R.id.tv_price_line_value)!!
    }

    private val prices = ArrayList<CouponPriceDetail>()

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list show
     * only after another submit.
     */
    fun submitPrices(priceDetails: List<CouponPriceDetail>) {
        prices.clear()
        prices.addAll(priceDetails)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder =
        PriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_price_line, parent, false))

    override fun getItemCount(): Int = prices.size

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        val price = prices[position]
        holder.tvLabel.text = price.label
        holder.tvValue.text = price.value
        // Case is ignored, so "Bold" and "BOLD" are bold; any other weight, null included, is
        // normal.
        val style = if (price.fontWeight.equals("bold", true)) Typeface.BOLD else Typeface.NORMAL
        // Both styles are set on every bind, so a recycled row doesn't keep an earlier line's
        // bold.
        holder.tvLabel.setTypeface(null, style)
        holder.tvValue.setTypeface(null, style)
    }
}
