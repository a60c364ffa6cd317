/*
 * Backs the coupon list with one mutable list. setCouponList replaces it and redraws everything,
 * while addCouponList appends a later page and notifies only the new range. Each bind fills a
 * shared row and wires its two taps to the callback.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel

/**
 * The tutor's coupons: name and code, status and type labels, and how often each was used. A tap
 * opens the coupon, the "more" button its options.
 */
class CouponListingAdapter(private val callback: CouponCallback) : RecyclerView.Adapter<CouponRowHolder>() {

    interface CouponCallback {
        fun onCouponClicked(couponListingModel: CouponListingModel)
        fun onMoreOptionsClicked(couponListingModel: CouponListingModel)
    }

    private val coupons = ArrayList<CouponListingModel>()

    fun setCouponList(list: List<CouponListingModel>?) {
        coupons.clear()
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    fun addCouponList(list: List<CouponListingModel>?) {
        // A null or empty page is ignored, so no empty range is notified. Appending 5 coupons to
        // 20 notifies positions 20 to 24.
        if (list.isNullOrEmpty()) return
        val start = coupons.size
        coupons.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponRowHolder.create(parent)

    override fun getItemCount() = coupons.size

    override fun onBindViewHolder(holder: CouponRowHolder, position: Int) {
        val coupon = coupons[position]
        holder.title.text = coupon.name ?: coupon.code?.value
        // Whichever of code and type is null is dropped, so a coupon with only a code shows just
        // the code, with no separator.
        holder.subtitle.text = listOfNotNull(coupon.code?.value, coupon.couponType?.type).joinToString(" • ")
        holder.showLabel(coupon.status?.text ?: coupon.label, coupon.status?.color)
        holder.end.text = coupon.used ?: ""
        // The button is made visible on every bind because the shared row's "more" button is
        // optional.
        holder.more.visibility = View.VISIBLE
        // Listeners are set on every bind, so a recycled row reports the coupon it now shows.
        holder.more.setOnClickListener { callback.onMoreOptionsClicked(coupon) }
        holder.itemView.setOnClickListener { callback.onCouponClicked(coupon) }
    }
}
