/*
 * Fills the fragment's view fields from a root view by resource id and routes clicks to its
 * handler methods, then undoes both in unbind. Date and filter each have two clickable views, the
 * text and its container, and both call the same method. The clicked views are kept in fields only
 * so unbind can remove their listeners.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TimeTableFragment_ViewBinding implements Unbinder {
  private TimeTableFragment target;

  /**
   * Click-source views are kept so unbind can remove their listeners; plain fields need no such
   * reference.
   */
  private View viewLlFilter;

  private View viewLayoutSearch;

  private View viewTvDate;

  private View viewLlDate;

  private View viewTvFilter;

  public TimeTableFragment_ViewBinding(final TimeTableFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time when an id is absent or has the wrong type, naming
    // the field in the message.
    target.rv_date_select = Utils.findRequiredViewAsType(source, R.id.rv_date_select, "field 'rv_date_select'", RecyclerView.class);
    target.rv_timetable = Utils.findRequiredViewAsType(source, R.id.rv_timetable, "field 'rv_timetable'", RecyclerView.class);
    // tv_date is both a field and a click source, so it is looked up once, cast for the field and
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onDateTextClicked'");
    target.tv_date = Utils.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    viewTvDate = view;
    // DebouncingOnClickListener passes clicks to doClick, so a quick double tap does not open two
    // pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDateTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
    target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    viewTvFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFilterClicked();
      }
    });
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.iv_date = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'iv_date'", ImageView.class);
    target.ll_no_timetable_items = Utils.findRequiredViewAsType(source, R.id.ll_no_timetable_items, "field 'll_no_timetable_items'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.svTimeTable = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'svTimeTable'", SearchView.class);
    target.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_container, "field 'llSearchLayout'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // layout_search is only a click source with no matching field, so the view is found but not
    // cast or stored on the target.
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    viewLayoutSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onFilterClicked'");
    viewLlFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_date, "method 'onDateTextClicked'");
    viewLlDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDateTextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimeTableFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_date_select = null;
    target.rv_timetable = null;
    target.tv_date = null;
    target.tv_filter = null;
    target.iv_filter = null;
    target.iv_date = null;
    target.ll_no_timetable_items = null;
    target.progressBar = null;
    target.svTimeTable = null;
    target.llSearchLayout = null;
    target.tvSearch = null;
    target.ll_help_videos = null;

    // Listeners are removed and the references dropped, so the bound views no longer call back
    // into the fragment.
    viewTvDate.setOnClickListener(null);
    viewTvDate = null;
    viewTvFilter.setOnClickListener(null);
    viewTvFilter = null;
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewLlFilter.setOnClickListener(null);
    viewLlFilter = null;
    viewLlDate.setOnClickListener(null);
    viewLlDate = null;
  }
}
