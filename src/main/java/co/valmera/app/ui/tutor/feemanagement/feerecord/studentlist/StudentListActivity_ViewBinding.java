/*
 * Connects StudentListActivity's view fields to views in its layout by id, and routes clicks on
 * the select-all row and the search row to checkSelection and onSearchClicked. Each lookup is
 * required, so construction fails if an id is absent from the layout. unbind undoes everything by
 * nulling the fields and removing both listeners, and it may run only once.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class StudentListActivity_ViewBinding implements Unbinder {
  public StudentListActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  public View llSelectView;

  public View layoutSearchView;

  public StudentListActivity_ViewBinding(final StudentListActivity target, View source) {
    this.target = target;

    target.rv_list = Utils.findRequiredViewAsType(source,
        R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.tv_no_items = Utils.findRequiredViewAsType(source,
        R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source,
        R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.search_view = Utils.findRequiredViewAsType(source,
        R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source,
        R.id.tv_search, "field 'tv_search'", TextView.class);
    target.ll_sort_type = Utils.findRequiredViewAsType(source,
        R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
    target.tv_sort_type = Utils.findRequiredViewAsType(source,
        R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
    target.iv_sortType = Utils.findRequiredViewAsType(source,
        R.id.iv_sortType, "field 'iv_sortType'", ImageView.class);
    target.ll_filter = Utils.findRequiredViewAsType(source,
        R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    target.tv_filter = Utils.findRequiredViewAsType(source,
        R.id.tv_filter, "field 'tv_filter'", TextView.class);
    View view;
    // ll_select is both a field and a click target, so one lookup serves both: it is cast for the
    // field and then given the listener.
    view = Utils.findRequiredView(source,
        R.id.ll_select, "field 'll_select' and method 'checkSelection'");
    target.ll_select = Utils.castView(view,
        R.id.ll_select, "field 'll_select'", LinearLayout.class);
    llSelectView = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the first one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkSelection();
      }
    });
    target.rl_selected = Utils.findRequiredViewAsType(source,
        R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    target.tv_select = Utils.findRequiredViewAsType(source,
        R.id.tv_select, "field 'tv_select'", TextView.class);
    view = Utils.findRequiredView(source,
        R.id.layout_search, "method 'onSearchClicked'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StudentListActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.tv_no_items = null;
    target.iv_filter = null;
    target.search_view = null;
    target.tv_search = null;
    target.ll_sort_type = null;
    target.tv_sort_type = null;
    target.iv_sortType = null;
    target.ll_filter = null;
    target.tv_filter = null;
    target.ll_select = null;
    target.rl_selected = null;
    target.tv_select = null;

    // Removing the listeners stops them from holding on to the activity after unbinding.
    llSelectView.setOnClickListener(null);
    llSelectView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
