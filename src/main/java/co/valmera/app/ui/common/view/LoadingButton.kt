/*
 * A horizontal row that stacks a spinner, an icon and a label. setLoading alone decides which of
 * them show and whether the row takes clicks. Both the spinner and the icon start hidden, so only
 * the label shows until the first setLoading call.
 */
package co.valmera.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A button that shows its work: a label with an optional icon, or a spinner with a label while
 * loading (when it takes no clicks). The first label is the layout's android:text.
 */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progress = ProgressBar(context).apply { visibility = GONE }
    private val icon = ImageView(context).apply { visibility = GONE }
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The row must be clickable to act as a button; setLoading turns this off while loading.
        isClickable = true
        // 20 dp in pixels: with a density of 2.0 this is 40 px, used for both the spinner and the
        // icon.
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size))
        addView(icon, LayoutParams(size, size))
        addView(label)
        // Reads android:text from the layout. Index 0 refers to the single attribute requested.
        // getText returns null when the attribute is absent, which leaves the label empty.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        label.text = a.getText(0)
        // A TypedArray must be recycled once it has been read.
        a.recycle()
    }

    /** Shows the spinner (loading) or the icon, if any, beside text. */
    @JvmOverloads
    fun setLoading(loading: Boolean, text: String, @DrawableRes iconRes: Int = 0) {
        progress.visibility = if (loading) VISIBLE else GONE
        // The icon shows only when not loading and when an icon is given.
        icon.visibility = if (!loading && iconRes != 0) VISIBLE else GONE
        // With iconRes 0, the previous image is kept even though the icon is hidden.
        if (iconRes != 0) icon.setImageResource(iconRes)
        label.text = text
        isClickable = !loading
    }
}
