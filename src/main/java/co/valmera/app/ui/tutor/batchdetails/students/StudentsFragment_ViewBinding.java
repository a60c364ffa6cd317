/*
 * Connects the StudentsFragment view fields to views found under a root view, wires the two share
 * views' clicks to the fragment's share methods, and later clears all of it. The constructor looks
 * each id up as required, so a missing or wrongly typed view fails at bind time instead of later.
 * unbind nulls the fragment fields, removes both click listeners and may be called only once.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class StudentsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  public StudentsFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fragment fields are nulled.
   */
  public View shareWhatsappFLView;

  public View fabWPShareView;

  public StudentsFragment_ViewBinding(final StudentsFragment target, View source) {
    this.target = target;

    View view;
    target.search_layout = Utils.findRequiredView(source, R.id.search_layout, "field 'search_layout'");
    target.rv_students = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'rv_students'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_no_students = Utils.findRequiredViewAsType(source, R.id.ll_no_students, "field 'll_no_students'", LinearLayout.class);
    target.tv_empty_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    target.tvShareWp = Utils.findRequiredViewAsType(source, R.id.tv_share_wp, "field 'tvShareWp'", TextView.class);
    // A single lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.share_whatsapp_fl, "field 'shareWhatsappFL' and method 'setShareWhatsappFL'");
    target.shareWhatsappFL = Utils.castView(view, R.id.share_whatsapp_fl, "field 'shareWhatsappFL'", FrameLayout.class);
    shareWhatsappFLView = view;
    // The debouncing listener ignores a tap that comes right after another, so one burst of taps
    // shares only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setShareWhatsappFL();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_wp_share, "field 'fabWPShare' and method 'setFabWPShare'");
    target.fabWPShare = Utils.castView(view, R.id.fab_wp_share, "field 'fabWPShare'", FloatingActionButton.class);
    fabWPShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setFabWPShare();
      }
    });
  }

  @Override
  public void unbind() {
    StudentsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_layout = null;
    target.rv_students = null;
    target.progressBar = null;
    target.swipe_refresh_layout = null;
    target.ll_no_students = null;
    target.tv_empty_msg = null;
    target.tv_empty_sub_msg = null;
    target.tvShareWp = null;
    target.shareWhatsappFL = null;
    target.fabWPShare = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    shareWhatsappFLView.setOnClickListener(null);
    shareWhatsappFLView = null;
    fabWPShareView.setOnClickListener(null);
    fabWPShareView = null;
  }
}
