/*
 * Binds and clears the month label and selection view of one month row. The constructor finds both
 * views by ID and throws when either is missing. unbind nulls them and fails if it is called a
 * second time.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class VerticalMonthListAdapter$VerticalDateViewHolder_ViewBinding implements Unbinder {
    public VerticalMonthListAdapter$VerticalDateViewHolder target;

    public VerticalMonthListAdapter$VerticalDateViewHolder_ViewBinding(
            VerticalMonthListAdapter$VerticalDateViewHolder target, View source) {
        this.target = target;

        target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
        // The untyped lookup is enough here because the field is a plain View, so there is no
        // class to check.
        target.view_selection = Utils.findRequiredView(source, R.id.view_selection, "field 'view_selection'");
    }

    @Override
    public void unbind() {
        VerticalMonthListAdapter$VerticalDateViewHolder target = this.target;
        // The first unbind sets target to null, so any later call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_month = null;
        target.view_selection = null;
    }
}
