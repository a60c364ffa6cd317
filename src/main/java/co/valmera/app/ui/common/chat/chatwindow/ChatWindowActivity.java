/*
 * Runs the screen for a single chat conversation. It loads history through the injected presenter,
 * shows it in a reversed RecyclerView, and sends messages: typed text goes over the chat socket,
 * while documents, images and voice notes go through SendChatMessageService. The presenter reports
 * back through the ChatView callbacks. The main ones are onConversationSelected, which sets
 * permissions, sheets and banners, and onMessagesLoaded, which fills or pages the list. Live
 * updates come from the application-wide socket event bus and are routed by event type. onCreate
 * injects and binds before anything else, and onResume connects the socket. Fields such as
 * conversationId, canSendMessages and the selection lists are shared by all of these paths.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Content;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.SendChatMessageService;
import co.valmera.app.ui.common.chatV2.ChatWindowAdapterV2;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.llp.R;

import com.airbnb.lottie.LottieAnimationView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xprep.library.doodling.DoodleActivity;
import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.inject.Inject;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.common.chat.chatwindow.MessageSocketCallback;
import co.valmera.app.ui.common.chat.window.ChatPresenter;
import co.valmera.app.ui.common.chat.window.ChatView;
import co.valmera.app.ui.common.chat.chatwindow.DeleteConversationListener;
import co.valmera.app.ui.common.chat.chatwindow.DeleteGroupListener;
import co.valmera.app.ui.common.chat.chatwindow.LeaveGroupListener;
import co.valmera.app.ui.common.chat.window.MessageEventRouter;
import co.valmera.app.ui.common.chat.chatwindow.MessageTouchListener;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;

/**
 * Implements the ChatView callbacks that ChatPresenter invokes, and keeps almost all of its state
 * in public fields so helper listeners such as LeaveGroupListener and MessageTouchListener can
 * reach it through the activity reference.
 */
public class ChatWindowActivity extends BaseActivity implements ChatView {
    public static final String TAG = ChatWindowActivity.class.getSimpleName();

    /**
     * True while the user is picking messages. It is turned on by a long press and turned off when
     * the selection empties, after copy or delete, or when the selection sheet is cancelled.
     */
    public boolean selectionMode = false;
    /**
     * Remembers whether the hide animation was the last one started, so repeated scroll deltas in
     * the same direction do not restart the same animation.
     */
    public boolean headerHidden = false;
    /**
     * True when the most recent onScrolled call reported a vertical delta of zero;
     * onScrollStateChanged reads it before animating the header.
     */
    public boolean scrollIdle = true;
    /**
     * Kept in step with selectedMessageIds by toggleMessageSelection. The message objects supply
     * copy text and message types, while the ids go to the adapter highlight and the delete
     * request.
     */
    public List<MessageV2> selectedMessages = new ArrayList<>();
    public List<Integer> selectedMessageIds = new ArrayList<>();

    @Inject
    public ChatPresenter<ChatView> chatPresenter;

    @BindView(R.id.rv_messages_chat)
    public RecyclerView recyclerViewMessagesChat;
    @BindView(R.id.edt_chat_window)
    public EditText editTextChatWindow;
    @BindView(R.id.rl_no_messages)
    public RelativeLayout rlNoMessages;
    @BindView(R.id.iv_profile)
    public CircularImageView imageViewProfile;
    @BindView(R.id.tv_chats_title)
    public TextView textViewChatsTitle;
    @BindView(R.id.tv_chats_subtitle)
    public TextView textViewChatsSubTitle;
    @BindView(R.id.iv_info)
    public ImageView imageViewInfo;
    @BindView(R.id.ll_header_container)
    public LinearLayout llHeaderContainer;
    @BindView(R.id.srl_chat)
    public SwipeRefreshLayout swipeRefreshLayoutChatWindow;
    @BindView(R.id.tv_disappearing_group_timer)
    public TextView tvDisappearingGroupExpiresAtText;
    @BindView(R.id.tv_banner)
    public TextView textViewInternetBanner;
    @BindView(R.id.ll_message_send)
    public LinearLayout llMessageSend;
    @BindView(R.id.ll_content)
    public LinearLayout llContent;
    @BindView(R.id.ll_message_editor)
    public LinearLayout ll_message_editor;
    @BindView(R.id.layout_replies_toggler)
    public LinearLayout layoutRepliesToggler;
    @BindView(R.id.layout_back)
    public LinearLayout layoutBackImage;
    @BindView(R.id.layout_send_chat_message)
    public LinearLayout layoutSendChatMessage;
    @BindView(R.id.iv_send_chat_message)
    public ImageView ivSendMessage;
    @BindView(R.id.iv_online_status)
    public ImageView ivOnlineStatus;
    @BindView(R.id.pb_sending_message)
    public ProgressBar progressBar;
    public BottomSheetDialog attachDialog;
    public BottomSheetDialog selectDialog;
    public BottomSheetDialog optionsDialog;
    public ConnectivityReceiver networkReceiver;
    public Handler handler;
    public io.reactivex.disposables.CompositeDisposable disposables;
    public io.reactivex.subjects.PublishSubject<String> messageSubject;
    public ChatWindowAdapterV2 adapter;
    /**
     * Taken from the conversation in onConversationSelected; stays -1 until then, and only a value
     * above zero makes a refresh load scroll up to the unread boundary.
     */
    public int unreadCount = -1;
    /**
     * Id of the oldest loaded message. It is taken from the last element of each page and passed
     * to fetchMessages as the paging cursor for scroll-up fetches.
     */
    public int lastMessageId = -1;
    /**
     * Stays -1 until it arrives in the intent or from a selected conversation. Socket events are
     * compared against it, and onResume publishes it as the active chat id.
     */
    public int conversationId = -1;
    /**
     * Set in onConversationSelected: 4 for one-to-one chats, 2, 5 or 8 for individual,
     * online-course or study-group groups, and 3 for other groups. It picks option labels and
     * banner wording.
     */
    public int uiType = -1;
    /**
     * Text from the PARAM_DEFAULT_TEXT extra; defaultTextApplied makes sure it is written into the
     * editor at most once.
     */
    public String defaultText;
    public boolean defaultTextApplied = false;
    /**
     * Set after a conversation edit, clear or message delete. onBackPressed then returns RESULT_OK
     * with the conversation id so the caller can reload, and onConversationSelected rebuilds the
     * header participant.
     */
    public boolean shouldRefreshOnExit = false;
    /**
     * Only filled when the screen is opened with a participant parcel; both values are passed to
     * createConversationAndSend when the first message creates the conversation, and the source
     * goes into voice-note analytics.
     */
    public int conversationSource = -1;
    public int conversationSourceId = -1;

    //Video Toolbar variables
    public boolean isVideoContent = false;
    /**
     * Loaded in onCreate and played on llHeaderContainer only when the conversation has video
     * content; their listeners toggle the content card's visibility and clickability.
     */
    public Animation hideAnimation;
    public Animation showAnimation;
    /**
     * Held so showAnimation can reattach the card's click handler after hideAnimation detached it
     * at its start.
     */
    public View.OnClickListener contentClickListener;

    //ChatSocket Variables
    public Runnable clearSubtitleTask = new Runnable() {
        @Override
        public void run() {
            if (textViewChatsSubTitle != null) {
                textViewChatsSubTitle.setText("");
            }
        }
    };
    /**
     * Assigned only in onResume. Every sendTyping, sendMessage and updateMessageStatus call relies
     * on onResume having run first.
     */
    public ChatSocketManager chatSocket;
    /**
     * Set by onMessageRetry; the next non-empty message load consumes it together with
     * pendingAttachmentPath and then clears both.
     */
    public boolean pendingAttachmentSend = false;
    public String pendingAttachmentPath = null;
    /**
     * User type of the other participant, filled by onChatUsersUpdated; the profile click only
     * opens a profile when it is not the tutor type.
     */
    public int otherUserType = -1;
    //Audio
    public MediaRecorder recorder;
    /**
     * Becomes true only after recorder.start succeeds, so a touch release after a failed start
     * does not call stopRecording.
     */
    public boolean isRecording = false;
    /**
     * Holds the local path of the file being recorded; stopRecording nulls it for clips that are
     * too short, so nothing is uploaded.
     */
    public Attachment pendingAttachment;
    /**
     * Lottie view found inside each new voice dialog; startRecording and stopRecording play and
     * cancel it, so it must be set before either runs.
     */
    public LottieAnimationView recordingAnimation;


    /**
     * Wall-clock start of the current recording, compared against MIN_RECORD_MS when recording
     * stops.
     */
    public long recordStartTime = 0L;
    /**
     * Recordings of this length or shorter are discarded: a release 1000 ms or less after the
     * start counts as too short.
     */
    private static final long MIN_RECORD_MS = 1000L; // 1s

    /**
     * Recomputed in onConversationSelected from permissions. When false, the send bar is hidden
     * and the send, attach and microphone handlers do nothing.
     */
    public boolean canSendMessages = true;

