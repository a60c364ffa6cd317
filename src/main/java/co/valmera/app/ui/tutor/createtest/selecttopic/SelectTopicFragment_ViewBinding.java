/*
 * Binds SelectTopicFragment's progress bar, tab layout and view pager, and wires the b_done view
 * to onDoneClicked, through ButterKnife's Unbinder contract. Every lookup is required, so a
 * missing id fails while binding.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectTopicFragment_ViewBinding implements Unbinder {
  public SelectTopicFragment target;

  public View doneButton;

  public SelectTopicFragment_ViewBinding(final SelectTopicFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onDoneClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tab_layout = null;
    target.view_pager = null;

    // Removing the click listener stops the released view from calling back into the fragment
    // after unbind.
    doneButton.setOnClickListener(null);
    doneButton = null;
  }
}
