/*
 * Connects the activity's view fields to the views in its layout, wires the tap on the search row,
 * and undoes both on unbind. The constructor looks up each id in source, checks the view's type
 * and assigns it to the matching public field of target. A missing or mistyped view fails with the
 * quoted field description. unbind nulls every field and removes the click listener; a second call
 * throws.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeleteUserActivity_ViewBinding implements Unbinder {
  public DeleteUserActivity target;

  /**
   * Kept only so that unbind can remove the click listener it was given.
   */
  public View searchLayoutView;

  public DeleteUserActivity_ViewBinding(final DeleteUserActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    searchLayoutView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession,
    // then calls onSearchClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    target.tvUsersCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvUsersCount'", TextView.class);
    target.llDeleteUsers = Utils.findRequiredViewAsType(source, R.id.llDeleteUsers, "field 'llDeleteUsers'", LinearLayout.class);
    target.llFilters = Utils.findRequiredViewAsType(source, R.id.llFilters, "field 'llFilters'", LinearLayout.class);
    target.rv_users = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rv_users'", RecyclerView.class);
    target.tv_no_users = Utils.findRequiredViewAsType(source, R.id.tv_no_users, "field 'tv_no_users'", TextView.class);
  }

  @Override
  public void unbind() {
    DeleteUserActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.llHeader = null;
    target.tvUsersCount = null;
    target.llDeleteUsers = null;
    target.llFilters = null;
    target.rv_users = null;
    target.tv_no_users = null;

    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
