/*
 * Each message's messageType picks one of three holders. Each bind sets the visibility of both the
 * left and the right half, so a recycled holder shows only the side for its message. All holders
 * read the list the adapter shares with its caller. Click handlers find their message again from
 * the holder's current adapter position, and call the listener only when both the message and the
 * listener exist. The day header compares each message's day with that of the message before it in
 * the list.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import butterknife.ButterKnife;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.utils.ImageLoader;
import co.valmera.llp.R;

/**
 * The first chat window's list (before ChatWindowAdapterV2): notices as centred info rows, text and
 * attachment messages on the left (others') or right (the signed-in user's), with the day shown
 * above the first message of each day. Taps go to the {@link MessageListener}.
 */
public class ChatWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType maps messageType 1 to text, 2 to multimedia, and every other value to info.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_MULTIMEDIA = 2;

    /**
     * Receives taps with the tapped row's message. A null listener turns every tap into nothing.
     */
    public interface MessageListener {
        void onMessageClicked(MessageV2 message);

        void onResendClicked(MessageV2 message);

        void onDownloadClicked(MessageV2 message);

        void onDoodleClicked(MessageV2 message);
    }

    private final Context context;
    /**
     * This is the caller's list itself, not a copy: addMessage grows it, and the caller's changes
     * show on the next bind.
     */
    private final ArrayList<MessageV2> messages;
    /**
     * Messages whose userId equals this are the signed-in user's own and go on the right.
     */
    private final int currentUserId;
    private final MessageListener listener;

    public ChatWindowAdapter(Context context, ArrayList<MessageV2> messages, int currentUserId, MessageListener listener) {
        this.context = context;
        this.messages = messages;
        this.currentUserId = currentUserId;
        this.listener = listener;
    }

    /**
     * Appends only at the end. A list of 4 becomes 5, and position 4 is announced.
     */
    public void addMessage(MessageV2 message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        int type = messages.get(position).getMessageType();
        // For example, messageType 3 and messageType 0 both give TYPE_INFO.
        return type == 1 ? TYPE_TEXT : type == 2 ? TYPE_MULTIMEDIA : TYPE_INFO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TEXT) {
            return new ViewHolderText(inflater.inflate(R.layout.layout_chat_message_item, parent, false));
        } else if (viewType == TYPE_MULTIMEDIA) {
            return new ViewHolderMultimedia(inflater.inflate(R.layout.layout_chat_message_multimedia_item, parent, false));
        }
        // Any view type other than text or multimedia gets the info layout.
        return new ViewHolderInfo(inflater.inflate(R.layout.layout_chat_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageV2 message = messages.get(position);
        // Info rows put only the message text into their date view and have no day check of their
        // own. They still count as the previous message when the next row checks its day.
        if (holder instanceof ViewHolderInfo) {
            ((ViewHolderInfo) holder).date.setText(message.getMessageText());
        } else if (holder instanceof ViewHolderText) {
            ((ViewHolderText) holder).bind(message, position);
        } else if (holder instanceof ViewHolderMultimedia) {
            ((ViewHolderMultimedia) holder).bind(message, position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private boolean isMine(MessageV2 message) {
        // Compared by id alone, whatever way the message arrived.
        return message.getUserId() == currentUserId;
    }

    /** The day line ("2020-05-14") shows above a message whose day differs from the one before. */
    private void bindDate(TextView date, int position) {
        // The first message has no previous one, so its line shows whenever its day is non-empty.
        String day = day(messages.get(position));
        String previous = position > 0 ? day(messages.get(position - 1)) : null;
        // A null or empty day hides the line. A time shorter than 10 characters is compared whole.
        boolean show = !TextUtils.isEmpty(day) && !day.equals(previous);
        date.setVisibility(show ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so the view always holds this row's day.
        date.setText(day);
    }

    private static String day(MessageV2 message) {
        String time = message.getMessageTime();
        // A null time, or one shorter than 10 characters, is returned unchanged.
        return time == null || time.length() < 10 ? time : time.substring(0, 10);
    }

    private static String clock(MessageV2 message) {
        String time = message.getMessageTime();
        // Takes the five characters from index 11. A null time, or one under 16 characters, gives
        // an empty clock.
        return time == null || time.length() < 16 ? "" : time.substring(11, 16);
    }

    private MessageV2 messageAt(RecyclerView.ViewHolder holder) {
        // NO_POSITION comes while the row is being removed or before a pending layout gives it a
        // position. The handlers then do nothing.
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : messages.get(position);
    }

    public class ViewHolderInfo extends RecyclerView.ViewHolder {
        public TextView date;

        public ViewHolderInfo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ViewHolderText extends RecyclerView.ViewHolder {
        public LinearLayout message_layout_left;
        public TextView sender_left;
        public TextView message_left;
        public TextView time_left;
        public RelativeLayout rl_meta_layout_left;
        public ImageView iv_meta_left;
        public LinearLayout ll_meta_text_left;
        public TextView tv_meta_title_left;
        public TextView tv_meta_description_left;
        public TextView tv_meta_url_left;
        public LinearLayout message_layout_right;
        public TextView message_right;
        public TextView time_right;
        public TextView textViewTapToResend;
        public LinearLayout message_container_right;
        public RelativeLayout rl_meta_layout_right;
        public ImageView iv_meta_right;
        public LinearLayout ll_meta_text_right;
        public TextView tv_meta_title_right;
        public TextView tv_meta_description_right;
        public TextView tv_meta_url_right;
        public TextView date;

        public ViewHolderText(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(MessageV2 message, int position) {
            bindDate(date, position);
            boolean mine = isMine(message);
            message_layout_left.setVisibility(mine ? View.GONE : View.VISIBLE);
            message_layout_right.setVisibility(mine ? View.VISIBLE : View.GONE);
            // The link preview boxes on both sides are hidden on every bind.
            rl_meta_layout_left.setVisibility(View.GONE);
            rl_meta_layout_right.setVisibility(View.GONE);
            if (mine) {
                message_right.setText(message.getMessageText());
                time_right.setText(clock(message));
                // The resend label needs both conditions: status NOT_SENT and message id -1, on
                // the user's own messages only.
                textViewTapToResend.setVisibility(message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()
                        && message.getMessageId() == -1 ? View.VISIBLE : View.GONE);
            } else {
                sender_left.setText(message.getUserName());
                message_left.setText(message.getMessageText());
                time_left.setText(clock(message));
            }
        }

        public void onLeftMessageClicked() {
            MessageV2 message = messageAt(this);
            if (message != null && listener != null) listener.onMessageClicked(message);
        }

        public void onRightMessageClicked() {
            // Taps on the right side are reported the same way as taps on the left.
            onLeftMessageClicked();
        }

        /** A tap on an unsent own message sends it again. */
        public void onMessageClicked() {
            MessageV2 message = messageAt(this);
            // The resend is gated by the label as last bound, so taps on messages without the
            // label do nothing.
            if (message != null && listener != null && textViewTapToResend.getVisibility() == View.VISIBLE) {
                listener.onResendClicked(message);
            }
        }
    }

    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {
        public LinearLayout message_layout_left;
        public LinearLayout message_width_change_layout_left_outer;
        public RelativeLayout message_width_change_layout_left_inner;
        public ImageView imageView_message_left;
        public ProgressBar progress_bar_left;
        public ImageView imageView_download_left;
        public TextView sender_left;
        public TextView message_left;
        public TextView time_left;
        public FloatingActionButton fab_doodle_left;
        public LinearLayout message_layout_right;
        public LinearLayout message_width_change_layout_right_outer;
        public RelativeLayout message_width_change_layout_right_inner;
        public ImageView imageView_message_right;
        public ProgressBar progress_bar_right;
        public ImageView imageView_download_right;
        public TextView message_right;
        public TextView time_right;
        public TextView textViewTapToResend;
        public LinearLayout message_layout_resend_click_right;
        public FloatingActionButton fab_doodle_right;
        public TextView date;

        public ViewHolderMultimedia(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(MessageV2 message, int position) {
            bindDate(date, position);
            boolean mine = isMine(message);
            message_layout_left.setVisibility(mine ? View.GONE : View.VISIBLE);
            message_layout_right.setVisibility(mine ? View.VISIBLE : View.GONE);
            // Own messages prefer the local file, so the attachment shows from the device while a
            // local path exists. Others' messages always load from the url.
            String source = !TextUtils.isEmpty(message.getMessageAttachmentLocalPath())
                    ? message.getMessageAttachmentLocalPath() : message.getMessageAttachmentUrl();
            if (mine) {
                ImageLoader.loadImage(imageView_message_right, source);
                message_right.setText(message.getMessageText());
                message_right.setVisibility(TextUtils.isEmpty(message.getMessageText()) ? View.GONE : View.VISIBLE);
                time_right.setText(clock(message));
                // Uses the same two conditions as the text holder's resend label.
                boolean unsent = message.getMessageId() == -1 && message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus();
                // Progress and download controls are reset on every bind; the right side never
                // shows the download icon.
                progress_bar_right.setVisibility(View.GONE);
                imageView_download_right.setVisibility(View.GONE);
                textViewTapToResend.setVisibility(unsent ? View.VISIBLE : View.GONE);
            } else {
                ImageLoader.loadImage(imageView_message_left, message.getMessageAttachmentUrl());
                sender_left.setText(message.getUserName());
                message_left.setText(message.getMessageText());
                message_left.setVisibility(TextUtils.isEmpty(message.getMessageText()) ? View.GONE : View.VISIBLE);
                time_left.setText(clock(message));
                progress_bar_left.setVisibility(View.GONE);
                // The download icon shows on others' messages until they have a local path.
                imageView_download_left.setVisibility(TextUtils.isEmpty(message.getMessageAttachmentLocalPath()) ? View.VISIBLE : View.GONE);
            }
        }

        public void onImageDownloadLeftClicked() {
            MessageV2 message = messageAt(this);
            if (message != null && listener != null) {
                // The progress bar replaces the download icon at once, and both stay that way
                // until the row is bound again.
                progress_bar_left.setVisibility(View.VISIBLE);
                imageView_download_left.setVisibility(View.GONE);
                listener.onDownloadClicked(message);
            }
        }

        public void onImageDownloadRightClicked() {
            MessageV2 message = messageAt(this);
            // Unlike the left side, this leaves the progress and download views as they are.
            if (message != null && listener != null) listener.onDownloadClicked(message);
        }

        public void onLeftMessageClicked() {
            MessageV2 message = messageAt(this);
            if (message != null && listener != null) listener.onMessageClicked(message);
        }

        public void onRightMessageClicked() {
            onLeftMessageClicked();
        }

        /**
         * Unlike the text holder, this resend is not gated by the label: any message at this
         * position is passed to the listener.
         */
        public void onResendClicked() {
            MessageV2 message = messageAt(this);
            if (message != null && listener != null) listener.onResendClicked(message);
        }

        public void onDoodleOptionClicked() {
            MessageV2 message = messageAt(this);
            if (message != null && listener != null) listener.onDoodleClicked(message);
        }
    }
}
