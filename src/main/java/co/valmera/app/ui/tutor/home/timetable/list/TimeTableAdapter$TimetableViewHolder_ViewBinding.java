/*
 * Connects one timetable row layout to a TimetableViewHolder. Eight views are looked up and stored
 * on the holder. The options icon is also stored and given a debounced listener that calls
 * onOptionsClicked. unbind nulls all those fields, removes the listener, and throws if it is
 * called a second time.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TimeTableAdapter$TimetableViewHolder_ViewBinding implements Unbinder {
  public TimeTableAdapter.TimetableViewHolder target;

  public View viewOptions;

  public TimeTableAdapter$TimetableViewHolder_ViewBinding(final TimeTableAdapter.TimetableViewHolder target,
      View source) {
    this.target = target;

    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_detail1 = Utils.findRequiredViewAsType(source, R.id.tv_detail1, "field 'tv_detail1'", TextView.class);
    target.tv_faculty = Utils.findRequiredViewAsType(source, R.id.tv_faculty, "field 'tv_faculty'", TextView.class);
    target.tv_event_time = Utils.findRequiredViewAsType(source, R.id.tv_event_time, "field 'tv_event_time'", TextView.class);
    target.tv_time_left_event = Utils.findRequiredViewAsType(source, R.id.tv_time_left_event, "field 'tv_time_left_event'", TextView.class);
    target.tv_event_type = Utils.findRequiredViewAsType(source, R.id.tv_event_type, "field 'tv_event_type'", TextView.class);
    // ll_delete and common_layout_footer are plain View fields, so no typed lookup or cast is
    // needed for them.
    target.ll_delete = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_options, "field 'iv_options' and method 'onOptionsClicked'");
    target.iv_options = view;
    viewOptions = view;
    // ButterKnife's debouncing listener ignores repeat clicks that arrive in quick succession, so
    // one tap on the icon reaches onOptionsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimeTableAdapter.TimetableViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated unbind hits the exception above
    // instead of running again.
    this.target = null;

    target.tv_batch_name = null;
    target.tv_detail1 = null;
    target.tv_faculty = null;
    target.tv_event_time = null;
    target.tv_time_left_event = null;
    target.tv_event_type = null;
    target.ll_delete = null;
    target.common_layout_footer = null;
    target.iv_options = null;

    viewOptions.setOnClickListener(null);
    viewOptions = null;
  }
}
