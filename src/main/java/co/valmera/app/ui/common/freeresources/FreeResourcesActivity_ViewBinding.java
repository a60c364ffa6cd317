/*
 * ButterKnife view binding for FreeResourcesActivity. The constructor finds the tab layout, view
 * pager and toolbar in the content view and assigns them to the activity's fields. unbind clears
 * them and rejects a second call. The activity triggers this binding through ButterKnife.bind in
 * initPresenter.
 */
package co.valmera.app.ui.common.freeresources;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class FreeResourcesActivity_ViewBinding implements Unbinder {
  private FreeResourcesActivity target;

  public FreeResourcesActivity_ViewBinding(FreeResourcesActivity target, View source) {
    this.target = target;

    // The tab layout and pager use the ids of the payments layout that the activity inflates. Each
    // lookup throws if its view is missing or has the wrong type.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout_payments, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager_payments, "field 'view_pager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FreeResourcesActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.view_pager = null;
    target.toolbar = null;
  }
}
