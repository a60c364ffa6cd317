/*
 * Binds a SelectedItemsViewHolder's remove icon and name label from an item view, and routes
 * clicks on the icon to onRemoveItemClicked through a debounced listener. unbind nulls both fields
 * and detaches the listener, and it throws if the bindings were already cleared.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SelectedItemsAdapter$SelectedItemsViewHolder_ViewBinding implements Unbinder {
  public SelectedItemsAdapter.SelectedItemsViewHolder target;

  /**
   * Held only so unbind can detach the click listener.
   */
  public View viewIvRemove;

  public SelectedItemsAdapter$SelectedItemsViewHolder_ViewBinding(final SelectedItemsAdapter.SelectedItemsViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws at bind time if the item layout has no iv_remove view.
    view = Utils.findRequiredView(source, R.id.iv_remove, "field 'iv_remove' and method 'onRemoveItemClicked'");
    target.iv_remove = Utils.castView(view, R.id.iv_remove, "field 'iv_remove'", ImageView.class);
    viewIvRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveItemClicked();
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectedItemsAdapter.SelectedItemsViewHolder target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_remove = null;
    target.tv_name = null;

    viewIvRemove.setOnClickListener(null);
    viewIvRemove = null;
  }
}
