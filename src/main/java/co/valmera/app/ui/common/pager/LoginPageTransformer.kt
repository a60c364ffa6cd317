/*
 * ViewPager2 passes each page's offset from the centre, and alpha falls linearly with it: 0.25
 * gives 0.75, and ±1 or beyond gives 0.
 */
package co.valmera.app.ui.common.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Fades the login carousel's pages in and out as they slide.
 */
class LoginPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f - abs(position).coerceAtMost(1f)
    }
}
