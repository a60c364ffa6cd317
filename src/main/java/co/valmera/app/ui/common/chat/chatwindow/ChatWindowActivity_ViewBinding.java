/*
 * Binds ChatWindowActivity to its layout in the ButterKnife style. The constructor looks up each
 * view by resource id, casts it into the activity's field, and attaches debounced click handlers
 * for back, info, send, voice note and attachment. unbind() reverses this by clearing the target,
 * every bound field and the five click listeners, and it may run only once per binding. Every
 * lookup is required, so the constructor must run after the activity's layout is in the given view
 * tree.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires ChatWindowActivity fields and click handlers to the views in the layout. The view fields
 * are kept so that unbind() can detach their listeners.
 */
public class ChatWindowActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null target marks the binding as already released.
   */
  public ChatWindowActivity target;
  public View viewBackImage;
  public View viewInfo;
  public View viewSendChatMessage;
  public View viewSendVoiceNote;
  public View viewAttachment;

  /**
   * Each findRequiredView call throws if the id is absent from the tree, and the description
   * string names the field and method in that error. castView then checks that the view has the
   * expected type.
   */
  public ChatWindowActivity_ViewBinding(ChatWindowActivity chatWindowActivity, View view) {
    this.target = chatWindowActivity;
    View findViewById3 = Utils.findRequiredView(view, R.id.layoutBackImage, "field 'layoutBackImage' and method 'onBackClicked'");
    // The back layout both fills a field and gets a handler, so the raw view is also stored for
    // removing its listener later.
    chatWindowActivity.layoutBackImage = Utils.castView(findViewById3, R.id.layoutBackImage, "field 'layoutBackImage'", LinearLayout.class);
    this.viewBackImage = findViewById3;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so one
    // tap does not call onBackClicked twice.
    findViewById3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        chatWindowActivity.onBackClicked();
      }
    });
    // Views with no handler are found and cast in one step; no reference is kept here because they
    // need no listener cleanup.
    chatWindowActivity.imageViewProfile = Utils.findRequiredViewAsType(view, R.id.iv_user_image, "field 'imageViewProfile'", CircularImageView.class);
    chatWindowActivity.textViewChatsTitle = Utils.findRequiredViewAsType(view, R.id.textViewChatsTitle, "field 'textViewChatsTitle'", TextView.class);
    chatWindowActivity.textViewChatsSubTitle = Utils.findRequiredViewAsType(view, R.id.textViewChatsSubTitle, "field 'textViewChatsSubTitle'", TextView.class);
    chatWindowActivity.ivOnlineStatus = Utils.findRequiredViewAsType(view, R.id.iv_online_status, "field 'ivOnlineStatus'", ImageView.class);
    View findViewById = Utils.findRequiredView(view, R.id.imageViewInfo, "field 'imageViewInfo' and method 'onChatInfoClicked'");
    chatWindowActivity.imageViewInfo = Utils.castView(findViewById, R.id.imageViewInfo, "field 'imageViewInfo'", ImageView.class);
    this.viewInfo = findViewById;
    findViewById.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        chatWindowActivity.onChatInfoClicked();
      }
    });
    chatWindowActivity.swipeRefreshLayoutChatWindow = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayoutChatWindow, "field 'swipeRefreshLayoutChatWindow'", SwipeRefreshLayout.class);
    chatWindowActivity.recyclerViewMessagesChat = Utils.findRequiredViewAsType(view, R.id.recyclerViewMessagesChat, "field 'recyclerViewMessagesChat'", RecyclerView.class);
    chatWindowActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBarChat, "field 'progressBar'", ProgressBar.class);
    chatWindowActivity.textViewInternetBanner = Utils.findRequiredViewAsType(view, R.id.textViewInternetBanner, "field 'textViewInternetBanner'", TextView.class);
    chatWindowActivity.editTextChatWindow = Utils.findRequiredViewAsType(view, R.id.editTextChatWindow, "field 'editTextChatWindow'", EditText.class);
    chatWindowActivity.llMessageSend = Utils.findRequiredViewAsType(view, R.id.layoutMessageEditor, "field 'llMessageSend'", LinearLayout.class);
    View findViewById2 = Utils.findRequiredView(view, R.id.layoutSendChatMessage, "field 'layoutSendChatMessage' and method 'onSendMessageClicked'");
    chatWindowActivity.layoutSendChatMessage = Utils.castView(findViewById2, R.id.layoutSendChatMessage, "field 'layoutSendChatMessage'", LinearLayout.class);
    this.viewSendChatMessage = findViewById2;
    findViewById2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        chatWindowActivity.onSendMessageClicked();
      }
    });
    chatWindowActivity.ivSendMessage = Utils.findRequiredViewAsType(view, R.id.iv_send_message, "field 'ivSendMessage'", ImageView.class);
    chatWindowActivity.layoutRepliesToggler = Utils.findRequiredViewAsType(view, R.id.layoutRepliesToggler, "field 'layoutRepliesToggler'", LinearLayout.class);
    chatWindowActivity.ll_message_editor = Utils.findRequiredViewAsType(view, R.id.ll_message_editor, "field 'll_message_editor'", LinearLayout.class);
    chatWindowActivity.rlNoMessages = Utils.findRequiredViewAsType(view, R.id.rl_no_messages, "field 'rlNoMessages'", RelativeLayout.class);
    chatWindowActivity.tvDisappearingGroupExpiresAtText = Utils.findRequiredViewAsType(view, R.id.tvDisappearingGroupExpiresAtText, "field 'tvDisappearingGroupExpiresAtText'", TextView.class);
    chatWindowActivity.llContent = Utils.findRequiredViewAsType(view, R.id.llContent, "field 'llContent'", LinearLayout.class);
    chatWindowActivity.llHeaderContainer = Utils.findRequiredViewAsType(view, R.id.llHeaderContainer, "field 'llHeaderContainer'", LinearLayout.class);
    // The voice note and attachment views back no field, only a handler, so each view is kept just
    // so unbind() can remove its listener.
    View findViewById4 = Utils.findRequiredView(view, R.id.layoutSendVoiceNote, "method 'recordAndSendAudio'");
    this.viewSendVoiceNote = findViewById4;
    findViewById4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        chatWindowActivity.recordAndSendAudio();
      }
    });
    View findViewById5 = Utils.findRequiredView(view, R.id.layoutAttachment, "method 'onAttachClicked'");
    this.viewAttachment = findViewById5;
    findViewById5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        chatWindowActivity.onAttachClicked();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. The target is nulled first, then every activity
   * field, and last each kept view loses its listener.
   */
  @Override // butterknife.Unbinder
  public void unbind() {
    ChatWindowActivity chatWindowActivity = this.target;
    if (chatWindowActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    chatWindowActivity.layoutBackImage = null;
    chatWindowActivity.imageViewProfile = null;
    chatWindowActivity.textViewChatsTitle = null;
    chatWindowActivity.textViewChatsSubTitle = null;
    chatWindowActivity.ivOnlineStatus = null;
    chatWindowActivity.imageViewInfo = null;
    chatWindowActivity.swipeRefreshLayoutChatWindow = null;
    chatWindowActivity.recyclerViewMessagesChat = null;
    chatWindowActivity.progressBar = null;
    chatWindowActivity.textViewInternetBanner = null;
    chatWindowActivity.editTextChatWindow = null;
    chatWindowActivity.llMessageSend = null;
    chatWindowActivity.layoutSendChatMessage = null;
    chatWindowActivity.ivSendMessage = null;
    chatWindowActivity.layoutRepliesToggler = null;
    chatWindowActivity.ll_message_editor = null;
    chatWindowActivity.rlNoMessages = null;
    chatWindowActivity.tvDisappearingGroupExpiresAtText = null;
    chatWindowActivity.llContent = null;
    chatWindowActivity.llHeaderContainer = null;
    // Removing the listeners drops the anonymous handlers, which captured the activity in the
    // constructor, so a later click cannot reach it.
    this.viewBackImage.setOnClickListener(null);
    this.viewBackImage = null;
    this.viewInfo.setOnClickListener(null);
    this.viewInfo = null;
    this.viewSendChatMessage.setOnClickListener(null);
    this.viewSendChatMessage = null;
    this.viewSendVoiceNote.setOnClickListener(null);
    this.viewSendVoiceNote = null;
    this.viewAttachment.setOnClickListener(null);
    this.viewAttachment = null;
  }
}
