/*
 * Wraps LinearLayoutManager so vertical scrolling can be switched off at runtime through
 * scrollEnabled, while still honouring the parent's own check.
 */
package co.valmera.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager : LinearLayoutManager {

    var scrollEnabled = true

    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Both conditions must hold, so clearing scrollEnabled refuses vertical scrolling even when
     * the parent would allow it.
     */
    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
