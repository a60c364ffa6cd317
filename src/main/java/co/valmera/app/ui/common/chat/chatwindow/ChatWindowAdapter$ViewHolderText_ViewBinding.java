/*
 * Wires a text chat row holder to its views. The constructor stores every left and right view on
 * the holder, including each side's meta block of image, title, description and url, and attaches
 * three listeners that call back into it. Long presses on either message text and taps on the
 * right message container are the only interactions bound here. The three view fields keep those
 * listener-bearing views so unbind can detach them after clearing the holder, and unbind may run
 * only once.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatWindowAdapter$ViewHolderText_ViewBinding implements Unbinder {
  /**
   * This is null after unbind; unbind checks it to reject a second call.
   */
  public ChatWindowAdapter.ViewHolderText target;

  /**
   * These are saved only so unbind can remove the listeners, since the holder's own references are
   * cleared first.
   */
  public View viewMessageLeft;

  public View viewMessageRight;

  public View viewMessageContainerRight;

  public ChatWindowAdapter$ViewHolderText_ViewBinding(final ChatWindowAdapter.ViewHolderText target,
      View source) {
    this.target = target;

    View view;
    // Every lookup here is required. A layout lacking any of these ids makes the constructor throw
    // with the quoted description before the later fields are set.
    target.message_layout_left = Utils.findRequiredViewAsType(source, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    target.sender_left = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'sender_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_left, "field 'message_left' and method 'onLeftMessageClicked'");
    target.message_left = Utils.castView(view, R.id.message_left, "field 'message_left'", TextView.class);
    viewMessageLeft = view;
    // The left message text responds only to a long press. Returning true marks the press as
    // handled, so no click fires after it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLeftMessageClicked();
        return true;
      }
    });
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // The six meta views per side are plain references with no listeners, so they need no saved
    // view field and are only nulled in unbind.
    target.rl_meta_layout_left = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_left, "field 'rl_meta_layout_left'", RelativeLayout.class);
    target.iv_meta_left = Utils.findRequiredViewAsType(source, R.id.iv_meta_left, "field 'iv_meta_left'", ImageView.class);
    target.ll_meta_text_left = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_left, "field 'll_meta_text_left'", LinearLayout.class);
    target.tv_meta_title_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_left, "field 'tv_meta_title_left'", TextView.class);
    target.tv_meta_description_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_left, "field 'tv_meta_description_left'", TextView.class);
    target.tv_meta_url_left = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_left, "field 'tv_meta_url_left'", TextView.class);
    target.message_layout_right = Utils.findRequiredViewAsType(source, R.id.message_layout_right, "field 'message_layout_right'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message_right, "field 'message_right' and method 'onRightMessageClicked'");
    target.message_right = Utils.castView(view, R.id.message_right, "field 'message_right'", TextView.class);
    viewMessageRight = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onRightMessageClicked();
        return true;
      }
    });
    target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    // On the right side a tap goes to the container and calls onMessageClicked, while a long press
    // on message_right calls onRightMessageClicked.
    view = Utils.findRequiredView(source, R.id.message_container_right, "field 'message_container_right' and method 'onMessageClicked'");
    target.message_container_right = Utils.castView(view, R.id.message_container_right, "field 'message_container_right'", LinearLayout.class);
    viewMessageContainerRight = view;
    // The listener is debounced: after one click, further clicks are ignored until it re-enables
    // itself on the main thread, so a double tap triggers onMessageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageClicked();
        return;
      }
    });
    target.rl_meta_layout_right = Utils.findRequiredViewAsType(source, R.id.rl_meta_layout_right, "field 'rl_meta_layout_right'", RelativeLayout.class);
    target.iv_meta_right = Utils.findRequiredViewAsType(source, R.id.iv_meta_right, "field 'iv_meta_right'", ImageView.class);
    target.ll_meta_text_right = Utils.findRequiredViewAsType(source, R.id.ll_meta_text_right, "field 'll_meta_text_right'", LinearLayout.class);
    target.tv_meta_title_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_title_right, "field 'tv_meta_title_right'", TextView.class);
    target.tv_meta_description_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_description_right, "field 'tv_meta_description_right'", TextView.class);
    target.tv_meta_url_right = Utils.findRequiredViewAsType(source, R.id.tv_meta_url_right, "field 'tv_meta_url_right'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderText target = this.target;
    // Throws on the second call, because the first call sets this.target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twenty-two holder fields so the holder keeps no references to this row's views.
    target.message_layout_left = null;
    target.sender_left = null;
    target.message_left = null;
    target.time_left = null;
    target.rl_meta_layout_left = null;
    target.iv_meta_left = null;
    target.ll_meta_text_left = null;
    target.tv_meta_title_left = null;
    target.tv_meta_description_left = null;
    target.tv_meta_url_left = null;
    target.message_layout_right = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_container_right = null;
    target.rl_meta_layout_right = null;
    target.iv_meta_right = null;
    target.ll_meta_text_right = null;
    target.tv_meta_title_right = null;
    target.tv_meta_description_right = null;
    target.tv_meta_url_right = null;
    target.date = null;

    // Detaches each listener with the setter it was attached with: long press for the two message
    // texts and click for the container. Then it drops the saved view.
    viewMessageLeft.setOnLongClickListener(null);
    viewMessageLeft = null;
    viewMessageRight.setOnLongClickListener(null);
    viewMessageRight = null;
    viewMessageContainerRight.setOnClickListener(null);
    viewMessageContainerRight = null;
  }
}