    /**
     * Logs a study-group analytics event when the source is 8, swallowing any analytics failure,
     * then closes the options sheet and asks for confirmation. LeaveGroupListener receives this
     * activity for the actual leave.
     */
    private View.OnClickListener iv_leave_chat_option = v -> {
        try {
            if (chatPresenter.getConversation().getConversationSource() == 8) {
                AnalyticsTracker.INSTANCE.logStudyGroupEvent(this, AnalyticsTracker.INSTANCE.eventLeaveGroupClick(), chatPresenter.getConversation().getConversationSource(),
                        chatPresenter.getConversation().getConversationId());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        optionsDialog.dismiss();
        IconConfirmDialog confirmDialog = new IconConfirmDialog(
                this,
                3,
                R.drawable.ic_delete_dialog,
                "Leave Confirmation",
                "Are you sure you want to leave this chat group? All related information will be lost forever.",
                "LEAVE GROUP", new LeaveGroupListener(this), false, "", true);
        confirmDialog.show();
    };
    private View.OnClickListener iv_turn_off_reply_option = v -> {
        // 1 minus the current status flips a 0/1 flag: a turn-off-reply status of 1 sends 0 and 0
        // sends 1. The trailing 5 is the action code that onConversationAction treats as a reply
        // toggle.
        chatPresenter.updateConversationStatus(conversationId, 1 - chatPresenter.getConversation().getTurnOffReplyStatus(),
                5);
        optionsDialog.dismiss();
    };
    private View.OnClickListener cv_mute_conversation = v -> {
        // Flips the mute flag the same way: if isMute returns 1 the request sends 0, and the
        // reverse.
        chatPresenter.updateMuteStatus(conversationId, 1 - chatPresenter.getConversation().getPermissions().isMute());
        optionsDialog.dismiss();
    };
    private View.OnClickListener cv_clear_conversation = v -> {
        // Sends status 1 with action code 3, the code whose onConversationAction branch empties
        // the adapter and marks the conversation for refresh on exit.
        chatPresenter.updateConversationStatus(conversationId, 1, 3);
        optionsDialog.dismiss();
    };
    private View.OnClickListener cv_delete_conversation = v -> {
        // Same analytics-then-confirm pattern as leaving, but the confirmation hands control to
        // DeleteGroupListener.
        try {
            if (chatPresenter.getConversation().getConversationSource() == 8) {
                AnalyticsTracker.INSTANCE.logStudyGroupEvent(this, AnalyticsTracker.INSTANCE.eventDeleteGroupClick(), chatPresenter.getConversation().getConversationSource(),
                        chatPresenter.getConversation().getConversationId());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        optionsDialog.dismiss();
        IconConfirmDialog confirmDialog = new IconConfirmDialog(
                this,
                3,
                R.drawable.ic_delete_dialog,
                "Delete Confirmation",
                "Are you sure you want to delete this chat group? This will be removed from the group participant's end as well.",
                "DELETE GROUP", new DeleteGroupListener(this), false, "", true);
        confirmDialog.show();
    };
    private View.OnClickListener cv_group_info = view -> {
        // Opens the group screen with the current conversation and permission flags under request
        // code 1234; onActivityResult reloads the conversation if that screen reports an update.
        optionsDialog.dismiss();
        Intent intent = new Intent(this, CreateGroupActivity.class);
        intent.putExtra("PARAM_CONVERSATION_ID", conversationId);
        intent.putExtra("PARAM_UI_TYPE", uiType);
        intent.putExtra("PARAM_IS_ADMIN", chatPresenter.getConversation().getPermissions().isAdmin());
        intent.putExtra("PARAM_CAN_ADD_MEMBERS", chatPresenter.getConversation().getPermissions().getCanAddMembers());
        intent.putExtra("PARAM_CAN_DELETE_MEMBERS", chatPresenter.getConversation().getPermissions().getCanDeleteMembers());
        intent.putExtra("PARAM_CONVERSATION", chatPresenter.getConversation());
        startActivityForResult(intent, 1234);
    };
    private View.OnClickListener cv_cancel = view -> {
        optionsDialog.dismiss();
    };
    private View.OnClickListener iv_delete = view -> {
        // The delete request goes to the presenter first, and the adapter marks the same ids as
        // deleted straight away. The lists are only cleared when an adapter exists, and they must
        // be cleared after markDeleted reads them.
        chatPresenter.deleteMessages(conversationId, selectedMessageIds);
        selectionMode = false;
        if (adapter != null) {
            adapter.markDeleted(selectedMessageIds);
            selectedMessageIds.clear();
            selectedMessages.clear();
        }
        selectDialog.dismiss();
    };
    private View.OnClickListener iv_copy = view -> {
        // Joins the text of every selected message with a newline after each one. For example,
        // "hi" and "ok" become "hi\nok\n"; the messages are taken in the order they were selected.
        StringBuilder copiedText = new StringBuilder("");
        for (MessageV2 msg : selectedMessages) {
            copiedText.append(msg.getMessageText()).append("\n");
        }
        ErrorLogger.copyToClipboard(this, String.valueOf(copiedText));
        selectionMode = false;
        adapter.clearSelection();
        selectedMessageIds.clear();
        selectedMessages.clear();
        selectDialog.dismiss();
    };

    /**
     * Builds, but does not show, the group options sheet; onChatInfoClicked shows it later.
     * Nothing is built when permissions are missing, which leaves optionsDialog unchanged.
     */
    public final void showGroupOptionsSheet() {
        if (chatPresenter.getConversation().getPermissions() != null) {
            optionsDialog = new BottomSheetDialog(this);
            View viewOne = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
            TextView option_one = viewOne.findViewById(R.id.tv_option_1);
            TextView option_two = viewOne.findViewById(R.id.tv_option_2);
            TextView option_three = viewOne.findViewById(R.id.tv_option_3);
            TextView option_four = viewOne.findViewById(R.id.tv_option_4);
            TextView option_five = viewOne.findViewById(R.id.tv_option_5);
            TextView option_six = viewOne.findViewById(R.id.tv_option_6);
            TextView option_cancel = viewOne.findViewById(R.id.tv_cancel);

            option_one.setOnClickListener(iv_turn_off_reply_option);
            // Admins get an info entry worded for the group kind in uiType. In the
            // individual-group case (2), the delete entry also depends on the delete permission.
            // Only admins can see the reply toggle, and only with canTurnOffReply.
            if (chatPresenter.getConversation().getPermissions().isAdmin() == Analytics.YesNo.YES.getValue()) {
                switch (uiType) {
                    case 3:
                        option_five.setText(R.string.label_batch_info);
                        option_five.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        option_five.setText(R.string.label_course_info);
                        option_five.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        option_five.setText(R.string.label_group_info);
                        option_five.setVisibility(View.VISIBLE);
                        if (chatPresenter.getConversation().getPermissions().getCanDeleteChat() == Analytics.YesNo.YES.getValue()) {
                            option_six.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 8:
                        option_five.setText(R.string.label_group_info);
                        option_five.setVisibility(View.VISIBLE);

                        break;
                }

                if (chatPresenter.getConversation().getPermissions().getCanTurnOffReply() == Analytics.YesNo.YES.getValue()) {
                    option_one.setVisibility(View.VISIBLE);
                }
            }

            // Non-admins still get the group info entry in study groups (uiType 8), which is the
            // only non-admin case with it.
            if (chatPresenter.getConversation().getPermissions().isAdmin() == Analytics.YesNo.NO.getValue()
                    && uiType == 8) {
                option_five.setText(R.string.label_group_info);
                option_five.setVisibility(View.VISIBLE);
            }

            // The mute, clear, delete and leave entries each depend only on their own permission
            // flag, whatever the admin status, so one entry can be made visible by both this block
            // and the admin switch above.
            if (chatPresenter.getConversation().getPermissions().getCanMute() == Analytics.YesNo.YES.getValue()) {
                option_two.setVisibility(View.VISIBLE);
            }

            if (chatPresenter.getConversation().getPermissions().getCanClearChat() == Analytics.YesNo.YES.getValue()) {
                option_three.setVisibility(View.VISIBLE);
            }

            if (chatPresenter.getConversation().getPermissions().getCanDeleteChat() == Analytics.YesNo.YES.getValue()) {
                option_six.setVisibility(View.VISIBLE);
            }

            if (chatPresenter.getConversation().getPermissions().getCanLeave() == Analytics.YesNo.YES.getValue()) {
                option_four.setVisibility(View.VISIBLE);
                option_four.setText("Leave Group");
                option_four.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_conversation, 0, 0, 0);
            }

            option_one.setText(R.string.label_turn_off_reply);
            option_two.setText(R.string.label_mute_conversation);
            option_three.setText(R.string.label_clear_conversation);
            option_six.setText(R.string.label_delete_group);
            option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            option_three.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_conversation, 0, 0, 0);
            option_six.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_conversation, 0, 0, 0);
            option_five.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_secondary_new, 0, 0, 0);

            option_four.setOnClickListener(iv_leave_chat_option);
            option_two.setOnClickListener(cv_mute_conversation);
            option_three.setOnClickListener(cv_clear_conversation);
            option_six.setOnClickListener(cv_delete_conversation);
            option_five.setOnClickListener(cv_group_info);
            option_cancel.setOnClickListener(cv_cancel);

            // Labels for the reply and mute toggles are chosen each time the sheet opens, not when
            // it is built, so they match the conversation state even after a toggle changed it
            // while the sheet was closed.
            optionsDialog.setOnShowListener(dialog -> {
                if (chatPresenter.getConversation().getTurnOffReplyStatus() == Analytics.YesNo.YES.getValue()) {
                    option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0);
                    option_one.setText(R.string.label_turn_on_reply);
                } else {
                    option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
                    option_one.setText(R.string.label_turn_off_reply);
                }

                if (chatPresenter.getConversation().getPermissions().isMute() == Analytics.YesNo.YES.getValue()) {
                    option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_unmute_new, 0, 0, 0);
                    option_two.setText(R.string.label_unmute_conversation);
                } else {
                    option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
                    option_two.setText(R.string.label_mute_conversation);
                }
            });

            optionsDialog.setContentView(viewOne);
        }
    }

    /**
     * Group chats show a fixed group drawable through Glide, and one-to-one chats load the
     * participant's image with a name fallback. Nothing changes until the presenter holds a
     * participant.
     */
    public final void updateHeaderInfo() {
        DbParticipant participant = chatPresenter.getParticipant();
        if (participant != null) {
            if (chatPresenter.isGroupConversation()) {
                com.bumptech.glide.Glide.with(this).load(R.drawable.shape_circle_group_chat_white_background).into(this.imageViewProfile);
            } else {
                ImageLoader.loadProfileImage(this.imageViewProfile, participant.getImageUrl(), participant.getName());
            }
            textViewChatsTitle.setText(participant.getName());
        }
    }

    @Override
    public void goBack() {
        onBackClicked();
    }

    /**
     * Shares textViewInternetBanner with the connectivity banners, so it resets the orange
     * background first. Replies count as off when the turn-off status is YES or canReply is NO;
     * the admin flag then picks between wording for the sender and wording for the blocked side.
     */
    public final void updateReplyBanner() {
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.orangeLight));
        if ((chatPresenter.getConversation().getPermissions().isAdmin() == Analytics.YesNo.YES.getValue())
                && (chatPresenter.getConversation().getTurnOffReplyStatus() == Analytics.YesNo.YES.getValue()
                || chatPresenter.getConversation().getPermissions().getCanReply() == Analytics.YesNo.NO.getValue())) {
            String sBannerText = "";
            if (uiType == 4) {
                sBannerText = "Replies are turned OFF, " + chatPresenter.getConversation().getConversationName() + " will not be able to send you messages";
            } else {
                sBannerText = "Replies are turned OFF, no one will be able to send you messages now";
            }
            textViewInternetBanner.setText(sBannerText);
            textViewInternetBanner.setVisibility(View.VISIBLE);

        } else if ((chatPresenter.getConversation().getPermissions().isAdmin() == Analytics.YesNo.NO.getValue())
                && (chatPresenter.getConversation().getTurnOffReplyStatus() == Analytics.YesNo.YES.getValue()
                || chatPresenter.getConversation().getPermissions().getCanReply() == Analytics.YesNo.NO.getValue())) {

            // In study-group conversations (group type, source 8), tutors and students get
            // different wording; every other non-admin case gets a single generic line.
            if ((chatPresenter.getConversation().getConversationType() == Analytics.ConversationType.GROUP.getValue())
                && chatPresenter.getConversation().getConversationSource() == 8) {
                if (chatPresenter.isTutor()) {
                    textViewInternetBanner.setText("You won’t be able to interact with students in this group.");
                } else {
                    textViewInternetBanner.setText("Replies are turned OFF, only admin will be able to send messages.");
                }
            } else {
                textViewInternetBanner.setText("Your replies have been turned off");
            }
            textViewInternetBanner.setVisibility(View.VISIBLE);
        } else {
            textViewInternetBanner.setVisibility(View.GONE);
        }
        // Default text is applied here as well as through applyDefaultText, so it only lands in
        // the editor once sending is allowed.
        if (canSendMessages && !TextUtils.isEmpty(defaultText) && !defaultTextApplied) {
            applyDefaultText();
        }
        llMessageSend.setVisibility(canSendMessages ? View.VISIBLE : View.GONE);
    }

    public final void setupChatViews() {
        // Must run after ButterKnife binding in onCreate, since every view used below is a bound
        // field.
        setSupportActionBar(findViewById(R.id.toolbar));

        recyclerViewMessagesChat.setHasFixedSize(true);

        // Disabling change animations makes in-place updates such as status changes rebind rows
        // without the default cross-fade.
        if (recyclerViewMessagesChat.getItemAnimator() != null
                && recyclerViewMessagesChat.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerViewMessagesChat.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerViewMessagesChat.getItemAnimator().setChangeDuration(0);
        }

        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A profile opens only for a tutor viewing a one-to-one chat with a non-tutor
                // whose user id is known (not -1). The 123 result may return a new image URL for
                // the header.
                if (chatPresenter.getParticipant() != null && chatPresenter.getParticipant().getUserId() != -1) {
                    if (chatPresenter.isTutor() && otherUserType != Analytics.UserType.TUTOR.getValue() && !chatPresenter.isGroupConversation()) {
                        Intent intent = new Intent(ChatWindowActivity.this, UserProfileActivity.class);
                        intent.putExtra("EXTRA_USER_ID", String.valueOf(chatPresenter.getParticipant().getUserId()));
                        startActivityForResult(intent, 123);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A reversed layout puts adapter position 0 at the bottom. scrollToLatestMessage therefore
        // scrolls to 0, and the highest position is the oldest message at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);
        recyclerViewMessagesChat.setLayoutManager(layoutManager);
        adapter = new ChatWindowAdapterV2(this,
                new ArrayList<>(),
                chatPresenter.isGroupConversation() ? Analytics.ConversationType.GROUP: Analytics.ConversationType.ONE_2_ONE,
                chatPresenter
        );
        // The adapter asks for storage and camera access through this callback with request code
        // 2222; the grant result is not handled here under that code.
        adapter.setPermissionListener(new ChatWindowAdapterV2.PermissionListener() {
            @Override
            public void requestPermission() {
                ActivityCompat.requestPermissions(ChatWindowActivity.this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 2222);
            }
        });
        recyclerViewMessagesChat.setAdapter(adapter);

        recyclerViewMessagesChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (ChatWindowActivity.this.scrollIdle && isVideoContent) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        llHeaderContainer.startAnimation(hideAnimation);
                    } else {
                        llHeaderContainer.startAnimation(showAnimation);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // With the reversed layout, the last visible position equalling itemCount minus
                // one means the oldest loaded row is on screen. For example, with 20 rows and
                // position 19 visible, an older page is fetched unless a load is running or the
                // presenter has no more messages.
                if (manager != null && manager.findLastVisibleItemPosition() + 1 == manager.getItemCount()
                        && !chatPresenter.isLoading() && chatPresenter.hasMoreMessages()) {
                    chatPresenter.fetchMessages(false, conversationId, lastMessageId);
                }

                ChatWindowActivity.this.scrollIdle = dy == 0;

                // Positive dy shows the header and negative dy hides it; headerHidden makes each
                // animation start only on a change of direction.
                if (isVideoContent) {
                    if (dy > 0) {
                        if (headerHidden) {
                            llHeaderContainer.startAnimation(showAnimation);
                            headerHidden = false;
                        }
                    } else if (dy < 0) {
                        if (!headerHidden) {
                            llHeaderContainer.startAnimation(hideAnimation);
                            headerHidden = true;
                        }
                    }

                }
            }
        });

        recyclerViewMessagesChat.addOnItemTouchListener(new MessageTouchListener(this,
                recyclerViewMessagesChat, new MessageTouchListener.MessageTouchCallback() {
            @Override
            public void onItemClick(View view, int index) {
                if (index == -1 && adapter.getItem(index).getMessageId() == -1
                        && adapter.getItem(index).isDeleted() == 1) {
                    return;
                }
                // An empty selection always ends selection mode, so a tap after everything was
                // deselected does nothing further.
                if (selectedMessageIds.size() == 0) {
                    selectionMode = false;
                }

                if (selectionMode) {
                    ChatWindowActivity.this.toggleMessageSelection(index);
                }
            }


            @Override
            public void onItemLongClick(View view, int index) {
                // Long press starts a fresh selection unless the row has id -1, is deleted, or
                // selection mode is already on; new lists replace the old ones rather than
                // clearing them.
                if (adapter.getItem(index).getMessageId() == -1
                        || selectionMode
                        || adapter.getItem(index).isDeleted() == 1) {
                    return;
                }
                selectedMessageIds = new ArrayList<>();
                selectedMessages = new ArrayList<>();
                selectionMode = true;
                ChatWindowActivity.this.toggleMessageSelection(index);
            }
        }));

        updateHeaderInfo();

        // Starts the send button greyed out at 0.8 alpha; the text watcher switches it to royal
        // blue at full alpha once the editor holds any text.
        ivSendMessage.setColorFilter(Color.parseColor("#D3D3D3"), PorterDuff.Mode.SRC_IN);
        layoutSendChatMessage.setAlpha(0.8f);

        editTextChatWindow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sends a typing signal on every edit that leaves non-blank text, as long as a
                // conversation exists; whitespace-only text is not announced.
                if (!TextUtils.isEmpty(editable.toString().trim()) && chatPresenter.getConversation() != null) {
                    chatSocket.sendTyping(chatPresenter.getConversation().getConversationId(), chatPresenter.getCurrentUser().getName());
                }

                if (!TextUtils.isEmpty(editable.toString())) {
                    ivSendMessage.setColorFilter(ContextCompat.getColor(ChatWindowActivity.this, R.color.royalblue),
                            PorterDuff.Mode.SRC_IN);
                    layoutSendChatMessage.setAlpha(1f);
                } else {
                    ivSendMessage.setColorFilter(Color.parseColor("#D3D3D3"), PorterDuff.Mode.SRC_IN);
                    layoutSendChatMessage.setAlpha(0.8f);
                }
            }
        });

        messageSubject = io.reactivex.subjects.PublishSubject.create();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(messageSubject
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String message) {
                        chatSocket.sendTyping(chatPresenter.getConversation().getConversationId(), message);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));

        // Subscribes to the application's socket event bus with results delivered on the main
        // thread. Each event is tested against all four event classes independently. onDestroy
        // disposes this through the shared CompositeDisposable.
        disposables.add(((ValmeraApplication) getApplicationContext()).socketEventBus.toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BaseSocketEvent>() {
                               @Override
                               public void accept(BaseSocketEvent baseEvent) {
                                   if (baseEvent instanceof MessageSocketEvent) {
                                       MessageSocketEvent event = (MessageSocketEvent) baseEvent;
                                       processMessageEvent(event);
                                   }

                                   if (baseEvent instanceof ConversationSocketEvent) {
                                       ConversationSocketEvent event = (ConversationSocketEvent) baseEvent;
                                       handleConversationUpdate(event);
                                   }

                                   if (baseEvent instanceof TypingSocketEvent) {
                                       TypingSocketEvent event = (TypingSocketEvent) baseEvent;
                                       showTypingIndicator(event);
                                   }

                                   if (baseEvent instanceof OnlineOfflineSocketEvent) {
                                       OnlineOfflineSocketEvent event = (OnlineOfflineSocketEvent) baseEvent;
                                       showOnlineStatus(event);
                                   }
                               }
                           }
                        , new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Bus errors are only logged; the subscription ends after an
                                // error, so later socket events no longer reach this screen.
                                Log.d(TAG, throwable.getMessage());
                            }
                        }
                )
        );
        // Building the attach sheet here means it exists before onAttachClicked can show it.
        setupAttachMenu();
    }

    /**
     * Sets up a mono AAC recording in an MPEG-4 file under a 5 × 60 × 1000 = 300000 ms cap, at
     * 16000 bps and 48000 Hz. Recording state, the pending attachment and feedback change only if
     * prepare and start succeed.
     */
    public final void startRecording() {
        File outputFile = FileStorageHelper.Companion.createAudioFile(this);
        // No file means no recorder is created, so isRecording stays false and the touch-release
        // handler skips stopRecording.
        if (outputFile == null) {
            return;
        }

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFile.getPath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setMaxDuration(5 * 60 * 1000);

        recorder.setAudioEncodingBitRate(16000);
        recorder.setAudioSamplingRate(48000);


        try {
            recorder.prepare();
            recorder.start();

            recordStartTime = System.currentTimeMillis();
            isRecording = true;

            pendingAttachment = new Attachment();
            pendingAttachment.setLocalPath(outputFile.getPath());

            recordingAnimation.playAnimation();

            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v != null) {
                // VibrationEffect exists from API 26 (O) onward; older devices use the deprecated
                // duration-only vibrate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(100);
                }
            }

            showToast("Recording started");
        } catch (Exception e) {
            // On failure the recorder object stays assigned but isRecording and pendingAttachment
            // are not updated, so this attempt is never stopped or uploaded.
            showToast("Recording failed");
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
        }
    }

    /**
     * Shows the green "Connected" banner. With shouldHide it clears after 3000 ms and then re-runs
     * updateReplyBanner, because the same view may need to show the reply-off notice again.
     */
    public void showConnectedBanner(boolean shouldHide) {
        textViewInternetBanner.setText("Connected");
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.ForestGreen));
        textViewInternetBanner.setVisibility(View.VISIBLE);
        if (shouldHide) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewInternetBanner.setVisibility(View.GONE);
                    if (chatPresenter.getConversation() != null) {
                        updateReplyBanner();
                    }
                }
            }, 3000);
        }
    }

    /**
     * stop() can throw, for example when almost no audio was captured, so release and nulling
     * happen in finally. The clip must then be longer than MIN_RECORD_MS and pass the size check
     * before it is uploaded with type code 1221.
     */
    public final void stopRecording() {
        isRecording = false;

        recordingAnimation.cancelAnimation();

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100);
        }

        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recorder.release();
            recorder = null;
        }
        // Example: a release 900 ms after the start is at most 1000 ms, so the attachment is
        // dropped and the size check below is skipped.
        if (System.currentTimeMillis() - recordStartTime <= MIN_RECORD_MS) {
            showToast("Recording too short");
            pendingAttachment = null;
        }
        if (pendingAttachment != null) {
            File file = new File(pendingAttachment.getLocalPath());
            if (FileUtils.isValidSize(file)) {
                try {
                    // Analytics and the completion toast sit in their own try so a tracking
                    // failure cannot block the upload that follows.
                    AnalyticsTracker.INSTANCE.logStudyGroupEvent(this, AnalyticsTracker.INSTANCE.eventVoiceNoteRecorded(), conversationSource,
                            conversationId);
                    Toast.makeText(this, "Recording completed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                chatPresenter.uploadAttachment(file, 1221, "");
            } else {
                showToast("File should be 1KB - 40MB");
            }
        }
    }

    @Override
    public void stopRefreshing() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayoutChatWindow.setRefreshing(false);
                swipeRefreshLayoutChatWindow.setEnabled(false);
            }
        }, 500);
    }

    @Override
    public void startRefreshing() {
        swipeRefreshLayoutChatWindow.setEnabled(true);
        swipeRefreshLayoutChatWindow.setRefreshing(true);
    }

    /**
     * Toggles one row in both selection lists and pushes the id list to the adapter for
     * highlighting; removing the last selected row also ends selection mode.
     */
    public final void toggleMessageSelection(int index) {
        MessageV2 message = adapter.getItem(index);
        Log.d(TAG, String.valueOf(message.getMessageId()));
        if (message != null) {
            if (selectedMessageIds.contains(message.getMessageId())) {
                // The Integer cast makes remove match by value. Without it, id 7 would be taken as
                // a list index and remove the eighth entry.
                selectedMessageIds.remove((Integer) message.getMessageId());
                selectedMessages.remove(message);
                if (selectedMessageIds.isEmpty()) {
                    selectionMode = false;
                }
            } else {
                selectedMessageIds.add(message.getMessageId());
                selectedMessages.add(message);
            }

            adapter.setSelectedIds(selectedMessageIds);
        }
    }

    @Override
    public void trackChatOpened() {
        ActivityTracker.getInstance().register(this);
        Analytics.logEvent("Chat Initiate");
    }

    @Override
    public void onGroupLeft() {
        try {
            if (chatPresenter.getConversation().getConversationSource() == 8) {
                AnalyticsTracker.INSTANCE.logStudyGroupEvent(this, AnalyticsTracker.INSTANCE.eventGroupLeft(), chatPresenter.getConversation().getConversationSource(),
                        chatPresenter.getConversation().getConversationId());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        showToast("Group left successfully!");
        finishWithResult();
    }

    @Override
    public String getCurrentGmtTime() {
        // The pattern comes from a string resource. TimeZone.getTimeZone falls back to GMT for any
        // id it does not recognise, so this formats the current instant as GMT either way.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date currentUTCTime = Calendar.getInstance().getTime();
        return format.format(currentUTCTime);
    }

    @Override
    public void onChatSetupFailed() {
        showToast("Error setting up chat !!\nTry again...");
        finish();
    }

    @Override
    public String generateIdentifierKey() {
        // Builds a key such as "android:421" from a random non-negative int (42 here) with "1"
        // appended. Outgoing payloads carry it, and the echo in processMessageEvent copies it
        // back.
        return "android:" + new Random().nextInt(Integer.MAX_VALUE) + "1";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The SELECTED_PHOTOS result sends only the first chosen photo through the doodle
            // editor; the edited image returns under 12342 and is uploaded from there.
            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Uri> photoFiles = new ArrayList<>();
                    photoFiles.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                    if (photoFiles.size() < 1) {
                        return;
                    }
                    openDoodleEditor(new File(FileUtils.getPath(this, photoFiles.get(0).toString())).getAbsolutePath());
                } else {
                    return;
                }
                break;
            // The first chosen document is uploaded right away with type code 4321, and any
            // trimmed editor text goes with it as the caption.
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Uri> docFiles = new ArrayList<>(data.getParcelableArrayListExtra("SELECTED_DOCS"));
                    if (docFiles.size() < 1) {
                        showToast("No Document(s) selected.");
                        return;
                    }
                    File file = new File(FileUtils.getPath(this, docFiles.get(0).toString()));
                    if (FileUtils.isValidSize(file)) {
                        chatPresenter.uploadAttachment(file, 4321,
                                String.valueOf(editTextChatWindow.getText()).trim());
                    } else {
                        showToast("File should be 1KB - 40MB");
                    }
                }
                break;
            // Result from DoodleActivity: the edited image path is uploaded with type code 1234
            // and the editor text as the caption.
            case 12342:
                if (resultCode == RESULT_OK && data != null) {
                    File file = new File(data.getStringExtra("edited_image_path"));
                    if (FileUtils.isValidSize(file)) {
                        chatPresenter.uploadAttachment(file, 1234,
                                String.valueOf(editTextChatWindow.getText()).trim());
                    } else {
                        showToast("File should be 1KB - 40MB");
                    }
                }
                break;
            // Result from the group info screen; its update flag marks this chat for refresh on
            // exit and reloads the conversation.
            case 1234:
                if (data != null && data.hasExtra("EXT_TO_UPDATE_CONVERSTAION")) {
                    shouldRefreshOnExit = true;
                    chatPresenter.refreshConversation(conversationId);
                }
                break;

            // Result from the profile screen; a returned image URL replaces the participant's
            // picture and the header is redrawn.
            case 123:
                if (resultCode == RESULT_OK && data != null && data.hasExtra("img_url")) {
                    chatPresenter.getParticipant().setImageUrl(data.getStringExtra("img_url"));
                    updateHeaderInfo();
                }
                break;
        }
    }

    @OnClick(R.id.ll_attach_button)
    public void onAttachClicked() {
        // No attach sheet opens while sending is blocked.
        if (attachDialog != null && canSendMessages) {
            attachDialog.show();
        }
    }

    @OnClick(R.id.layout_back)
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When this screen is the task root, there is nothing to return to, so it opens the
        // landing screen on the chats tab. Otherwise a pending refresh becomes an OK result with
        // the conversation id, or normal back handling runs.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, LoginLandingActivity.class);
            intent.putExtra("PARAM_TAB_NAME", Analytics.ChatScreen.CHATS.getValue());
            startActivity(intent);
            finish();
        } else if (shouldRefreshOnExit) {
            Intent result = new Intent();
            result.putExtra("EXT_TO_UPDATE_CONVERSTAION", true);
            result.putExtra("PARAM_CONVERSATION_ID", conversationId);
            setResult(RESULT_OK, result);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.iv_info)
    public void onChatInfoClicked() {
        if (chatPresenter.getConversation() != null) {
            // In selection mode the info icon opens the selection sheet. Non-tutors are refused if
            // any selected message has type 2, the type buildOutgoingMessage gives attachments.
            // Outside selection mode it opens the options sheet, if one was built.
            if (selectionMode) {
                for (MessageV2 msg : selectedMessages) {
                    if (msg.getMessageType() == 2 && !chatPresenter.isTutor()) {
                        showToast("Messages can't be copied");
                        return;
                    }
                }
                if (selectDialog != null) {
                    selectDialog.show();
                }
            } else {
                if (optionsDialog != null) {
                    optionsDialog.show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_window);
        // Injection and binding must happen first, since chatPresenter and every bound view are
        // used by the steps below.
        injectAndBindViews();
        // A known conversation id starts a refresh fetch straight away; otherwise a participant
        // parcel starts a lookup of that user's conversation, with its source ids kept for
        // creating it later.
        if (getIntent().hasExtra("PARAM_CONVERSATION_ID")) {
            conversationId = getIntent().getIntExtra("PARAM_CONVERSATION_ID", -1);
            if (conversationId != -1) {
                chatPresenter.fetchMessages(true, conversationId, -1);
            } else {
                Log.d(TAG, "Conversation doesn't exist");
            }
        } else if (getIntent().hasExtra("Participant_Parcel") && getIntent().getParcelableExtra("Participant_Parcel") != null) {
            final DbParticipant participant = getIntent().getParcelableExtra("Participant_Parcel");
            conversationSource = getIntent().getIntExtra("CONVERSATION_SOURCE", -1);
            conversationSourceId = getIntent().getIntExtra("CONVERSATION_SOURCE_ID", -1);
            chatPresenter.fetchConversationForUser(participant.getUserId());
        }

        if (getIntent().hasExtra("PARAM_DEFAULT_TEXT")) {
            defaultText = getIntent().getStringExtra("PARAM_DEFAULT_TEXT");
        }

        // The participant is stored on the presenter so updateHeaderInfo can show name and image
        // before the conversation arrives.
        if (getIntent().hasExtra("Participant_Parcel") && getIntent().getParcelableExtra("Participant_Parcel") != null) {
            chatPresenter.setParticipant((DbParticipant) getIntent().getParcelableExtra("Participant_Parcel"));
        }
        if (getIntent().getBooleanExtra("PARAM_IS_ONLINE", false)) {
            ivOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            ivOnlineStatus.setVisibility(View.INVISIBLE);
        }
        // Starts each screen with an empty local message list on the presenter.
        chatPresenter.setLocalMessages(new ArrayList<DbMessage>());
        registerNetworkReceiver();
        setupChatViews();

        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_hide_up);
        // Hiding removes the card's click handler first and makes the card GONE at the end, so a
        // half-hidden or hidden card cannot be tapped.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                llContent.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_visible_down);
        // Showing makes the card visible first and reattaches contentClickListener only once the
        // animation has finished.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                llContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llContent.setOnClickListener(contentClickListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The handler is created last; anything posted through it must not run before onCreate
        // completes.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in order: bus subscriptions, pending delayed tasks such as banner hides and
        // subtitle clears, the presenter attachment, then the connectivity receiver. The active
        // chat id is reset last.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (chatPresenter != null) {
            chatPresenter.onDetach();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        ValmeraApplication.activeChatId = -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ValmeraApplication.activeChatId = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this conversation as the active chat while the screen is in front; onPause and
        // onDestroy set it back to -1.
        ValmeraApplication.activeChatId = conversationId;
        chatPresenter.getConversation();
        //Socket events
        chatSocket = ((ValmeraApplication) getApplication()).getUserSessionHelper();
        this.chatSocket.connect(chatPresenter.getSocketToken());
    }

    @OnClick(R.id.layout_send_chat_message)
    public void onSendMessageClicked() {
        if (canSendMessages) {
            // Blank or whitespace-only input is ignored.
            if (String.valueOf(editTextChatWindow.getText()).trim().isEmpty()) {
                return;
            }

            // Without a conversation, the first message is handed to the presenter to create the
            // conversation, using the source ids from the intent.
            if (chatPresenter.getConversation() == null) {
                chatPresenter.createConversationAndSend(editTextChatWindow.getText().toString().trim(),
                        "", null, conversationSource, conversationSourceId);
                editTextChatWindow.setText("");
            } else {
                // The new message is added to the adapter and shown before the socket confirms it.
                // Its NOT_SENT status and identifier key let the later "add" echo update it in
                // place.
                adapter.advanceUnread(true);
                adapter.notifyDataSetChanged();
                String message = editTextChatWindow.getText().toString().trim();
                // Create payload & send over socket
                MessageV2 payload = buildOutgoingMessage(chatPresenter.getConversation().getConversationId(), message, null, null);
                adapter.addMessage(payload);
                if (adapter.getItemCount() == 0) {
                    rlNoMessages.setVisibility(View.VISIBLE);
                } else {
                    rlNoMessages.setVisibility(View.GONE);
                }
                scrollToLatestMessage();
                // The socket callback may arrive off the main thread, so the result is posted to
                // the handler before touching views.
                chatSocket.sendMessage(payload, new MessageSocketCallback() {
                    @Override
                    public void onEvent(final MessageSocketEvent event) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                processMessageEvent(event);
                            }
                        });
                    }
                });
                editTextChatWindow.setText("");
            }
        }
    }

    public void finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    public final void showVoiceRecordDialog() {
        ActivityTracker.getInstance().register(ChatWindowActivity.this);
        Analytics.logEvent("Voice Note Announcement");

        // Missing microphone or storage access triggers a request with code 101 and ends here; the
        // user has to tap again after granting.
        if (!hasPermission("android.permission.RECORD_AUDIO") || !hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(101, chatPresenter.toPermissionArray("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"));
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        recordingAnimation = dialog.findViewById(R.id.lavVoice);
        Button button = dialog.findViewById(R.id.btnStartStopRecording);

        // Press-and-hold recording: press starts it, and release closes the dialog and stops it
        // only if the start really succeeded.
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;

                case MotionEvent.ACTION_UP:
                    if (isRecording) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        stopRecording();
                    }
                    return true;
            }
            return false;
        });

        dialog.show();
    }

    @OnClick(R.id.iv_microphone)
    public void recordAndSendAudio() {
        if (canSendMessages) {
            showVoiceRecordDialog();
        }
    }

    public final void openDocumentPicker() {
        // Missing access triggers a request with code 1. onPermissionGranted only warns on denial,
        // so the picker does not open by itself afterwards.
        if (!hasPermission("android.permission.CAMERA") || !hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(1, chatPresenter.toPermissionArray("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"));
            return;
        }

        // Single-document picker sorted by name; the chosen file comes back as the SELECTED_DOCS
        // result handled in onActivityResult.
        FilePickerBuilder picker = FilePickerBuilder.Companion.getInstance();
        picker.setMaxCount(1);
        picker.setActivityTheme(R.style.FilePickerTheme);
        picker.enableDocSupport(true);
        picker.sortDocumentsBy(SortingTypes.NAME);
        picker.pickFile(this);
    }

    @Override
    public void applyDefaultText() {
        // Runs at most once; updateReplyBanner also calls it when sending becomes allowed.
        if (!defaultTextApplied && !TextUtils.isEmpty(defaultText)) {
            defaultTextApplied = true;
            editTextChatWindow.setText(defaultText);
        }
    }

    public final void openCameraPicker() {
        if (!hasPermission("android.permission.CAMERA") || !hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(1, chatPresenter.toPermissionArray("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"));
            return;
        }

        FilePickerBuilder picker = FilePickerBuilder.Companion.getInstance();
        picker.setMaxCount(1);
        picker.setActivityTheme(R.style.FilePickerTheme);
        picker.enableDocSupport(true);
        picker.sortDocumentsBy(SortingTypes.NONE);
        picker.pickPhoto(this);
    }

    public void scrollToLatestMessage() {
        if (recyclerViewMessagesChat == null) {
            return;
        }

        // Posting waits until the RecyclerView has laid out any newly added item before scrolling
        // to position 0, the bottom of the reversed list.
        recyclerViewMessagesChat.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerViewMessagesChat.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Two entries are shown: documents go to openDocumentPicker and images to openCameraPicker.
     * Each closes the sheet before opening its picker.
     */
    public final void setupAttachMenu() {
        attachDialog = new BottomSheetDialog(this);
        View viewOne = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView option_one = viewOne.findViewById(R.id.tv_option_1);
        TextView option_two = viewOne.findViewById(R.id.tv_option_2);
        TextView option_cancel = viewOne.findViewById(R.id.tv_cancel);

        option_one.setVisibility(View.VISIBLE);
        option_two.setVisibility(View.VISIBLE);
        option_one.setText(R.string.label_docs);
        option_two.setText(R.string.label_image);

        option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_gray, 0, 0, 0);
        option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_gray, 0, 0, 0);

        option_one.setOnClickListener(v -> {
            attachDialog.dismiss();
            openDocumentPicker();
        });

        option_two.setOnClickListener(v -> {
            attachDialog.dismiss();
            openCameraPicker();
        });

        option_cancel.setOnClickListener(v -> attachDialog.dismiss());

        attachDialog.setContentView(viewOne);
    }

    public final void injectAndBindViews() {
        // The component injects chatPresenter before ButterKnife binds views. onAttach then gives
        // the presenter this view, so it can call back into the fields set up here.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        chatPresenter.onAttach(this);
    }

    @Override
    public void showOfflineBanner(boolean shouldHide) {
        textViewInternetBanner.setText("No Internet");
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.orangeLight));
        textViewInternetBanner.setVisibility(View.VISIBLE);
        // The receiver passes false, so the "No Internet" banner stays up until
        // showConnectedBanner replaces it.
        if (shouldHide) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewInternetBanner.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * One-to-one version of the options sheet. Each entry depends only on its own permission flag.
     * Delete here confirms through DeleteConversationListener, not the group listener.
     */
    public final void showOneToOneOptions() {
        if (chatPresenter.getConversation().getPermissions() != null) {
            optionsDialog = new BottomSheetDialog(this);
            View viewOne = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
            TextView option_one = viewOne.findViewById(R.id.tv_option_1);
            TextView option_two = viewOne.findViewById(R.id.tv_option_2);
            TextView option_three = viewOne.findViewById(R.id.tv_option_3);
            TextView option_four = viewOne.findViewById(R.id.tv_option_4);
            TextView option_cancel = viewOne.findViewById(R.id.tv_cancel);

            option_one.setOnClickListener(iv_turn_off_reply_option);
            if (chatPresenter.getConversation().getPermissions().getCanMute() == Analytics.YesNo.YES.getValue()) {
                option_two.setVisibility(View.VISIBLE);
            }

            if (chatPresenter.getConversation().getPermissions().getCanTurnOffReply() == Analytics.YesNo.YES.getValue()) {
                option_one.setVisibility(View.VISIBLE);
            }

            if (chatPresenter.getConversation().getPermissions().getCanDeleteChat() == Analytics.YesNo.YES.getValue()) {
                option_four.setVisibility(View.VISIBLE);
            }

            if (chatPresenter.getConversation().getPermissions().getCanClearChat() == Analytics.YesNo.YES.getValue()) {
                option_three.setVisibility(View.VISIBLE);
            }


            option_one.setText(R.string.label_turn_off_reply);
            option_two.setText(R.string.label_mute_conversation);
            option_three.setText(R.string.label_clear_conversation);
            option_four.setText(R.string.label_delete_conversation);
            option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            option_three.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
            option_four.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
            option_two.setOnClickListener(cv_mute_conversation);
            option_three.setOnClickListener(cv_clear_conversation);

            option_four.setOnClickListener(v -> {
                optionsDialog.dismiss();
                new IconConfirmDialog(this, 3, R.drawable.ic_delete_dialog, "Delete Confirmation",
                        "Are you sure you want to delete this conversation?", "DELETE",
                        new DeleteConversationListener(this), false, "", true).show();
            });

            option_cancel.setOnClickListener(cv_cancel);

            // As with the group sheet, the reply and mute labels are recomputed from the current
            // conversation each time the sheet opens.
            optionsDialog.setOnShowListener(dialog -> {
                if (chatPresenter.getConversation().getTurnOffReplyStatus() == Analytics.YesNo.YES.getValue()) {
                    option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0);
                    option_one.setText(R.string.label_turn_on_reply);
                } else {
                    option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
                    option_one.setText(R.string.label_turn_off_reply);
                }

                if (chatPresenter.getConversation().getPermissions().isMute() == Analytics.YesNo.YES.getValue()) {
                    option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_unmute_new, 0, 0, 0);
                    option_two.setText(R.string.label_unmute_conversation);
                } else {
                    option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
                    option_two.setText(R.string.label_mute_conversation);
                }
            });

            optionsDialog.setContentView(viewOne);
        }
    }

    public final void registerNetworkReceiver() {
        // Registered in onCreate and unregistered in onDestroy. ConnectivityReceiver skips the
        // first delivery, which a sticky CONNECTIVITY_ACTION registration delivers right away.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Built on every conversation update. Copy is always available, and delete only with the
     * delete-message permission.
     */
    public final void showSelectionSheet() {
        if (chatPresenter.getConversation().getPermissions() != null) {
            selectDialog = new BottomSheetDialog(this);
            View viewOne = getLayoutInflater().inflate(R.layout.layout_select_bottomsheet_chats_new, null);
            TextView option_one = viewOne.findViewById(R.id.tv_option_1);
            TextView option_two = viewOne.findViewById(R.id.tv_option_2);
            ImageView option_cancel = viewOne.findViewById(R.id.iv_cancel);
            TextView tvHeader = viewOne.findViewById(R.id.tv_header);
            tvHeader.setText("Selected");
            tvHeader.setVisibility(View.VISIBLE);

            option_two.setText(getString(R.string.label_copy_message));
            option_two.setVisibility(View.VISIBLE);
            option_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_copy_new, 0, 0, 0);
            option_two.setOnClickListener(iv_copy);

            if (chatPresenter.getConversation().getPermissions().getCanDeleteMessage() == Analytics.YesNo.YES.getValue()) {
                option_one.setVisibility(View.VISIBLE);
                option_one.setText(getString(R.string.label_delete_message));
                option_one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
                option_one.setOnClickListener(iv_delete);
            }
            option_cancel.setOnClickListener(v -> {
                selectDialog.dismiss();
                selectionMode = false;
            });

            // The header shows the count on open, for example "Selected (3)". Copy is hidden if
            // any selected message is of type 2.
            selectDialog.setOnShowListener(dialog -> {
                tvHeader.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder("Selected");
                if (selectedMessageIds.size() > 0) {
                    builder
                            .append(" (")
                            .append(selectedMessageIds.size())
                            .append(")");
                }
                tvHeader.setText(builder.toString());
                option_two.setVisibility(View.VISIBLE);
                for (MessageV2 msg : selectedMessages) {
                    if (msg.getMessageType() == 2) {
                        option_two.setVisibility(View.GONE);
                        break;
                    }
                }
            });

            selectDialog.setContentView(viewOne);
        }
    }


    @Override
    public void onMessagesLoaded(boolean isRefresh, ArrayList<MessageV2> messages) {
        // A retried attachment is resent once a load returns at least one message, using the id of
        // the first message in that page.
        if (pendingAttachmentSend && messages.size() > 0 && !TextUtils.isEmpty(pendingAttachmentPath)) {
            pendingAttachmentSend = false;
            chatPresenter.sendPendingAttachment(messages.get(0).getMessageId(), pendingAttachmentPath);
            pendingAttachmentPath = null;
        }

        // The last element's id becomes the cursor for the next older page, whether this load was
        // a refresh or a page fetch.
        if (messages.size() > 0) {
            lastMessageId = messages.get(messages.size() - 1).getMessageId();
        }

        // A refresh replaces the list and, after 250 ms for layout, scrolls to position
        // unreadCount. For example, with 5 unread, position 5 brings the first already-read
        // message into view just above the unread block.
        if (isRefresh) {
            adapter.loadMessages(messages, unreadCount);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewMessagesChat != null
                            && recyclerViewMessagesChat.getLayoutManager() != null
                            && unreadCount > 0) {
                        recyclerViewMessagesChat.getLayoutManager().scrollToPosition(unreadCount);
                    }
                }
            }, 250);
        } else {
            adapter.appendMessages(messages);
        }
        if (adapter.getItemCount() == 0) {
            rlNoMessages.setVisibility(View.VISIBLE);
        } else {
            rlNoMessages.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChatUsersUpdated(List<ChatUser> participants) {
        // Every user who is not the current user overwrites the participant's user id and
        // otherUserType, so with several others in the chat the last one listed wins.
        for (ChatUser participant : participants) {
            if (participant.getUserId() != chatPresenter.getCurrentUserId()) {
                if (chatPresenter.getParticipant() != null) {
                    chatPresenter.getParticipant().setUserId(participant.getUserId());
                    otherUserType = participant.getUserType();
                }
            }
        }
    }

    public final void processMessageEvent(MessageSocketEvent event) {
        try {
            // Only "add" events for this conversation insert rows; every other event goes straight
            // to the router and the "seen" handling below.
            if (event.getType() != null && event.getType().equalsIgnoreCase("add") &&
                    event.getMessage() != null && event.getMessage().getConversationId() == conversationId) {
                // An echo of the current user's own message updates the optimistic row. The
                // event's identifier key is copied onto the message first, so it carries the key
                // the outgoing payload was given.
                if (event.getMessage().getUserId() == chatPresenter.getCurrentUser().getId()) {
                    event.getMessage().setMessageIdentifierKey(event.getMessageIdentifierKey());
                    adapter.updateSentMessage(event.getMessage());
                } else {
                    // A message from someone else is added and reported as received right away,
                    // then as seen 250 ms later, since the screen is open on this conversation.
                    adapter.addMessage(event.getMessage());
                    adapter.advanceUnread(false);

                    if (adapter.getItemCount() == 0) {
                        rlNoMessages.setVisibility(View.VISIBLE);
                    } else {
                        rlNoMessages.setVisibility(View.GONE);
                    }
                    chatSocket.updateMessageStatus(event.getMessage().getConversationId(), event.getMessage().getMessageId(), "receive");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatSocket.updateMessageStatus(event.getMessage().getConversationId(), event.getMessage().getMessageId(), "seen");
                        }
                    }, 250);
                }
            }

            // Every event, whatever its type or conversation, is also passed to MessageEventRouter
            // with the adapter.
            MessageEventRouter.INSTANCE.handleEvent(event, adapter);

            // A seen event for this conversation marks the single message id read. A seen event
            // that carries a message and an id list also removes those ids from the adapter.
            if (event.getType() != null && event.getType().equalsIgnoreCase("seen")) {
                if (event.getConversationId() != null &&
                        event.getConversationId() != -1 &&
                        this.conversationId == event.getConversationId() &&
                        event.getMessageId() != null) {
                    adapter.markReadById(event.getMessageId());
                }

                if (event.getMessage() != null &&
                        event.getMessageIdList() != null &&
                        event.getMessageIdList().size() > 0) {
                    adapter.removeMessages(event.getMessageIdList());
                }
            }
        } catch (Exception e) {
            // Failures are logged, and the method still scrolls to the latest message after every
            // event, including events for other conversations.
            ErrorLogger.logException(e);
        }
        scrollToLatestMessage();
    }

    @Override
    public void openDoodleEditor(String originalFilePath) {
        // Opens the doodle editor on the chosen image; its result under 12342 is uploaded from
        // onActivityResult.
        Intent intent = new Intent(ChatWindowActivity.this, DoodleActivity.class);
        intent.putExtra("image_path", originalFilePath);
        startActivityForResult(intent, 12342);
    }

    /**
     * Shows an attachment row at once, then hands the payload to SendChatMessageService. The
     * ResultReceiver, built on a main-thread Handler, gets result code 1 with the uploaded message
     * to send on, or code 2 for a failed upload.
     */
    @Override
    public void sendAttachmentMessage(MessageV2 payload) {
        if (chatPresenter.getConversation() != null && chatPresenter.getConversation().getConversationId() != -1) {
            // The conversation id is only overwritten when a real conversation exists; otherwise
            // the payload keeps whatever id it came with.
            payload.setConversationId(chatPresenter.getConversation().getConversationId());
        }
        payload.setMessageIdentifierKey(generateIdentifierKey());
        adapter.addMessage(payload);
        adapter.advanceUnread(true);
        if (adapter.getItemCount() == 0) {
            rlNoMessages.setVisibility(View.VISIBLE);
        } else {
            rlNoMessages.setVisibility(View.GONE);
        }
        scrollToLatestMessage();

        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                try {
                    if (resultCode == 1) {
                        MessageV2 msg = (MessageV2) resultData.get("message");
                        if (msg != null) {
                            // If the conversation still does not exist after the upload, the
                            // presenter creates it with the uploaded message; otherwise the
                            // message goes over the socket like a typed one.
                            if (chatPresenter.getConversation() == null
                                    || chatPresenter.getConversation().getConversationId() == -1) {
                                chatPresenter.createConversationAndSend(msg.getMessageText(), msg.getMessageAttachmentUrl(), msg,
                                        conversationSource, conversationSourceId);
                            } else {
                                chatSocket.sendMessage(msg, new MessageSocketCallback() {
                                    @Override
                                    public void onEvent(final MessageSocketEvent event) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                processMessageEvent(event);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } else if (resultCode == 2) {
                        showToast("Attachment upload failed.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Intent sendMessageIntent = new Intent(this, SendChatMessageService.class);
        Bundle extras = new Bundle();
        extras.putParcelable("param_result_receiver", receiver);
        extras.putParcelable("param_message", payload);
        sendMessageIntent.putExtra("param_bundle", extras);
        startService(sendMessageIntent);
    }

    @Override
    public void onPermissionGranted(int permission, boolean isGranted) {
        // Granting does nothing more here; only a denial produces a warning toast.
        if (!isGranted) {
            showToast("Camera and Storage permission required for sending media files!!");
        }
    }


    public final void handleConversationUpdate(final ConversationSocketEvent event) {
        // Permission and edit events for this conversation both re-run onConversationSelected,
        // which rebuilds sheets, banners, send rights and the content card from the new
        // conversation.
        if (!TextUtils.isEmpty(event.getType()) && event.getType().equalsIgnoreCase("permissions")
                && event.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (event.getConversation() != null &&
                            conversationId == event.getConversation().getConversationId()) {
                        onConversationSelected(event.getConversation());
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(event.getType()) && event.getType().equalsIgnoreCase("edit")
                && event.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (event.getConversation() != null &&
                            conversationId == event.getConversation().getConversationId()) {
                        onConversationSelected(event.getConversation());
                    }
                }
            });
        }

        // A delete event for this conversation shows a dialog whose OK button closes the screen;
        // other conversations' deletes are ignored.
        if (!TextUtils.isEmpty(event.getType()) && event.getType().equalsIgnoreCase("delete")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (conversationId == event.getConversationId()) {
                        new IconConfirmDialog(ChatWindowActivity.this,
                                3,
                                R.drawable.ic_delete_dialog,
                                "Conversation Deleted",
                                "This conversation has been deleted",
                                "OKAY", new IconConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onNegativeClick(int type) {

                            }

                            @Override
                            public void onPositiveClick(int type) {
                                finish();
                            }
                        }, false, "", false).show();
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showTypingIndicator(final TypingSocketEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event.getConversationId() != -1 &&
                        event.getConversationId() == conversationId &&
                        !TextUtils.isEmpty(event.getUserName()) &&
                        textViewChatsSubTitle != null && chatPresenter.getConversation() != null) {
                    if (chatPresenter.getConversation().getConversationType() == Analytics.ConversationType.ONE_2_ONE.getValue()) {
                        textViewChatsSubTitle.setText("is typing...");
                    } else {
                        textViewChatsSubTitle.setText(String.format("%s is typing...", event.getUserName()));
                    }
                }
            }
        });
        handler.removeCallbacks(clearSubtitleTask);
        handler.postDelayed(clearSubtitleTask, 3000);
    }

    public final void showOnlineStatus(final OnlineOfflineSocketEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Events with id -1 or for another conversation are ignored; the status icon is
                // hidden as INVISIBLE, not GONE, so the header layout does not shift.
                if (event.getConversationId() != -1 &&
                        event.getConversationId() == conversationId &&
                        ivOnlineStatus != null) {
                    if (event.isOnline() == Analytics.YesNo.YES.getValue()) {
                        ivOnlineStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivOnlineStatus.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onConversationSelected(Conversation conversation) {
        if (conversation != null) {
            trackEvent("Chat card click", chatPresenter.getOrgCustomMessageCount());
            // The id is only taken from the conversation when it is above zero, so a placeholder
            // conversation does not replace a known id.
            if (conversation.getConversationId() > 0) {
                this.conversationId = conversation.getConversationId();
            }
            chatPresenter.setConversation(conversation);
            adapter.setChatType(conversation.getConversationType());

            // A participant is built from the conversation name and image when none exists, or
            // after an edit flagged refresh on exit, so the header shows the updated values.
            if (chatPresenter.getParticipant() == null || shouldRefreshOnExit) {
                DbParticipant participant = new DbParticipant();
                participant.setImageUrl(chatPresenter.getConversation().getConversationImage());
                participant.setName(chatPresenter.getConversation().getConversationName());
                chatPresenter.setParticipant(participant);
            }
            updateHeaderInfo();

            chatPresenter.fetchChatUsers(conversationId);
            unreadCount = conversation.getUnreadMessageCount();

            // Both sheets are rebuilt so they reflect the new permissions; any type other than
            // one-to-one or group closes the screen through goBack.
            showSelectionSheet();
            if (conversation.getConversationType() == Analytics.ConversationType.ONE_2_ONE.getValue()) {
                uiType = 4;
                showOneToOneOptions();
            } else if (conversation.getConversationType() == Analytics.ConversationType.GROUP.getValue()) {
                if (conversation.getConversationSource() == Analytics.ConversationSource.INDIVIDUAL.getValue()) {
                    uiType = 2;
                } else if (conversation.getConversationSource() == Analytics.ConversationSource.ONLINE_COURSE.getValue()) {
                    uiType = 5;
                } else if (conversation.getConversationSource() == Analytics.ConversationSource.STUDY_GROUP.getValue()) {
                    uiType = 8;
                } else {
                    uiType = 3;
                }
                showGroupOptionsSheet();
            } else {
                goBack();
            }
            // Sending is allowed for admins, or for members who may reply while replies are on.
            // For example, a non-admin with canReply YES but turn-off status YES cannot send.
            if (chatPresenter.getConversation().getPermissions() != null) {
                canSendMessages = (chatPresenter.getConversation().getPermissions().isAdmin() == Analytics.YesNo.YES.getValue())
                        || (chatPresenter.getConversation().getPermissions().getCanReply() == Analytics.YesNo.YES.getValue()
                        && chatPresenter.getConversation().getTurnOffReplyStatus() == Analytics.YesNo.NO.getValue());
                updateReplyBanner();
            }
            if (conversation.getContent() != null) {
                bindContentCard(conversation.getContent());
            } else {
                llContent.setVisibility(View.GONE);
            }
        } else {
            goBack();
        }
    }

    public final void bindContentCard(final Content content) {

        // The header text line shows independently of the card; the card itself only appears when
        // the content has a type.
        if (!TextUtils.isEmpty(content.getHeaderText())) {
            tvDisappearingGroupExpiresAtText.setVisibility(View.VISIBLE);
            tvDisappearingGroupExpiresAtText.setText(content.getHeaderText());
        } else {
            tvDisappearingGroupExpiresAtText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content.getType())) {
            llContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(content.getNameText())) {
                TextView tvNameText = llContent.findViewById(R.id.tvNameText);
                tvNameText.setText(content.getNameText());
            }
            if (!TextUtils.isEmpty(content.getTutorText())) {
                TextView tvTutorText = llContent.findViewById(R.id.tvTutorText);
                tvTutorText.setText(content.getTutorText());
            }
            if (!TextUtils.isEmpty(content.getTimeText())) {
                TextView tvTime = llContent.findViewById(R.id.tvTime);
                tvTime.setText(content.getTimeText());
            }
            if (!TextUtils.isEmpty(content.getImageUrl())) {
                ImageView ivThumbnail = llContent.findViewById(R.id.iv_thumbnail);
                com.bumptech.glide.Glide.with(llContent.getContext()).load(content.getImageUrl()).into(ivThumbnail);
            }
            // A video type shows the play overlays and sets isVideoContent, which turns on the
            // scroll-driven header hiding.
            if (content.getType() != null && content.getType().equalsIgnoreCase("video")) {
                isVideoContent = true;
                View imageViewTube = llContent.findViewById(R.id.iv_thumbnail_video);
                imageViewTube.setVisibility(View.VISIBLE);
                View iv_play = llContent.findViewById(R.id.iv_play);
                iv_play.setVisibility(View.VISIBLE);
            }
            TextView tv_video_duration = llContent.findViewById(R.id.tv_video_duration);
            if (!TextUtils.isEmpty(content.getDuration())) {
                tv_video_duration.setVisibility(View.VISIBLE);
                tv_video_duration.setText(content.getDuration());
            } else {
                tv_video_duration.setVisibility(View.GONE);
            }
            // Tapping the card opens its deeplink with the current user's type; the listener is
            // stored so showAnimation can restore it.
            contentClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (content.getDeeplink() != null) {
                        DeeplinkHelper.openDeeplink(ChatWindowActivity.this, content.getDeeplink(), chatPresenter.getCurrentUser().getType());
                    }
                }
            };
            llContent.setOnClickListener(contentClickListener);
        }
    }

    @Override
    public void onConversationAction(int actionType, int value) {


        // Action codes match those the option listeners pass: 5 for the reply toggle and 3 for
        // clear. Clear and message delete mark the chat for refresh on exit, and 1 (group deleted)
        // closes the screen with RESULT_OK.
        switch (actionType) {
            case 5:
                if (value == Analytics.YesNo.YES.getValue()) {
                    showToast("Replies turned off!");
                } else {
                    showToast("Replies turned on!");
                }

                break;

            case 4:
                if (value == Analytics.YesNo.YES.getValue()) {
                    showToast("Conversation muted!");
                } else {
                    showToast("Conversation unmuted!");
                }

                break;

            case 3:
                if (adapter != null) {
                    adapter.clearMessages();
                    rlNoMessages.setVisibility(View.VISIBLE);
                }
                shouldRefreshOnExit = true;
                showToast("Conversation cleared!");
                break;

            case 2:
                try {
                    if (chatPresenter.getConversation().getConversationSource() == 8) {
                        AnalyticsTracker.INSTANCE.logStudyGroupEvent(this, AnalyticsTracker.INSTANCE.eventMessagesDeleted(), chatPresenter.getConversation().getConversationSource(),
                                chatPresenter.getConversation().getConversationId());
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                shouldRefreshOnExit = true;
                showToast("Message(s) deleted!");
                break;

            case 1:
                showToast("Group deleted successfully!");
                finishWithResult();
                break;
        }
    }

    /**
     * Text-only messages get type 1, and anything with an attachment gets type 2 with its URL and
     * type. Every payload starts as NOT_SENT with a GMT timestamp, the current user's identity and
     * a fresh identifier key.
     */
    public final MessageV2 buildOutgoingMessage(int conversationId,
                                           String message,
                                           String attachment,
                                           String attachmentType) {
        MessageV2 payload = new MessageV2();
        payload.setConversationId(conversationId);
        payload.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        payload.setMessageText(message);
        if (TextUtils.isEmpty(attachment)) {
            payload.setMessageType(1);
        } else {
            payload.setMessageType(2);
            payload.setMessageAttachmentUrl(attachment);
            payload.setMessageAttachmentType(attachmentType);
        }
        String timeStr = getCurrentGmtTime();
        payload.setMessageTime(timeStr);
        payload.setUserId(chatPresenter.getCurrentUser().getId());
        payload.setUserName(chatPresenter.getCurrentUser().getName());
        payload.setUserImageUrl(chatPresenter.getCurrentUser().getImageUrl());
        payload.setMessageIdentifierKey(generateIdentifierKey());
        return payload;
    }

    @Override
    public void onMessageRetry(MessageV2 messageV2) {
        // A retry only records the message's conversation and local file path; the actual resend
        // happens in onMessagesLoaded on the next non-empty load.
        this.conversationId = messageV2.getConversationId();
        editTextChatWindow.setText("");
        pendingAttachmentPath = messageV2.getMessageAttachmentLocalPath();
        pendingAttachmentSend = true;
    }

    public final void trackEvent(String event, int TotalCount) {
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", event);
            // A count of -1 means no count is known, so the property is left out of the event.
            if (TotalCount != -1) {
                prop.put("orgCustomMessageCount", TotalCount);
            }
            AnalyticsTracker.INSTANCE.logEvent(prop, this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void onChatReady() {

    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Watches connectivity. After a network change it shows the banner after 1 s and, when online,
     * reloads the newest messages to catch up.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * True until the first broadcast has been swallowed; only later connectivity changes show
         * banners or reload messages.
         */
        public boolean skipInitialBroadcast = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (skipInitialBroadcast) {
                skipInitialBroadcast = false;
                return;
            }
            // Banners appear after a 1000 ms delay. When online and the conversation is known, the
            // newest page is refetched at once as a refresh.
            if (isNetworkAvailable()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showConnectedBanner(true);
                    }
                }, 1000);
                if (conversationId != -1) {
                    chatPresenter.fetchMessages(true, conversationId, -1);
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineBanner(false);
                    }
                }, 1000);
            }
        }
    }

    public ActivityComponent getChatToolbar() {
        return null;
    }
}
