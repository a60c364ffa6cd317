/*
 * ButterKnife view binding for one drawer option row. The constructor looks up the icon, label,
 * badge count text and badge container in the row view and assigns them to the view holder's
 * fields. DrawerOptionsViewHolder triggers this binding from its constructor.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class DrawerOptionsAdapter$DrawerOptionsViewHolder_ViewBinding implements Unbinder {
  private DrawerOptionsAdapter.DrawerOptionsViewHolder target;

  public DrawerOptionsAdapter$DrawerOptionsViewHolder_ViewBinding(
      DrawerOptionsAdapter.DrawerOptionsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from item_drawer or has a different view type, so
    // the row layout must contain all four views.
    target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.rl_badge = Utils.findRequiredViewAsType(source, R.id.rl_badge, "field 'rl_badge'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DrawerOptionsAdapter.DrawerOptionsViewHolder target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_option = null;
    target.tv_option = null;
    target.tv_count = null;
    target.rl_badge = null;
  }
}
