/*
 * Wires a CreateMessageActivity's view fields and input handlers to the views inside a given root
 * view, and undoes that wiring on request. The constructor looks up each view by resource id,
 * casts it to the field's type and stores it on the target. For the four views that carry a
 * handler, it also keeps a reference in this object so unbind can detach the listeners later.
 * unbind can run once: it drops the target, nulls every field it set on the activity, then removes
 * each stored listener, and a second call throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class CreateMessageActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public CreateMessageActivity target;

  /**
   * Message box view, kept so its touch listener can be removed in unbind.
   */
  public View viewEtMessage;

  public View viewIvAddRecipient;

  public View viewLlAttach;

  public View viewRlRecyclerParent;

  /**
   * Suppresses the lint warning about attaching a touch listener without the view overriding
   * performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public CreateMessageActivity_ViewBinding(final CreateMessageActivity target, View source) {
    this.target = target;

    // Reused holder for each view that needs both a field on the activity and a listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is of another
    // type; the quoted text names the field in that error.
    target.nested_scroll_view = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
    target.rl_recipients = Utils.findRequiredViewAsType(source, R.id.rl_recipients, "field 'rl_recipients'", RelativeLayout.class);
    target.rv_recipients = Utils.findRequiredViewAsType(source, R.id.rv_recipients, "field 'rv_recipients'", RecyclerView.class);
    target.tv_type_msg = Utils.findRequiredViewAsType(source, R.id.tv_type_msg, "field 'tv_type_msg'", TextView.class);
    // The view is looked up once and cast separately, so the same object fills the field and gets
    // the touch listener.
    view = Utils.findRequiredView(source, R.id.et_message, "field 'et_message' and method 'onEditMessageTouched'");
    target.et_message = Utils.castView(view, R.id.et_message, "field 'et_message'", EditText.class);
    viewEtMessage = view;
    // Touch events on the message box are forwarded to the activity, and its boolean result tells
    // the framework whether the event was consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onEditMessageTouched(v, event);
      }
    });
    target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_attachments_photos, "field 'rv_attachments_photos'", RecyclerView.class);
    target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_attachments_docs, "field 'rv_attachments_docs'", RecyclerView.class);
    target.rv_attachments_audio = Utils.findRequiredViewAsType(source, R.id.rv_attachments_audio, "field 'rv_attachments_audio'", RecyclerView.class);
    target.rv_attachments_prefilled = Utils.findRequiredViewAsType(source, R.id.rv_attachments_prefilled, "field 'rv_attachments_prefilled'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_recipient, "field 'iv_add_recipient' and method 'onAddRecipientsClicked'");
    target.iv_add_recipient = Utils.castView(view, R.id.iv_add_recipient, "field 'iv_add_recipient'", ImageView.class);
    viewIvAddRecipient = view;
    // The debouncing listener filters out rapid repeated clicks, so a quick double tap reaches
    // onAddRecipientsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddRecipientsClicked();
      }
    });
    target.cb_send_sms = Utils.findRequiredViewAsType(source, R.id.cb_send_sms, "field 'cb_send_sms'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_attach, "field 'll_attach' and method 'onAttachClicked'");
    // Assigned without a cast, so the activity's field takes the plain View.
    target.ll_attach = view;
    viewLlAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachClicked();
      }
    });
    // ll_sms_progress is likewise bound as a plain View with no type check.
    target.ll_sms_progress = Utils.findRequiredView(source, R.id.ll_sms_progress, "field 'll_sms_progress'");
    target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", DonutProgress.class);
    target.tv_recipient_label = Utils.findRequiredViewAsType(source, R.id.tv_recipient_label, "field 'tv_recipient_label'", TextView.class);
    target.selected_text = Utils.findRequiredViewAsType(source, R.id.selected_text, "field 'selected_text'", TextView.class);
    target.card_recipients = Utils.findRequiredViewAsType(source, R.id.card_recipients, "field 'card_recipients'", CardView.class);
    // The field name and the resource id differ here: info_btn is bound from iv_info.
    target.info_btn = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'info_btn'", ImageView.class);
    // rl_recycler_parent has no field on the activity; it is looked up only so the click handler
    // can be attached.
    view = Utils.findRequiredView(source, R.id.rl_recycler_parent, "method 'onEmptySpaceClicked'");
    viewRlRecyclerParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptySpaceClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target has already been nulled.
    CreateMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nested_scroll_view = null;
    target.rl_recipients = null;
    target.rv_recipients = null;
    target.tv_type_msg = null;
    target.et_message = null;
    target.rv_attachments_photos = null;
    target.rv_attachments_docs = null;
    target.rv_attachments_audio = null;
    target.rv_attachments_prefilled = null;
    target.iv_add_recipient = null;
    target.cb_send_sms = null;
    target.ll_attach = null;
    target.ll_sms_progress = null;
    target.donut_progress = null;
    target.tv_recipient_label = null;
    target.selected_text = null;
    target.card_recipients = null;
    target.info_btn = null;

    // Removing the listeners stops the views from holding the anonymous classes, each of which
    // captures the activity.
    viewEtMessage.setOnTouchListener(null);
    viewEtMessage = null;
    viewIvAddRecipient.setOnClickListener(null);
    viewIvAddRecipient = null;
    viewLlAttach.setOnClickListener(null);
    viewLlAttach = null;
    viewRlRecyclerParent.setOnClickListener(null);
    viewRlRecyclerParent = null;
  }
}
