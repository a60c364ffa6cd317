/*
 * ButterKnife view binding for DrawerChildrenFragment. The constructor finds the required
 * RecyclerView in the inflated view and stores it in the fragment's rv_list field. unbind clears
 * that field again.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class DrawerChildrenFragment_ViewBinding implements Unbinder {
  private DrawerChildrenFragment target;

  public DrawerChildrenFragment_ViewBinding(DrawerChildrenFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.rv_list is absent from the layout or is not a
    // RecyclerView.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DrawerChildrenFragment target = this.target;
    // unbind works only once. A second call throws, because the target was set to null by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
  }
}
