/*
 * Connects ResourcesFragment's view fields to views in its inflated layout and wires the search
 * icon's tap to onSearchClicked. The constructor runs with the inflated tree as source and fills
 * every field before returning. unbind undoes both when the view tree is going away, and it may
 * run only once per binding.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

/** ButterKnife's binding of ResourcesFragment's @BindView fields and @OnClick methods, as its processor writes it. */
public class ResourcesFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind, which uses it as the flag that rejects a second call.
     */
    public ResourcesFragment target;
    /**
     * Kept so unbind can remove the click listener, which holds a reference to target.
     */
    public View view_iv_search;

    public ResourcesFragment_ViewBinding(final ResourcesFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws if the id is absent from source or the view is not of
        // the given class. The string names the field in that error.
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.rv_folders_list = Utils.findRequiredViewAsType(source, R.id.rv_folders_list, "field 'rv_folders_list'", RecyclerView.class);
        target.common_search_view = Utils.findRequiredViewAsType(source, R.id.common_search_view, "field 'common_search_view'", LinearLayout.class);
        target.layout_header = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layout_header'", LinearLayout.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.button_add_resource = Utils.findRequiredViewAsType(source, R.id.button_add_resource, "field 'button_add_resource'", Button.class);
        target.tv_header_text = Utils.findRequiredViewAsType(source, R.id.tv_header_text, "field 'tv_header_text'", TextView.class);
        target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        // Bound as a plain View, so the layout may use any view type for this id; ll_no_resources
        // below is bound the same way.
        target.layout_section = Utils.findRequiredViewAsType(source, R.id.layout_section, "field 'layout_section'", View.class);
        target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
        target.ll_sort_type = Utils.findRequiredViewAsType(source, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        target.ll_recycler_parent = Utils.findRequiredViewAsType(source, R.id.ll_recycler_parent, "field 'll_recycler_parent'", LinearLayout.class);
        target.ll_no_resources = Utils.findRequiredViewAsType(source, R.id.ll_no_resources, "field 'll_no_resources'", View.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
        // Looked up without a type, since the only call made on it is setOnClickListener.
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onSearchClicked'");
        view_iv_search = view;
        // ButterKnife's debouncing listener drops taps that arrive in quick succession, so a burst
        // of taps calls onSearchClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ResourcesFragment target = this.target;
        // A second unbind fails fast here, because the first one already set this.target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the old views be garbage-collected while the fragment instance
        // lives on. Any later use of them then fails as a null dereference instead of touching a
        // detached view.
        target.recycler_view = null;
        target.rv_folders_list = null;
        target.common_search_view = null;
        target.layout_header = null;
        target.ll_help_videos = null;
        target.swipe_refresh_layout = null;
        target.button_add_resource = null;
        target.tv_header_text = null;
        target.layout_search = null;
        target.tv_empty_sub_msg = null;
        target.search_view = null;
        target.layout_section = null;
        target.ll_filter = null;
        target.ll_sort_type = null;
        target.tv_filter = null;
        target.tv_sort_type = null;
        target.ll_recycler_parent = null;
        target.ll_no_resources = null;
        target.tv_search = null;
        target.tv_title = null;
        target.tv_heading = null;

        // Removing the listener drops the view's reference to the anonymous class, which captured
        // target.
        view_iv_search.setOnClickListener(null);
        view_iv_search = null;
    }
}
