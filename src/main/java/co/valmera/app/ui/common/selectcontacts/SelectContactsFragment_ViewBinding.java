/*
 * Binds SelectContactsFragment's views to its fields and wires its two click handlers. The
 * constructor looks up each required view in the given root, assigns it to the fragment's field,
 * and routes clicks on the done button and the search layout to onDoneClicked and onSearchClicked.
 * unbind reverses this once, clearing the fragment's fields and both listeners, and throws if it
 * is called again.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SelectContactsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment that unbind must clear; unbind sets it to null, and that null is what
     * marks the bindings as cleared.
     */
    public SelectContactsFragment target;
    /**
     * Keeps the raw clickable views so unbind can still detach their listeners after the
     * fragment's own fields are set to null.
     */
    public View viewFabDone;
    public View viewLayoutSearch;

    public SelectContactsFragment_ViewBinding(final SelectContactsFragment selectContactsFragment, View view) {
        this.target = selectContactsFragment;
        selectContactsFragment.search_view = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'search_view'", SearchView.class);
        selectContactsFragment.tv_search = Utils.findRequiredViewAsType(view, R.id.tv_search, "field 'tv_search'", TextView.class);
        selectContactsFragment.rv_contacts = Utils.findRequiredViewAsType(view, R.id.rv_contacts, "field 'rv_contacts'", RecyclerView.class);
        selectContactsFragment.tv_no_contacts = Utils.findRequiredViewAsType(view, R.id.tv_no_contacts, "field 'tv_no_contacts'", TextView.class);
        selectContactsFragment.progress_bar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
        // The done button is found once as a plain View and then cast, so the same instance serves
        // as both the field and the click source; if the id is missing, the lookup throws and the
        // description string names the field and method in the message.
        View fabDone = Utils.findRequiredView(view, R.id.fab_done, "field 'fab_done' and method 'onDoneClicked'");
        selectContactsFragment.fab_done = Utils.castView(fabDone, R.id.fab_done, "field 'fab_done'", FloatingActionButton.class);
        this.viewFabDone = fabDone;
        // ButterKnife's debouncing listener ignores a click that comes before the previous
        // debounced click has been released on the main thread, so a quick double tap calls
        // onDoneClicked once.
        fabDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                selectContactsFragment.onDoneClicked();
            }
        });
        // layout_search has no field on the fragment; it is looked up only to attach the search
        // click handler.
        View layoutSearch = Utils.findRequiredView(view, R.id.layout_search, "method 'onSearchClicked'");
        this.viewLayoutSearch = layoutSearch;
        layoutSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                selectContactsFragment.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectContactsFragment selectContactsFragment = this.target;
        // A null target means unbind already ran, so control falls through to the exception.
        if (selectContactsFragment != null) {
            this.target = null;
            selectContactsFragment.search_view = null;
            selectContactsFragment.tv_search = null;
            selectContactsFragment.rv_contacts = null;
            selectContactsFragment.tv_no_contacts = null;
            selectContactsFragment.progress_bar = null;
            selectContactsFragment.fab_done = null;
            this.viewFabDone.setOnClickListener(null);
            this.viewFabDone = null;
            this.viewLayoutSearch.setOnClickListener(null);
            this.viewLayoutSearch = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
