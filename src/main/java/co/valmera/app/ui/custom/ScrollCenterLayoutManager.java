/*
 * Replaces the smooth scroller used by smoothScrollToPosition with one whose distance puts the
 * target's centre on the list's centre. Plain scrollToPosition keeps the default behaviour.
 */
package co.valmera.app.ui.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smoothScrollToPosition brings the item to the middle of the list
 * instead of just into view, e.g. the chosen day of a day strip.
 */
public class ScrollCenterLayoutManager extends LinearLayoutManager {

    public ScrollCenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the box centre minus the view centre. With a box of 0 to 1000 and a view of
            // 100 to 200, 500 - 150 gives 350, so the view moves 350 px toward the end.
            // snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
