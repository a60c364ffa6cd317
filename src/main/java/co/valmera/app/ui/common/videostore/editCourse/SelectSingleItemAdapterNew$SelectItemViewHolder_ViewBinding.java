/*
 * Connects a row view to the fields of a SelectSingleItemAdapterNew.SelectItemViewHolder and
 * routes taps on the preview text to its onPreviewClicked. The holder's constructor runs it
 * through ButterKnife.bind. The name, selection and preview views are required, while the
 * assigned-flag text and its container may be missing from a layout and are then left null.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SelectSingleItemAdapterNew$SelectItemViewHolder_ViewBinding implements Unbinder {
  private SelectSingleItemAdapterNew.SelectItemViewHolder target;

  private View previewView;

  public SelectSingleItemAdapterNew$SelectItemViewHolder_ViewBinding(
      final SelectSingleItemAdapterNew.SelectItemViewHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
    View view;
    // tv_preview is both a field and a click target, so the view is found once, cast to TextView
    // for the field and kept as a plain View for the listener.
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tv_preview' and method 'onPreviewClicked'");
    target.tv_preview = Utils.castView(view, R.id.tv_preview, "field 'tv_preview'", TextView.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClicked();
      }
    });
    // These optional lookups return null instead of throwing, which is why the adapter checks both
    // fields before it uses them.
    target.tv_assign_flag = Utils.findOptionalViewAsType(source, R.id.tv_assign_flag, "field 'tv_assign_flag'", TextView.class);
    target.linearLayout = Utils.findOptionalViewAsType(source, R.id.ll_assignFlag, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectSingleItemAdapterNew.SelectItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.rl_selected = null;
    target.tv_preview = null;
    target.tv_assign_flag = null;
    target.linearLayout = null;

    previewView.setOnClickListener(null);
    previewView = null;
  }
}
