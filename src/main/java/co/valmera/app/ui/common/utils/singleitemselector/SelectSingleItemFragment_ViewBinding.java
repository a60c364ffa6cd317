/*
 * Copies views from an inflated layout into the fields of a SelectSingleItemFragment, routes taps
 * on two views to its onDoneClicked and onSearchClicked methods, and undoes all of this in unbind.
 * Every lookup is required, so source must contain each listed id. After one unbind call the
 * fragment's view fields are null and the two tapped views no longer call back into it.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SelectSingleItemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the binding has already been cleared.
   */
  private SelectSingleItemFragment target;

  /**
   * Kept only so unbind can detach its listener, since the fragment has no field for the b_done
   * view.
   */
  private View doneView;

  private View searchLayoutView;

  public SelectSingleItemFragment_ViewBinding(final SelectSingleItemFragment target, View source) {
    this.target = target;

    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.tv_no_items = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
    target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
    target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
    target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
    View view;
    // The third argument is the text used in the error raised when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneView = view;
    // Debouncing drops a click that arrives right after another one, so a double tap does not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectSingleItemFragment target = this.target;
    // A second unbind call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_view = null;
    target.tv_search = null;
    target.rv_list = null;
    target.tv_no_items = null;
    target.ll_btn_done = null;
    target.llEzCreditLearnMore = null;
    target.tvEzCreditLearnMore = null;

    doneView.setOnClickListener(null);
    doneView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
