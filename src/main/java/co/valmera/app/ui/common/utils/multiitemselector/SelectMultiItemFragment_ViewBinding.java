/*
 * Binds the fragment's view fields and its two click handlers to views in the inflated layout, and
 * undoes all of it in unbind. The constructor looks up each required view by id and assigns it to
 * the target. unbind nulls those fields and detaches the listeners, so the views stop referencing
 * the fragment.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SelectMultiItemFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which uses it to detect a second call.
     */
    public SelectMultiItemFragment target;

    public View doneButtonView;
    public View searchLayoutView;

    @UiThread
    public SelectMultiItemFragment_ViewBinding(SelectMultiItemFragment target, View view) {
        this.target = target;
        target.search_view = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(view, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.rv_list = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
        target.tv_no_items = Utils.findRequiredViewAsType(view, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
        // Looked up once and kept in doneButtonView so unbind can remove its listener; the
        // description string names both the field and the method for the error raised when the id
        // is missing from the layout.
        View doneButton = Utils.findRequiredView(view, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
        target.b_done = Utils.castView(doneButton, R.id.b_done, "field 'b_done'", Button.class);
        this.doneButtonView = doneButton;
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
        // been handled, so a rapid double tap calls onDoneClicked once.
        doneButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
        target.ll_btn_done = Utils.findRequiredViewAsType(view, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        target.text_info = Utils.findRequiredViewAsType(view, R.id.text_info, "field 'text_info'", TextView.class);
        // Only the click handler is bound here; the layout view itself is not stored on the
        // fragment.
        this.searchLayoutView = Utils.findRequiredView(view, R.id.layout_search, "method 'onSearchClicked'");
        this.searchLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectMultiItemFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.search_view = null;
        target.tv_search = null;
        target.rv_list = null;
        target.tv_no_items = null;
        target.b_done = null;
        target.ll_btn_done = null;
        target.text_info = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer keep it reachable.
        this.doneButtonView.setOnClickListener(null);
        this.doneButtonView = null;

        this.searchLayoutView.setOnClickListener(null);
        this.searchLayoutView = null;
    }

}
