/*
 * Keeps the full text in originalText and displays either it or a cut version, recomputed on each
 * setText and toggle.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows its first [trimLength] characters (with "…") until toggled open; the course
 * description's "Read more". [originalLength] is the whole text's length.
 */
class TrimmableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    val trimLength: Int = 150
    private var originalText: CharSequence = ""
    private var trimmed: Boolean = true
    /**
     * Set while show writes the display text, so that write goes to super without replacing
     * originalText with the cut version.
     */
    private var updating = false

    val originalLength: Int
        get() = originalText.length

    /**
     * Needs more than 150 characters: a 200-character text shows its first 150 plus "…", while a
     * 150-character one is shown whole whatever the toggle.
     */
    fun isTrimmed(): Boolean = trimmed && originalLength > trimLength

    fun toggle() {
        trimmed = !trimmed
        show()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (updating) {
            super.setText(text, type)
            return
        }
        originalText = text ?: ""
        show(type)
    }

    private fun show(type: BufferType? = BufferType.NORMAL) {
        updating = true
        val shown = if (isTrimmed()) originalText.subSequence(0, trimLength).toString() + "…" else originalText
        super.setText(shown, type)
        updating = false
    }
}
