/*
 * Connects a StudyMaterialFragment to the views inside a given root view, following ButterKnife's
 * Unbinder contract. The constructor looks up each required view by id, casts it to the field's
 * type and stores it on the fragment. For five clickable views it also installs a debounced click
 * listener that calls a fragment method, and keeps that view in a field of this class. unbind may
 * run once after construction: it nulls every fragment field set here and detaches the five
 * listeners, and a second call throws IllegalStateException.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class StudyMaterialFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields receive the views. unbind sets this to null, and that null is how a
     * repeated unbind is detected.
     */
    public StudyMaterialFragment target;

    /**
     * Views that received click listeners, kept here so unbind can still remove those listeners
     * after the fragment's own fields have been nulled.
     */
    public View addFolderView;
    public View sortTypeView;
    public View filterView;
    public View searchLayoutView;
    public View addStudyMaterialView;

    public StudyMaterialFragment_ViewBinding(final StudyMaterialFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted text names the field in that error message.
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        // The view is first found as a plain View so that one reference can be cast into the
        // fragment field and also kept in searchLayoutView for later listener removal.
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        searchLayoutView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself
        // on the next main-thread pass, so a quick double tap calls onSearchClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.layout_header = Utils.findRequiredView(source, R.id.layout_header, "field 'layout_header'");
        view = Utils.findRequiredView(source, R.id.btn_add_folder, "field 'btn_add_folder' and method 'onAddFolderClicked'");
        target.btn_add_folder = Utils.castView(view, R.id.btn_add_folder, "field 'btn_add_folder'", Button.class);
        addFolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFolderClicked();
            }
        });
        target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortClicked'");
        // ll_sort_type and ll_filter are plain View fields on the fragment, so they are assigned
        // without a cast.
        target.ll_sort_type = view;
        sortTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSortClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onFilterClick'");
        target.ll_filter = view;
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick();
            }
        });
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        target.rv_study_material = Utils.findRequiredViewAsType(source, R.id.rv_study_material, "field 'rv_study_material'", RecyclerView.class);
        target.ll_study_material = Utils.findRequiredView(source, R.id.ll_study_material, "field 'll_study_material'");
        target.ll_no_study_material = Utils.findRequiredView(source, R.id.ll_no_study_material, "field 'll_no_study_material'");
        target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // This button calls onAddFolderClicked, the same handler as btn_add_folder, so tapping
        // either button runs identical fragment code.
        view = Utils.findRequiredView(source, R.id.btn_add_study_material, "field 'btn_add_study_material' and method 'onAddFolderClicked'");
        target.btn_add_study_material = Utils.castView(view, R.id.btn_add_study_material, "field 'btn_add_study_material'", Button.class);
        addStudyMaterialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFolderClicked();
            }
        });
        target.tv_no_results = Utils.findRequiredViewAsType(source, R.id.tv_no_results, "field 'tv_no_results'", TextView.class);
        target.rv_external_link = Utils.findRequiredView(source, R.id.rv_external_link, "field 'rv_external_link'");
        target.tv_external_link = Utils.findRequiredViewAsType(source, R.id.tv_external_link, "field 'tv_external_link'", TextView.class);
        // The owner and name text views are looked up by the ids tv_folder_owner and
        // tv_folder_name, not by ids that match the field names.
        target.tv_external_link_owner = Utils.findRequiredViewAsType(source, R.id.tv_folder_owner, "field 'tv_external_link_owner'", TextView.class);
        target.tv_external_link_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_external_link_name'", TextView.class);
        target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
        target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    }

    @Override
    public void unbind() {
        StudyMaterialFragment target = this.target;
        // A null target means unbind already ran. Throwing here stops the listener fields below,
        // which are already null by then, from being dereferenced.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each fragment field leaves the fragment holding no views from this layout.
        target.swipe_refresh_layout = null;
        target.nestedScrollView = null;
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.layout_header = null;
        target.btn_add_folder = null;
        target.tv_heading = null;
        target.ll_sort_type = null;
        target.ll_filter = null;
        target.tv_sort_type = null;
        target.rv_study_material = null;
        target.ll_study_material = null;
        target.ll_no_study_material = null;
        target.tv_empty_sub_msg = null;
        target.tv_title = null;
        target.btn_add_study_material = null;
        target.tv_no_results = null;
        target.rv_external_link = null;
        target.tv_external_link = null;
        target.tv_external_link_owner = null;
        target.tv_external_link_name = null;
        target.iv_options = null;
        target.tv_filter = null;
        target.iv_filter = null;

        // Removing each listener cuts the link from the view back to its anonymous listener, which
        // holds the fragment as target.
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
        addFolderView.setOnClickListener(null);
        addFolderView = null;
        sortTypeView.setOnClickListener(null);
        sortTypeView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        addStudyMaterialView.setOnClickListener(null);
        addStudyMaterialView = null;
    }
}
