/*
 * Holds typed references to the all-batches screen's toolbar, swipe-to-refresh container and
 * embedded batch list, found once by ID when bind runs. Both inflate variants end in bind. bind
 * uses ActivityBatchDetailsBinding.required for each lookup, so a missing ID fails at binding time
 * and the error names that ID's resource.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.llp.R;

/** The view binding of layout/activity_all_batches.xml, written in the shape the generator gives. */
public final class ActivityAllBatchesBinding {

    private final LinearLayout rootView;
    public final LayoutBatchBinding layoutBatch;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final Toolbar toolbarAllBatches;

    private ActivityAllBatchesBinding(LinearLayout rootView, LayoutBatchBinding layoutBatch,
                                      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbarAllBatches) {
        this.rootView = rootView;
        this.layoutBatch = layoutBatch;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarAllBatches = toolbarAllBatches;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAllBatchesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is never told to attach, so parent only supplies layout parameters. Attaching
     * is done by hand and needs a non-null parent when attachToParent is true.
     */
    public static ActivityAllBatchesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_all_batches, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAllBatchesBinding bind(View rootView) {
        // The included layout is fetched as a plain View and handed to LayoutBatchBinding.bind,
        // which casts it to LinearLayout.
        return new ActivityAllBatchesBinding((LinearLayout) rootView,
                LayoutBatchBinding.bind(ActivityBatchDetailsBinding.required(rootView, R.id.layout_batch, View.class)),
                ActivityBatchDetailsBinding.required(rootView, R.id.swipe_refresh_layout, SwipeRefreshLayout.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.toolbar_all_batches, Toolbar.class));
    }
}
