/*
 * Connects a DaysViewHolder to its row views: it looks up the required views into the holder's
 * fields and wires debounced click listeners on the start-time, end-time and remove views to the
 * holder's matching methods. The three clickable views are also kept in this binding so that
 * unbind can detach their listeners after nulling the holder's fields. unbind may run once; a
 * second call throws.
 */
package co.valmera.app.ui.tutor.createclass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DaysAdapter$DaysViewHolder_ViewBinding implements Unbinder {
  public DaysAdapter.DaysViewHolder target;

  /**
   * Kept only so unbind can clear the listener; the holder has its own field for this view.
   */
  public View endTimeView;

  public View startTimeView;

  public View removeDayView;

  public DaysAdapter$DaysViewHolder_ViewBinding(final DaysAdapter.DaysViewHolder target, View source) {
    this.target = target;

    View view;
    target.tv_day_name = Utils.findRequiredViewAsType(source, R.id.tv_day_name, "field 'tv_day_name'", TextView.class);
    target.ll_no_class = Utils.findRequiredViewAsType(source, R.id.ll_no_class, "field 'll_no_class'", LinearLayout.class);
    target.rl_day_timing = Utils.findRequiredViewAsType(source, R.id.rl_day_timing, "field 'rl_day_timing'", RelativeLayout.class);
    // This view is both a bound field and a click target, so it is looked up once, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.rl_day_from, "field 'rl_day_from' and method 'onStartTimingClicked'");
    target.rl_day_from = Utils.castView(view, R.id.rl_day_from, "field 'rl_day_from'", RelativeLayout.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartTimingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_day_to, "field 'rl_day_to' and method 'onEndTimingClicked'");
    target.rl_day_to = Utils.castView(view, R.id.rl_day_to, "field 'rl_day_to'", RelativeLayout.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndTimingClicked();
      }
    });
    target.tv_day_from_time = Utils.findRequiredViewAsType(source, R.id.tv_day_from_time, "field 'tv_day_from_time'", TextView.class);
    target.tv_day_to_time = Utils.findRequiredViewAsType(source, R.id.tv_day_to_time, "field 'tv_day_to_time'", TextView.class);
    // The remove view is only a click target; the holder has no field for it, so this binding
    // holds the sole reference.
    view = Utils.findRequiredView(source, R.id.tv_remove_day, "method 'removeDay'");
    removeDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeDay();
      }
    });
  }

  @Override
  public void unbind() {
    DaysAdapter.DaysViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_day_name = null;
    target.ll_no_class = null;
    target.rl_day_timing = null;
    target.rl_day_from = null;
    target.rl_day_to = null;
    target.tv_day_from_time = null;
    target.tv_day_to_time = null;

    // Dropping the listeners stops the row views from calling into a holder whose fields are now
    // null.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    removeDayView.setOnClickListener(null);
    removeDayView = null;
  }
}
