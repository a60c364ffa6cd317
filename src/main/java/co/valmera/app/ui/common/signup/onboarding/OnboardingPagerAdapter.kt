/*
 * Feeds a ViewPager one ImageView per drawable resource id in images, scaled to fit.
 * instantiateItem adds the page to the container and returns the view itself as the page key. That
 * is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package co.valmera.app.ui.common.signup.onboarding

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/** The onboarding carousel's pages: one image each. */
class OnboardingPagerAdapter(private val context: Context, private val images: List<Int>) : PagerAdapter() {

    override fun getCount() = images.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(images[position])
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
