/*
 * Connects one StructuresAdapter row to its holder by filling the holder's name, status and
 * credit-layout fields from the item view. It also attaches debouncing click listeners that
 * forward taps on the edit and delete icons to the holder's handlers. The two clickable views are
 * kept in fields so that unbind can remove their listeners. unbind works once and clears the
 * holder's fields.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.structures;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StructuresAdapter$ViewHolder_ViewBinding implements Unbinder {
    public StructuresAdapter.ViewHolder target;

    /**
     * Kept only so unbind can detach the listener set below.
     */
    public View editView;

    public View deleteView;

    public StructuresAdapter$ViewHolder_ViewBinding(final StructuresAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.tv_structure_name = Utils.findRequiredViewAsType(source, R.id.tv_structure_name, "field 'tv_structure_name'", TextView.class);
        target.tv_auto_structure_status = Utils.findRequiredViewAsType(source, R.id.tv_auto_structure_status, "field 'tv_auto_structure_status'", TextView.class);
        target.llEzCreditAvailable = Utils.findRequiredViewAsType(source, R.id.llEzCreditAvailable, "field 'llEzCreditAvailable'", LinearLayout.class);
        // The description string is what the failure message names if the row layout lacks this
        // id.
        view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onEditClicked'");
        editView = view;
        // The debouncing listener ignores rapid repeat taps, so one tap reaches onEditClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onDeleteClicked'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        StructuresAdapter.ViewHolder target = this.target;
        // The target is cleared immediately, so a repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_structure_name = null;
        target.tv_auto_structure_status = null;
        target.llEzCreditAvailable = null;

        // Removing the listeners drops their references to the holder captured in the anonymous
        // classes.
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
