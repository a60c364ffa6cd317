/*
 * Inflates and holds one row layout that the history, listing and course adapters all bind, each
 * filling only the views it needs. The companion supplies the inflation, a colour parser with a
 * fallback, and the date format for epoch-millisecond strings. The adapters call these while
 * binding.
 */
package co.valmera.app.ui.tutor.couponManagement.couponListing

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.llp.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The row (layout item_coupon_row) shared by the coupon lists: a title, a subtitle, an optional
 * coloured label, a value at the end, and an optional check box, image and "more" button.
 */
class CouponRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is forced non-null, so a layout missing one of these ids fails as soon as the
     * holder is created.
     */
    val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.cb_coupon_row)!!
    val image: ImageView = view.findViewById<ImageView>(R.id.iv_coupon_row)!!
    val title: TextView = view.findViewById<TextView>(R.id.tv_coupon_row_title)!!
    val subtitle: TextView = view.findViewById<TextView>(R.id.tv_coupon_row_subtitle)!!
    val label: TextView = view.findViewById<TextView>(R.id.tv_coupon_row_label)!!
    val end: TextView = view.findViewById<TextView>(R.id.tv_coupon_row_end)!!
    val more: TextView = view.findViewById<TextView>(R.id.tv_coupon_row_more)!!

    /** Shows text in label coloured with a "#RRGGBB" colour, or hides it when there is no text. */
    fun showLabel(text: String?, color: String?) {
        if (text.isNullOrBlank()) {
            label.visibility = View.GONE
            return
        }
        label.visibility = View.VISIBLE
        label.text = text
        label.setTextColor(parseColor(color, Color.DKGRAY))
    }

    companion object {
        /**
         * Inflating with the parent but with attachToRoot false lets the layout params resolve
         * against the RecyclerView, which then adds the view itself.
         */
        fun create(parent: ViewGroup): CouponRowHolder =
            CouponRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_row, parent, false))

        fun parseColor(color: String?, fallback: Int): Int =
            try {
                // A null or blank colour uses the fallback. A string Color.parseColor rejects,
                // such as "#12", throws IllegalArgumentException and also gets the fallback.
                if (color.isNullOrBlank()) fallback else Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                fallback
            }

        /** A time in epoch milliseconds as the coupon's details show its dates ("Jan 01, 12:00 AM"); "" for none. */
        fun formatTime(millis: String?): String =
            millis?.toLongOrNull()?.let { SimpleDateFormat("MMM dd, hh:mm aa", Locale.getDefault()).format(Date(it)) } ?: ""
    }
}
