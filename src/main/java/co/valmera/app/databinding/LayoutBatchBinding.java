/*
 * Holds typed references to the batch list block: the RecyclerView, the search box and its button,
 * the sort selector, the count text and the empty-state panel with its two texts. It can be
 * inflated on its own, or bound to a copy already inflated inside a larger layout, as
 * ActivityAllBatchesBinding does. Either way, bind is the only place the lookups happen. Every
 * lookup goes through ActivityBatchDetailsBinding.required, which fails at once on a missing or
 * mistyped view.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.llp.R;

/** The view binding of layout/layout_batch.xml, written in the shape the generator gives. */
public final class LayoutBatchBinding {

    /**
     * The layout's own root, separate from the nested LinearLayout containers below it and
     * returned by getRoot.
     */
    private final LinearLayout rootView;
    public final LinearLayout layoutSearchContainer;
    public final LinearLayout llNoBatches;
    public final LinearLayout llSortType;
    public final RecyclerView rvBatches;
    public final LinearLayout searchButton;
    /**
     * This is the AndroidX appcompat SearchView, so the layout must declare that class and not the
     * framework one, or the lookup's cast fails.
     */
    public final SearchView searchView;
    public final TextView tvBatchCount;
    public final TextView tvNoBatchText;
    public final TextView tvNoBatchTextSubTitle;
    public final TextView tvSearch;
    public final TextView tvSortType;

    private LayoutBatchBinding(LinearLayout rootView, LinearLayout layoutSearchContainer, LinearLayout llNoBatches,
                               LinearLayout llSortType, RecyclerView rvBatches, LinearLayout searchButton,
                               SearchView searchView, TextView tvBatchCount, TextView tvNoBatchText,
                               TextView tvNoBatchTextSubTitle, TextView tvSearch, TextView tvSortType) {
        this.rootView = rootView;
        this.layoutSearchContainer = layoutSearchContainer;
        this.llNoBatches = llNoBatches;
        this.llSortType = llSortType;
        this.rvBatches = rvBatches;
        this.searchButton = searchButton;
        this.searchView = searchView;
        this.tvBatchCount = tvBatchCount;
        this.tvNoBatchText = tvNoBatchText;
        this.tvNoBatchTextSubTitle = tvNoBatchTextSubTitle;
        this.tvSearch = tvSearch;
        this.tvSortType = tvSortType;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutBatchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Same contract as the other bindings: the inflater never attaches, parent only lends layout
     * parameters, and a true attachToParent needs a non-null parent.
     */
    public static LayoutBatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_batch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutBatchBinding bind(View rootView) {
        // Casting rootView to LinearLayout means the top element, or the view
        // ActivityAllBatchesBinding finds under layout_batch, must be a LinearLayout.
        return new LayoutBatchBinding((LinearLayout) rootView,
                ActivityBatchDetailsBinding.required(rootView, R.id.layout_search_container, LinearLayout.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.ll_no_batches, LinearLayout.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.ll_sort_type, LinearLayout.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.rv_batches, RecyclerView.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.search_button, LinearLayout.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.search_view, SearchView.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.tv_batch_count, TextView.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.tv_no_batch_text, TextView.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.tv_no_batch_text_sub_title, TextView.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.tv_search, TextView.class),
                ActivityBatchDetailsBinding.required(rootView, R.id.tv_sort_type, TextView.class));
    }
}
