/*
 * Draws shared text at one of a grid of positions and moves it around on timers. When animation is
 * enabled, refreshText rebuilds the positions from the measured size and the text width, then
 * schedules advance after 4 seconds. Each advance jumps to the next position, schedules the next
 * advance, and shows the text for 3 seconds before blanking it. The text and the animation switch
 * live in the companion, so every instance shares them, and clearText stops both timers.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.llp.R

class RevolveTextView : View {

    var textX = 0f
    var textY = 0f
    var viewWidth = 0f
    var viewHeight = 0f
    /**
     * Index of the next position that advance will take from coordinates.
     */
    private var counter = 0
    private var displayedText: String = ""
    private var revolveHandler: Handler? = Handler(Looper.getMainLooper())
    private var clearHandler: Handler? = Handler(Looper.getMainLooper())
    private val coordinates = ArrayList<Pair<Float, Float>>()
    
    companion object {
        // Drawn as one or two lines split at ':'; it also sets the width used to place the
        // positions.
        var currentText: String = ""
        var animationEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun rebuildCoordinates() {
        // The orientation is passed as the skipTop argument of buildCoordinates, which adds the
        // middle row only in portrait; resetting textX and textY puts the text back at the
        // top-left position.
        val orientation = context.getResources().getConfiguration().orientation
        textX = 30f
        textY = 54f

        buildCoordinates(orientation, viewWidth, viewHeight, 54f)
    }

    private fun scheduleClear() {
        clearHandler?.removeCallbacksAndMessages(null)
        // Show the current text, then clear it after 3 seconds
        displayedText = currentText
        // Advance runs every 4 seconds and this clear fires 3 seconds after each advance, so the
        // text is visible for 3 of every 4 seconds.
        clearHandler?.postDelayed({
            displayedText = ""
            invalidate()
        }, 3000)
    }

    fun refreshText() {
        // Restart the revolve cycle
        if (animationEnabled) {
            displayedText = currentText
            rebuildCoordinates()
            scheduleRevolve()
            invalidate()
        }
    }

    private fun scheduleRevolve() {
        revolveHandler?.removeCallbacksAndMessages(null)
        revolveHandler?.postDelayed({
            advance()
        }, 4000)
    }

    fun clearText() {
        displayedText = ""
        revolveHandler?.removeCallbacksAndMessages(null)
        clearHandler?.removeCallbacksAndMessages(null)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, every safe call on the handlers does nothing, so no new timer can be
        // scheduled.
        revolveHandler = null
        clearHandler = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!TextUtils.isEmpty(currentText)) {
            drawText(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec sizes as given and rebuilds the positions, which also moves the text back
        // to the top-left.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()

        rebuildCoordinates()
    }

    private fun advance() {
        // Wraps past the end: in landscape there are 6 positions, so with counter 6 it takes index
        // 0 and counter becomes 1.
        if (counter < coordinates.size) {
            val it: Pair<Float, Float> = coordinates[counter]
            textX = it.first
            textY = it.second
            counter++
        } else {
            // Wrap around to the first position
            counter = 0
            val it: Pair<Float, Float> = coordinates[0]
            textX = it.first
            textY = it.second
            counter++
        }

        scheduleRevolve()
        invalidate()
        // Restores displayedText, so a position reached after the previous clear shows the text
        // again.
        scheduleClear()
    }

    private fun drawText(canvas: Canvas) {
        val lines = splitLines(displayedText)

        canvas.drawText(
            lines[0],
            textX,
            textY,
            createPaint(35f)
        )

        // Only the first two parts are drawn; the second is smaller and 35 pixels lower.
        if (lines.size > 1) {
            canvas.drawText(
                lines[1],
                textX,
                textY + 35,
                createPaint(25f)
            )
        }
    }

    private fun splitLines(text: String): List<String> = text.split(":")

    private fun createPaint(textSize: Float): Paint {
        val paint: Paint = Paint()
        paint.textSize = textSize
        paint.style = Paint.Style.FILL
        paint.setShadowLayer(4f, 1f, 1f, ContextCompat.getColor(context, R.color.colorText_Black_Alpha_99))
        paint.color = ContextCompat.getColor(context, R.color.white)
        return paint
    }

    private fun buildCoordinates(skipTop: Int, width: Float, height: Float, margin: Float) {
        coordinates.clear()

        val textWidth = measureTextWidth()

        val leftX = 30f
        // For example, width 400 and text width 100 give 150; height 300 with margin 54 gives
        // centerY 204.
        val centerX = width / 2 - textWidth / 2  // Center horizontally
        val rightX = width - textWidth

        val top = margin
        val centerY = height / 2 + margin
        val bottom = height - margin

        val topLeft = Pair(leftX, top)
        val topCenter = Pair(centerX, top)
        val topRight = Pair(rightX, top)
        val leftCenter = Pair(leftX, centerY)
        val center = Pair(centerX, centerY)
        val rightCenter = Pair(rightX, centerY)
        val bottomLeft = Pair(leftX, bottom)
        val bottomCenter = Pair(centerX, bottom)
        val bottomRight = Pair(rightX, bottom)

        // Top row, then the middle row in portrait only, then the bottom row
        coordinates.add(topLeft)
        coordinates.add(topCenter)
        coordinates.add(topRight)

        if (skipTop == Configuration.ORIENTATION_PORTRAIT) {
            coordinates.add(leftCenter)
            coordinates.add(center)
            coordinates.add(rightCenter)
        }

        coordinates.add(bottomLeft)
        coordinates.add(bottomCenter)
        coordinates.add(bottomRight)
    }

    private fun measureTextWidth(): Float {
        val lines = splitLines(currentText)
        val primaryPaint = createPaint(35f)
        // Both lines are measured with the larger 35 size so that the widest line fits; an empty
        // text still yields one part.
        var maxWidth = primaryPaint.measureText(lines[0])

        if (lines.size > 1) {
            val secondaryWidth = primaryPaint.measureText(lines[1])
            maxWidth = maxOf(maxWidth, secondaryWidth)
        }

        return maxWidth
    }
}
