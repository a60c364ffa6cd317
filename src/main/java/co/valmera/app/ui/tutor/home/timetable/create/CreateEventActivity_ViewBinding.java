/*
 * Connects the create-event layout to CreateEventActivity. Each view field is looked up in the
 * source view and cast to its type. The time label, batch label and done button get debounced
 * click listeners that call the matching activity handlers. unbind undoes this by nulling the
 * activity's view fields and detaching the listeners, and it may run only once.
 */
package co.valmera.app.ui.tutor.home.timetable.create;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateEventActivity_ViewBinding implements Unbinder {
  public CreateEventActivity target;

  public View viewSelectTime;

  public View viewSelectBatch;

  public View viewDone;

  public CreateEventActivity_ViewBinding(final CreateEventActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the id, and the description string names the
    // field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.tv_select_time, "field 'tv_select_time' and method 'onSelectTimeClicked'");
    target.tv_select_time = Utils.castView(view, R.id.tv_select_time, "field 'tv_select_time'", TextView.class);
    // The view is kept here so unbind can remove its listener later.
    viewSelectTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTimeClicked();
      }
    });
    target.et_event_name = Utils.findRequiredViewAsType(source, R.id.et_event_name, "field 'et_event_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_batch, "field 'tv_select_batch' and method 'onSelectBatchClicked'");
    target.tv_select_batch = Utils.castView(view, R.id.tv_select_batch, "field 'tv_select_batch'", TextView.class);
    viewSelectBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBatchClicked();
      }
    });
    target.cb_send_sms_event = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_event, "field 'cb_send_sms_event'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    // The done button has no field on the activity, so this reference is the only handle unbind
    // has for clearing its listener.
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateEventActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_select_time = null;
    target.et_event_name = null;
    target.tv_select_batch = null;
    target.cb_send_sms_event = null;

    viewSelectTime.setOnClickListener(null);
    viewSelectTime = null;
    viewSelectBatch.setOnClickListener(null);
    viewSelectBatch = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
