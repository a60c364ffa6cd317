/*
 * getItemOffsets reserves the drawable's intrinsic height under every row except the last. onDraw
 * paints the drawable into those gaps, spanning the width between the parent's left and right
 * padding. Both skip children that have no adapter position, so the space and the drawing stay in
 * step.
 */
package co.valmera.app.ui.common.utils.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Draws the given drawable as a divider below every row but the last of a vertical list. */
public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DrawableDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // For example, with 5 items, positions 0 to 3 get the gap and position 4 gets none.
        outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && position < count - 1 ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The same test as in getItemOffsets, so a divider is drawn only where space was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            // The height is the intrinsic height, the same value that getItemOffsets reserved.
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
