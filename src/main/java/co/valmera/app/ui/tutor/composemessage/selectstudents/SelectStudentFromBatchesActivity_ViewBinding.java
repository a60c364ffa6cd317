/*
 * Binds SelectStudentFromBatchesActivity's toolbar, recipients strip, recipients list and batch
 * name label from a root view. Clicks on the batch row go to onSelectBatchClicked through a
 * debounced listener. unbind clears these fields and the listener, and a second call throws
 * IllegalStateException.
 */
package co.valmera.app.ui.tutor.composemessage.selectstudents;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class SelectStudentFromBatchesActivity_ViewBinding implements Unbinder {
  public SelectStudentFromBatchesActivity target;

  /**
   * Held so unbind can remove the batch row's click listener.
   */
  public View viewLlBatchName;

  public SelectStudentFromBatchesActivity_ViewBinding(final SelectStudentFromBatchesActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_recipients = Utils.findRequiredViewAsType(source, R.id.ll_recipients, "field 'll_recipients'", LinearLayout.class);
    target.rv_recipients = Utils.findRequiredViewAsType(source, R.id.rv_recipients, "field 'rv_recipients'", RecyclerView.class);
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    // ll_batch_name has no field on the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.ll_batch_name, "method 'onSelectBatchClicked'");
    viewLlBatchName = view;
    // The debouncing listener filters out rapid repeated clicks, so a quick double tap opens the
    // batch picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBatchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectStudentFromBatchesActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_recipients = null;
    target.rv_recipients = null;
    target.tv_batch_name = null;

    viewLlBatchName.setOnClickListener(null);
    viewLlBatchName = null;
  }
}
