/*
 * Stand-in for DefaultTimeBar of ExoPlayer's UI
 * (com.google.android.exoplayer, 2.11 API). Maven Central serves ExoPlayer only from 2.14.2, whose
 * player and offline APIs differ from the 2.11 ones the app calls, so they do not compile against it.
 * The seek bar: the position within the duration, drawn as a filled line.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {

    private final Paint played = new Paint();
    private final Paint unplayed = new Paint();
    private long position;
    private long duration;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        played.setColor(0xFFFFFFFF);
        unplayed.setColor(0x33FFFFFF);
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Draws only a fixed 4-pixel bar with no scrubber or buffered part and takes no touch, so it
     * cannot seek, unlike ExoPlayer's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 2f - 2f;
        float bottom = top + 4f;
        float end = duration > 0 ? getWidth() * Math.min(1f, position / (float) duration) : 0f;
        canvas.drawRect(0, top, getWidth(), bottom, unplayed);
        canvas.drawRect(0, top, end, bottom, played);
    }
}
