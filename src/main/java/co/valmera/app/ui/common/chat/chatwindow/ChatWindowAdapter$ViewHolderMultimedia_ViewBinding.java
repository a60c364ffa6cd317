/*
 * Wires a multimedia chat row holder to its views. The constructor looks up every left-side and
 * right-side view by id, stores each on the holder, and attaches click or long-press listeners
 * that call back into the holder. On each side, the inner width layout and the download icon lead
 * to the same download handler, and both doodle buttons share one handler. The nine view fields
 * keep the views that carry listeners. That lets unbind, which may be called only once, detach
 * those listeners after it has cleared every holder field.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatWindowAdapter$ViewHolderMultimedia_ViewBinding implements Unbinder {
  /**
   * This is the holder being populated. Unbind sets it to null, and that is how a repeated unbind
   * is detected.
   */
  public ChatWindowAdapter.ViewHolderMultimedia target;

  /**
   * These are raw references to the views that carry listeners. They are kept apart from the
   * holder's typed fields because unbind nulls those fields first.
   */
  public View viewMessageWidthChangeLayoutRightInner;

  public View viewImageViewDownloadRight;

  public View viewMessageWidthChangeLayoutLeftInner;

  public View viewImageViewDownloadLeft;

  public View viewFabDoodleRight;

  public View viewFabDoodleLeft;

  public View viewMessageRight;

  public View viewMessageLayoutResendClickRight;

  public View viewMessageLeft;

  public ChatWindowAdapter$ViewHolderMultimedia_ViewBinding(
      final ChatWindowAdapter.ViewHolderMultimedia target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing from source, so
    // the layout must contain both the left and the right variant of every view listed here.
    target.message_layout_left = Utils.findRequiredViewAsType(source, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    target.message_width_change_layout_left_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_left_outer, "field 'message_width_change_layout_left_outer'", LinearLayout.class);
    // A view that gets a listener is found as a plain View first and then cast for the holder, so
    // the same instance can be kept untyped in the matching view field.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner' and method 'onImageDownloadLeftClicked'");
    target.message_width_change_layout_left_inner = Utils.castView(view, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner'", RelativeLayout.class);
    viewMessageWidthChangeLayoutLeftInner = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap reaches onImageDownloadLeftClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.imageView_message_left = Utils.findRequiredViewAsType(source, R.id.imageView_message_left, "field 'imageView_message_left'", ImageView.class);
    target.progress_bar_left = Utils.findRequiredViewAsType(source, R.id.progress_bar_left, "field 'progress_bar_left'", ProgressBar.class);
    // The download icon is a second entry point to the same left download handler as the inner
    // layout above.
    view = Utils.findRequiredView(source, R.id.imageView_download_left, "field 'imageView_download_left' and method 'onImageDownloadLeftClicked'");
    target.imageView_download_left = Utils.castView(view, R.id.imageView_download_left, "field 'imageView_download_left'", ImageView.class);
    viewImageViewDownloadLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.sender_left = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'sender_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_left, "field 'message_left' and method 'onLeftMessageClicked'");
    target.message_left = Utils.castView(view, R.id.message_left, "field 'message_left'", TextView.class);
    viewMessageLeft = view;
    // The message text reacts to a long press, not a tap. Returning true consumes the press, so no
    // ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLeftMessageClicked();
        return true;
      }
    });
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // The left and right doodle buttons both call onDoodleOptionClicked, so the call itself does
    // not tell the holder which side was pressed.
    view = Utils.findRequiredView(source, R.id.fabDoodleLeft, "field 'fab_doodle_left' and method 'onDoodleOptionClicked'");
    target.fab_doodle_left = Utils.castView(view, R.id.fabDoodleLeft, "field 'fab_doodle_left'", FloatingActionButton.class);
    viewFabDoodleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoodleOptionClicked();
      }
    });
    target.message_layout_right = Utils.findRequiredViewAsType(source, R.id.message_layout_right, "field 'message_layout_right'", LinearLayout.class);
    target.message_width_change_layout_right_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_right_outer, "field 'message_width_change_layout_right_outer'", LinearLayout.class);
    // This mirrors the left side: the inner layout and the download icon both route to
    // onImageDownloadRightClicked.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner' and method 'onImageDownloadRightClicked'");
    target.message_width_change_layout_right_inner = Utils.castView(view, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner'", RelativeLayout.class);
    viewMessageWidthChangeLayoutRightInner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadRightClicked();
      }
    });
    target.imageView_message_right = Utils.findRequiredViewAsType(source, R.id.imageView_message_right, "field 'imageView_message_right'", ImageView.class);
    target.progress_bar_right = Utils.findRequiredViewAsType(source, R.id.progress_bar_right, "field 'progress_bar_right'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_download_right, "field 'imageView_download_right' and method 'onImageDownloadRightClicked'");
    target.imageView_download_right = Utils.castView(view, R.id.imageView_download_right, "field 'imageView_download_right'", ImageView.class);
    viewImageViewDownloadRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadRightClicked();
      }
    });
    // Like the left one, the right message text responds only to a long press and consumes it by
    // returning true.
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
    // textViewTapToResend only gets a reference. The tap action sits on
    // message_layout_resend_click_right, which calls onResendClicked.
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right' and method 'onResendClicked'");
    target.message_layout_resend_click_right = Utils.castView(view, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right'", LinearLayout.class);
    viewMessageLayoutResendClickRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabDoodleRight, "field 'fab_doodle_right' and method 'onDoodleOptionClicked'");
    target.fab_doodle_right = Utils.castView(view, R.id.fabDoodleRight, "field 'fab_doodle_right'", FloatingActionButton.class);
    viewFabDoodleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoodleOptionClicked();
      }
    });
    // date is bound last and has no listener, so it needs no entry among the saved view fields.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderMultimedia target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Holder fields are nulled in the same order they were bound, so the holder no longer holds
    // the row's views.
    target.message_layout_left = null;
    target.message_width_change_layout_left_outer = null;
    target.message_width_change_layout_left_inner = null;
    target.imageView_message_left = null;
    target.progress_bar_left = null;
    target.imageView_download_left = null;
    target.sender_left = null;
    target.message_left = null;
    target.time_left = null;
    target.fab_doodle_left = null;
    target.message_layout_right = null;
    target.message_width_change_layout_right_outer = null;
    target.message_width_change_layout_right_inner = null;
    target.imageView_message_right = null;
    target.progress_bar_right = null;
    target.imageView_download_right = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_layout_resend_click_right = null;
    target.fab_doodle_right = null;
    target.date = null;

    // Listeners are removed through the saved view fields because the holder fields were just
    // cleared. Long-press views are reset with setOnLongClickListener and the rest with
    // setOnClickListener, matching how each was attached.
    viewMessageWidthChangeLayoutLeftInner.setOnClickListener(null);
    viewMessageWidthChangeLayoutLeftInner = null;
    viewImageViewDownloadLeft.setOnClickListener(null);
    viewImageViewDownloadLeft = null;
    viewMessageLeft.setOnLongClickListener(null);
    viewMessageLeft = null;
    viewFabDoodleLeft.setOnClickListener(null);
    viewFabDoodleLeft = null;
    viewMessageWidthChangeLayoutRightInner.setOnClickListener(null);
    viewMessageWidthChangeLayoutRightInner = null;
    viewImageViewDownloadRight.setOnClickListener(null);
    viewImageViewDownloadRight = null;
    viewMessageRight.setOnLongClickListener(null);
    viewMessageRight = null;
    viewMessageLayoutResendClickRight.setOnClickListener(null);
    viewMessageLayoutResendClickRight = null;
    viewFabDoodleRight.setOnClickListener(null);
    viewFabDoodleRight = null;
  }
}
