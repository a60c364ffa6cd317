/*
 * Adds a fixed gap after every item except the last, on the side that matches the list's
 * direction. The last item and items without a position get no gap.
 */
package co.valmera.app.ui.common.widgets.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a list: below each item but the last for a vertical list
 * (RecyclerView.VERTICAL), to the right of each item but the last for a horizontal one
 * (RecyclerView.HORIZONTAL).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Measured in pixels.
     */
    private final int spacing;
    private final int orientation;

    /** spacing in pixels. */
    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // During layout changes a view may have no adapter position, which is NO_POSITION.
        int position = parent.getChildAdapterPosition(view);
        // The last position is itemCount - 1. With 5 items, positions 0 to 3 get the gap and
        // position 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        // Any orientation value other than HORIZONTAL is treated as vertical.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}
