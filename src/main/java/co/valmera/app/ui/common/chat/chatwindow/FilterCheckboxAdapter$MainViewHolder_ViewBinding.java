/*
 * Binds the name text, checkbox and root layout of a filter row holder by id, and nulls them again
 * on unbind.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class FilterCheckboxAdapter$MainViewHolder_ViewBinding implements Unbinder {
  public FilterCheckboxAdapter.MainViewHolder target;

  public FilterCheckboxAdapter$MainViewHolder_ViewBinding(FilterCheckboxAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Every id is required, and a missing one throws here, before the holder's constructor goes on
    // to attach its click listener to root_ll.
    target.filterName = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterName'", TextView.class);
    target.filterCheckBox = Utils.findRequiredViewAsType(source, R.id.filter_checkbox, "field 'filterCheckBox'", CheckBox.class);
    target.root_ll = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'root_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterCheckboxAdapter.MainViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterName = null;
    target.filterCheckBox = null;
    target.root_ll = null;
  }
}
