/*
 * Shows a coupon's redemptions in shared coupon rows: the redeemer's picture and name, the time
 * from CouponRowHolder.formatTime, and the discount. setItems replaces the list for a first page
 * and addItems appends later pages. Tapping a row passes its redemption to the listener.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponRowHolder
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.app.utils.ImageLoader

/**
 * Redemptions of a coupon: who used it, when, and the discount given. A tap shows the details of
 * the redemption through CouponRedemptionListener.
 */
class CouponUsageAdapter(private val context: Context, private val listener: CouponRedemptionListener) : RecyclerView.Adapter<CouponRowHolder>() {

    interface CouponRedemptionListener {
        fun showRedemptionDetails(model: CouponRedemptionModel?)
    }

    private val redemptions = ArrayList<CouponRedemptionModel>()

    fun setItems(list: List<CouponRedemptionModel>?) {
        redemptions.clear()
        list?.let { redemptions.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * A null or empty page is ignored. Otherwise only the new range is notified, so the rows
     * already shown are not rebound.
     */
    fun addItems(list: List<CouponRedemptionModel>?) {
        if (list.isNullOrEmpty()) return
        val start = redemptions.size
        redemptions.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = redemptions.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val redemption = redemptions[position]
        // Rows are recycled, so the picture is made visible on every bind. The user may be null,
        // so the image address and name are both passed as nullable.
        holder.image.visibility = View.VISIBLE
        ImageLoader.loadImage(holder.image, redemption.user?.imageUrl, redemption.user?.name)
        holder.title.text = redemption.user?.name
        holder.subtitle.text = CouponRowHolder.formatTime(redemption.redeemedAt)
        // Whole amounts lose the ".0": 50.0 shows "- ₹ 50", while 12.5 shows "- ₹ 12.5". With no
        // amount the text is cleared, so a recycled row does not keep the previous discount.
        holder.end.text = redemption.discountAmount?.let { "- ₹ ${if (it % 1 == 0f) it.toLong().toString() else it.toString()}" } ?: ""
        holder.itemView.setOnClickListener { listener.showRedemptionDetails(redemption) }
    }
}
