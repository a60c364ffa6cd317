/*
 * Connects PaymentStudentsFragment's view fields to views found by id in a root view, and routes
 * taps on the search row to onSearchClicked through a debouncing click listener. Each lookup is
 * required, with a description string used in the error raised when a view is missing or of the
 * wrong type. unbind reverses the constructor: it nulls every bound field and removes the click
 * listener, and it may run only once.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list;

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

public class PaymentStudentsFragment_ViewBinding implements Unbinder {
  public PaymentStudentsFragment target;

  /**
   * Kept so unbind can remove the click listener set on the search row.
   */
  public View layoutSearchView;

  public PaymentStudentsFragment_ViewBinding(final PaymentStudentsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    layoutSearchView = view;
    // Butter Knife's debouncing listener drops rapid repeat taps before calling onSearchClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rv_students = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'rv_students'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ll_no_students = Utils.findRequiredViewAsType(source, R.id.ll_no_students, "field 'll_no_students'", LinearLayout.class);
    target.ll_students_present = Utils.findRequiredViewAsType(source, R.id.ll_students_present, "field 'll_students_present'", LinearLayout.class);
    target.tv_filter_label = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_filter_label'", TextView.class);
    target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
  }

  @Override
  public void unbind() {
    PaymentStudentsFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.rv_students = null;
    target.progressBar = null;
    target.ll_no_students = null;
    target.ll_students_present = null;
    target.tv_filter_label = null;
    target.ll_filter = null;
    target.iv_filter = null;

    // Clearing the listener means the retained search row no longer calls into the fragment after
    // unbinding.
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
