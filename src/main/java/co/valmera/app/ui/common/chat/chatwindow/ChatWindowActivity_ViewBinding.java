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

import k.c.b;
import k.c.c;

/**
 * Wires ChatWindowActivity fields and click handlers to the views in the layout. The view fields
 * are kept so that a() can detach their listeners.
 */
public class ChatWindowActivity_ViewBinding implements Unbinder {
  public ChatWindowActivity target;
  public View viewBackImage;
  public View viewInfo;
  public View viewSendChatMessage;
  public View viewSendVoiceNote;
  public View viewAttachment;

  public ChatWindowActivity_ViewBinding(ChatWindowActivity chatWindowActivity, View view) {
    this.target = chatWindowActivity;
    // The c.a lookup is used for views that need a click handler. The c.c lookups below only
    // assign fields.
    View findViewById3 = c.a(view, R.id.layoutBackImage, "field 'layoutBackImage' and method 'onBackClicked'");
    chatWindowActivity.layoutBackImage = c.a(findViewById3, R.id.layoutBackImage, "field 'layoutBackImage'", LinearLayout.class);
    this.viewBackImage = findViewById3;
    findViewById3.setOnClickListener(new b() {
      @Override
      public void a(View view2) {
        chatWindowActivity.onBackClicked();
      }
    });
    chatWindowActivity.imageViewProfile = c.c(view, R.id.iv_user_image, "field 'imageViewProfile'", CircularImageView.class);
    chatWindowActivity.textViewChatsTitle = c.c(view, R.id.textViewChatsTitle, "field 'textViewChatsTitle'", TextView.class);
    chatWindowActivity.textViewChatsSubTitle = c.c(view, R.id.textViewChatsSubTitle, "field 'textViewChatsSubTitle'", TextView.class);
    chatWindowActivity.ivOnlineStatus = c.c(view, R.id.iv_online_status, "field 'ivOnlineStatus'", ImageView.class);
    View findViewById = c.a(view, R.id.imageViewInfo, "field 'imageViewInfo' and method 'onChatInfoClicked'");
    chatWindowActivity.imageViewInfo = c.a(findViewById, R.id.imageViewInfo, "field 'imageViewInfo'", ImageView.class);
    this.viewInfo = findViewById;
    findViewById.setOnClickListener(new b() {
      @Override
      public void a(View view2) {
        chatWindowActivity.onChatInfoClicked();
      }
    });
    chatWindowActivity.swipeRefreshLayoutChatWindow = c.c(view, R.id.swipeRefreshLayoutChatWindow, "field 'swipeRefreshLayoutChatWindow'", SwipeRefreshLayout.class);
    chatWindowActivity.recyclerViewMessagesChat = c.c(view, R.id.recyclerViewMessagesChat, "field 'recyclerViewMessagesChat'", RecyclerView.class);
    chatWindowActivity.progressBar = c.c(view, R.id.progressBarChat, "field 'progressBar'", ProgressBar.class);
    chatWindowActivity.textViewInternetBanner = c.c(view, R.id.textViewInternetBanner, "field 'textViewInternetBanner'", TextView.class);
    chatWindowActivity.editTextChatWindow = c.c(view, R.id.editTextChatWindow, "field 'editTextChatWindow'", EditText.class);
    chatWindowActivity.llMessageSend = c.c(view, R.id.layoutMessageEditor, "field 'llMessageSend'", LinearLayout.class);
    View findViewById2 = c.a(view, R.id.layoutSendChatMessage, "field 'layoutSendChatMessage' and method 'onSendMessageClicked'");
    chatWindowActivity.layoutSendChatMessage = c.a(findViewById2, R.id.layoutSendChatMessage, "field 'layoutSendChatMessage'", LinearLayout.class);
    this.viewSendChatMessage = findViewById2;
    findViewById2.setOnClickListener(new b() {
      @Override
      public void a(View view2) {
        chatWindowActivity.onSendMessageClicked();
      }
    });
    chatWindowActivity.ivSendMessage = c.c(view, R.id.iv_send_message, "field 'ivSendMessage'", ImageView.class);
    chatWindowActivity.layoutRepliesToggler = c.c(view, R.id.layoutRepliesToggler, "field 'layoutRepliesToggler'", LinearLayout.class);
    chatWindowActivity.ll_message_editor = c.c(view, R.id.ll_message_editor, "field 'll_message_editor'", LinearLayout.class);
    chatWindowActivity.rlNoMessages = c.c(view, R.id.rl_no_messages, "field 'rlNoMessages'", RelativeLayout.class);
    chatWindowActivity.tvDisappearingGroupExpiresAtText = c.c(view, R.id.tvDisappearingGroupExpiresAtText, "field 'tvDisappearingGroupExpiresAtText'", TextView.class);
    chatWindowActivity.llContent = c.c(view, R.id.llContent, "field 'llContent'", LinearLayout.class);
    chatWindowActivity.llHeaderContainer = c.c(view, R.id.llHeaderContainer, "field 'llHeaderContainer'", LinearLayout.class);
    // The voice note and attachment views get a handler but no activity field, so only the
    // listener reference is kept.
    View findViewById4 = c.a(view, R.id.layoutSendVoiceNote, "method 'recordAndSendAudio'");
    this.viewSendVoiceNote = findViewById4;
    findViewById4.setOnClickListener(new b() {
      @Override
      public void a(View view2) {
        chatWindowActivity.recordAndSendAudio();
      }
    });
    View findViewById5 = c.a(view, R.id.layoutAttachment, "method 'onAttachClicked'");
    this.viewAttachment = findViewById5;
    findViewById5.setOnClickListener(new b() {
      @Override
      public void a(View view2) {
        chatWindowActivity.onAttachClicked();
      }
    });
  }

  /**
   * This may run only once. A second call throws because target was already cleared. Both the
   * fields and the listeners are released so the views no longer hold the activity.
   */
  @Override // butterknife.Unbinder
  public void a() {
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
    // Listeners are removed before the references are dropped, because the anonymous handlers
    // capture the activity.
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
