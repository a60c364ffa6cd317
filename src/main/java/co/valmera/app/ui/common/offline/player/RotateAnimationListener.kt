/*
 * Plays the return leg of a skip-button wiggle. When the first rotation ends, onAnimationEnd
 * starts a second rotation from fromDegrees to toDegrees around the view's centre over durationMs,
 * holding its final angle. When that rotation ends, the target image is set to resId, restoring
 * the normal icon. The caller passes the first animation's end angle as fromDegrees, so the view
 * swings back to its start.
 */
package co.valmera.app.ui.common.offline.player

import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

internal class RotateAnimationListener(
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private val durationMs: Long,
    private val target: ImageView,
    private val resId: Int
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        val innerAnimation = RotateAnimation(
            fromDegrees, toDegrees, 1, 0.5f, 1, 0.5f
        )
        innerAnimation.duration = durationMs
        innerAnimation.setFillAfter(true)
        innerAnimation.setInterpolator(AccelerateInterpolator())
        innerAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                target.setImageResource(resId)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        target.startAnimation(innerAnimation)
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
