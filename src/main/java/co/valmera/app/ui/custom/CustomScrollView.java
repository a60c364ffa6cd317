/*
 * Watches the scroll of its single child and calls the listener whenever a downward scroll leaves
 * no content below the visible area. Only one listener is held; setting another replaces it, and
 * null stops the calls.
 */
package co.valmera.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that says when its content has been scrolled to the end, e.g. to show an accept
 * box only after a text was read.
 */
public class CustomScrollView extends ScrollView {

    /** Told each time the end of the content comes into view. */
    public interface OnBottomReachedListener {

        void onBottomReached();
    }

    private OnBottomReachedListener onBottomReachedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Only scrolls toward the end count (t greater than oldt). Scrolling up, a missing child
        // or a missing listener never fires.
        if (content == null || onBottomReachedListener == null || t <= oldt) {
            return;
        }
        // Reached when the content's bottom (plus the bottom padding) is within the visible height.
        int remaining = content.getBottom() + getPaddingBottom() - (getHeight() + t);
        if (remaining <= 0) {
            onBottomReachedListener.onBottomReached();
        }
    }
}
