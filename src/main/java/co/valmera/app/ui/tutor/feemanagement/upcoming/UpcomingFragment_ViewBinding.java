/*
 * Binds an UpcomingFragment to its layout with Butter Knife, in the same shape as the unpaid
 * screen. Views found by id go into the fragment's fields. Taps on the filter text and the search
 * bar reach onFilterClicked and onSearchClicked through debounced listeners. unbind reverses this
 * once, and calling it again throws.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class UpcomingFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, which uses null to detect a repeat call.
     */
    public UpcomingFragment target;

    /**
     * Holds the filter view so its listener can still be removed after the fragment's tv_filter is
     * nulled.
     */
    public View viewFilter;

    public View viewSearch;

    public UpcomingFragment_ViewBinding(final UpcomingFragment target, View source) {
        this.target = target;

        target.tv_total_label = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tv_total_label'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        // Fetched once as a View and then cast, so the typed field and the click target are one
        // instance; castView throws if it is not a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
        target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        viewFilter = view;
        // The anonymous listener captures target, which is why unbind must clear it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClicked();
            }
        });
        target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
        // recyclerUpcoming reads rv_unpaid_upcoming, an id shared with the unpaid list.
        target.recyclerUpcoming = Utils.findRequiredViewAsType(source, R.id.rv_unpaid_upcoming, "field 'recyclerUpcoming'", RecyclerView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view2, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        viewSearch = view2;
        // Search taps are debounced the same way as filter taps: one handled tap blocks further
        // ones until the posted re-enable runs.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        // No type check here, since these two are bound as View.
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        target.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
    }

    @Override
    public void unbind() {
        UpcomingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_total_label = null;
        target.tv_total_amount = null;
        target.tv_filter = null;
        target.tv_no_transactions = null;
        target.recyclerUpcoming = null;
        target.nestedScrollView = null;
        target.swipe_refresh_layout = null;
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.searchLayout = null;
        target.llHeader = null;

        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}
