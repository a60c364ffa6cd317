package co.valmera.app.ui.common.chatV2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.llp.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import co.valmera.app.ui.common.download.listener.DownloadCallback;
import co.valmera.app.ui.common.chat.window.ChatPresenter;
import co.valmera.app.ui.common.chat.window.ChatView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.DeeplinkHelper;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileStorageHelper;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.LinkMetaCache;
import co.valmera.app.utils.linkpreview.LinkMetadata;
import co.valmera.app.utils.linkpreview.LinkPreviewCallback;
import co.valmera.app.utils.linkpreview.LinkPreviewFetcher;

public class ChatWindowAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Integer> selectedIds = new ArrayList<>();
    public Context context;
    public ArrayList<MessageV2> messages;
    public int unreadCount = -1;
    public boolean unreadLabelShown = false;
    public LinkPreviewFetcher linkPreviewFetcher;
    public int unreadIndex;
    public int unreadSeenCount;
    public int currentUserId;
    public Analytics.ConversationType chatType;
    public PermissionListener permissionListener;
    public ChatPresenter<ChatView> chatRepository;

    public ChatWindowAdapterV2() {
    }

    public MessageV2 getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public ChatWindowAdapterV2(Context context, ArrayList<MessageV2> messages, Analytics.ConversationType conversationType, ChatPresenter<ChatView> presenter) {
        this.context = context;
        this.messages = messages;
        this.linkPreviewFetcher = new LinkPreviewFetcher();
        this.chatType = conversationType;
        chatRepository = presenter;
        currentUserId = chatRepository.getCurrentUserId();
    }


    // 1011: text message, 1022: multimedia message
    @Override
    public int getItemViewType(int position) {
        if (this.messages.get(position).getMessageType() == 1 || this.messages.get(position).getMessageType() == -1) {
            return 1011;
        } else {
            return 1022;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 1011) {
            bindTextMessage(viewHolder, position);
        } else {
            bindMultimediaMessage(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == 1011) {
            View v = layoutInflater.inflate(R.layout.layout_chat_message_item, parent, false);
            holder = new ViewHolderText(v);
        } else {
            View v = layoutInflater.inflate(R.layout.layout_chat_message_multimedia_item, parent, false);
            holder = new ViewHolderMultimedia(v);
        }
        return holder;
    }

    public void updateSentMessage(MessageV2 message) {
        for (int i = 0; i < messages.size(); i++) {
            MessageV2 messageLocal = messages.get(i);
            if (messageLocal.getMessageIdentifierKey() != null && message.getMessageIdentifierKey() != null && messageLocal.getMessageIdentifierKey().equalsIgnoreCase(message.getMessageIdentifierKey())) {
                messageLocal.setMessageId(message.getMessageId());
                messageLocal.setMessageStatus(MessageStatus.SENT.getStatus());
                messageLocal.setMessageTime(message.getMessageTime());
                if (messageLocal.getMessageType() == 2 && !TextUtils.isEmpty(message.getMessageAttachmentUrl())) {
                    messageLocal.setMessageAttachmentUrl(message.getMessageAttachmentUrl());
                    if (messageLocal.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(messageLocal.getMessageAttachmentLocalPath())) {
                        chatRepository.saveDownloadedFilePath(messageLocal.getMessageId(), messageLocal.getMessageAttachmentLocalPath());
                    }
                }
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    public void loadMessages(ArrayList<MessageV2> messages, int unreadCount) {
        this.messages.clear();
        this.messages.addAll(messages);
        if (unreadCount > 0) {
            this.unreadCount = unreadCount;
            this.unreadIndex = unreadCount;
        }
        notifyDataSetChanged();
    }

    public void advanceUnread(boolean clearUnread) {
        if (clearUnread || unreadCount == 0) {
            unreadCount = 0;
        } else {
            unreadCount++;
            this.unreadIndex = unreadCount;
            if (this.unreadLabelShown) {
                this.unreadIndex += this.unreadSeenCount;
            }
        }
        notifyDataSetChanged();
    }


    public void appendMessages(ArrayList<MessageV2> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void removeMessages(List<Integer> messageIds) {
        List<MessageV2> messagesDelete = new ArrayList<>();
        for (Integer msgId :
                messageIds) {
            for (MessageV2 messageLocal :
                    messages) {
                if (msgId == messageLocal.getMessageId()) {
                    messagesDelete.add(messageLocal);
                }
            }
        }
        messages.removeAll(messagesDelete);
        if (messagesDelete.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public final void bindTextMessage(RecyclerView.ViewHolder viewHolder, final int position) {

        final ViewHolderText holder = (ViewHolderText) viewHolder;
        final MessageV2 message = messages.get(position);

        if (message.getUserId() == currentUserId) {

            if (!unreadLabelShown) {
                unreadIndex++;
                unreadSeenCount++;
            }

            holder.message_layout_left.setVisibility(View.GONE);
            holder.message_right.setOnClickListener(null);
            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() != Analytics.YesNo.YES.getValue()) {
                holder.message_right.setText(message.getMessageText().trim());
                holder.ll_message_right.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_message_shape_right));
                holder.time_right.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.message_right.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.delete_image.setVisibility(View.GONE);

                if (message.getDeeplink() != null) {
                    holder.message_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeeplink(message.getDeeplink(), context);
                        }
                    });
                }
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() == Analytics.YesNo.YES.getValue()) {
                holder.ll_message_right.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_message_shape_left));
                SpannableString spanString = new SpannableString(message.getMessageText().trim());
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
                holder.message_right.setText(spanString);
                holder.time_right.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.message_right.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.delete_image.setVisibility(View.VISIBLE);
            }

            bindLinkPreview(holder, true);
            holder.time_right.setText(chatRepository.getFormattedTime(message.getMessageTime()));
            holder.message_layout_right.setVisibility(View.VISIBLE);
            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()) {
                holder.ivSentStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ivSentStatus.setVisibility(View.GONE);
            }
            if (position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus()) {
                holder.tvSeenRight.setVisibility(View.VISIBLE);
            } else {
                holder.tvSeenRight.setVisibility(View.GONE);
            }

        } else {
            holder.message_layout_right.setVisibility(View.GONE);
            holder.message_left.setOnClickListener(null);

            ImageLoader.loadUserImage(holder.ivUserImage, message.getUserImageUrl(), message.getUserName());
            if (!TextUtils.isEmpty(message.getUserName())) {
                holder.tvSenderLeft.setVisibility(View.VISIBLE);
                holder.tvSenderLeft.setText(message.getUserName());
            } else {
                holder.tvSenderLeft.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() != Analytics.YesNo.YES.getValue()) {
                holder.message_left.setText(message.getMessageText().trim());
                holder.delete_image_right.setVisibility(View.GONE);

                if (message.getDeeplink() != null) {
                    holder.message_left.setOnClickListener(v -> openDeeplink(message.getDeeplink(), context));
                }
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() == Analytics.YesNo.YES.getValue()) {
                SpannableString spanString = new SpannableString(message.getMessageText().trim());
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
                holder.message_left.setText(spanString);
                holder.delete_image_right.setVisibility(View.VISIBLE);
            }

            bindLinkPreview(holder, false);
            holder.time_left.setText(chatRepository.getFormattedTime(message.getMessageTime()));

            holder.message_layout_left.setVisibility(View.VISIBLE);

        }
        if (unreadCount > 0 && (unreadIndex - 1) == position) {
            unreadLabelShown = true;
            holder.tv_unread_count.setText(String.format(Locale.getDefault(), "%d UNREAD MESSAGE(S)", unreadCount));
            holder.tv_unread_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_unread_count.setVisibility(View.GONE);
        }
        holder.date.setText(chatRepository.getFormattedDate(message.getMessageTime()));
        if (position != messages.size() - 1) {
            MessageV2 newMessage = messages.get(position + 1);

            if (chatRepository.getFormattedDate(message.getMessageTime()).equals(chatRepository.getFormattedDate(newMessage.getMessageTime()))) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }

            if (newMessage.getUserId() == message.getUserId() && message.getUserId() != currentUserId) {
                if (chatType == Analytics.ConversationType.ONE_2_ONE)
                    holder.ivUserImage.setVisibility(View.GONE);
                else holder.ivUserImage.setVisibility(View.INVISIBLE);
                holder.tvSenderLeft.setVisibility(View.GONE);
            } else {
                if (chatType == Analytics.ConversationType.ONE_2_ONE) {
                    holder.tvSenderLeft.setVisibility(View.GONE);
                    holder.ivUserImage.setVisibility(View.GONE);
                } else {
                    holder.tvSenderLeft.setVisibility(View.VISIBLE);
                    holder.ivUserImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (chatType == Analytics.ConversationType.ONE_2_ONE) {
                holder.tvSenderLeft.setVisibility(View.GONE);
                holder.ivUserImage.setVisibility(View.GONE);
            } else {
                holder.tvSenderLeft.setVisibility(View.VISIBLE);
                holder.ivUserImage.setVisibility(View.VISIBLE);
            }
            holder.date.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.selectedIds.contains(message.getMessageId())) {
                holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        } else {

            if (this.selectedIds.contains(message.getMessageId())) {
                holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }


        }
    }

    public void addMessage(MessageV2 message) {
        if (message.getUserId() == chatRepository.getCurrentUserId())
            messages.add(0, message);
        else {
            if (messages.size() == 0 || message.getMessageId() > messages.get(0).getMessageId()) {
                messages.add(0, message);
            }
        }
        notifyDataSetChanged();
    }

    public final void bindLinkPreview(final ViewHolderText holder, boolean isSendByMe) {
        if (isSendByMe) {
            holder.rl_meta_layout_right.setVisibility(View.GONE);
            String url = null;
            if (holder.message_right.getUrls().length > 0) {
                URLSpan[] urls = holder.message_right.getUrls();
                for (URLSpan urlSpan : urls) {
                    if (Patterns.WEB_URL.matcher(urlSpan.getURL()).matches()) {
                        url = urlSpan.getURL();
                        break;
                    }
                }
            }
            if (url != null) {
                if (LinkMetaCache.getInstance().get(url) == null) {
                    fetchLinkMeta(url);
                } else {
                    showLinkMeta(holder, LinkMetaCache.getInstance().get(url), isSendByMe);
                }
            }
        } else {
            holder.rl_meta_layout_left.setVisibility(View.GONE);
            String url = null;
            if (holder.message_left.getUrls().length > 0) {
                URLSpan[] urls = holder.message_left.getUrls();
                for (URLSpan urlSpan : urls) {
                    if (Patterns.WEB_URL.matcher(urlSpan.getURL()).matches()) {
                        url = urlSpan.getURL();
                        break;
                    }
                }
            }
            if (url != null) {
                if (LinkMetaCache.getInstance().get(url) == null) {
                    fetchLinkMeta(url);
                } else {
                    showLinkMeta(holder, LinkMetaCache.getInstance().get(url), isSendByMe);
                }
            }
        }
    }

    public final void fetchLinkMeta(final String url) {
        this.linkPreviewFetcher.fetchPreview(new LinkPreviewCallback() {
            @Override
            public void onLoaded(LinkMetadata linkMeta, boolean spoofed) {
                LinkMetaCache.getInstance().put(url, linkMeta);
                notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
            }
        }, url);
    }

    public final void showLinkMeta(ViewHolderText holder, LinkMetadata linkMeta, boolean isSendByMe) {
        if (isSendByMe) {
            holder.rl_meta_layout_right.setVisibility(View.VISIBLE);
            holder.tv_meta_title_right.setText(linkMeta.getTitle());
            holder.tv_meta_description_right.setText(linkMeta.getDescription());
            holder.tv_meta_url_right.setText(linkMeta.getUrl());
            if (linkMeta.getImages().size() > 0) {
                holder.iv_meta_right.setVisibility(View.VISIBLE);
                ImageLoader.loadMetaImage(holder.iv_meta_right, linkMeta.getImages().get(0), null);
            } else holder.iv_meta_right.setVisibility(View.GONE);
        } else {
            holder.rl_meta_layout_left.setVisibility(View.VISIBLE);
            holder.tv_meta_title_left.setText(linkMeta.getTitle());
            holder.tv_meta_description_left.setText(linkMeta.getDescription());
            holder.tv_meta_url_left.setText(linkMeta.getUrl());
            if (linkMeta.getImages().size() > 0) {
                holder.iv_meta_left.setVisibility(View.VISIBLE);
                ImageLoader.loadMetaImage(holder.iv_meta_left, linkMeta.getImages().get(0), null);
            } else holder.iv_meta_left.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"RestrictedApi", "NewApi"})
    public final void bindMultimediaMessage(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderMultimedia holder = (ViewHolderMultimedia) viewHolder;
        final MessageV2 message = messages.get(position);
        if (message.getUserId() == currentUserId) {
            if (!unreadLabelShown) {
                unreadIndex++;
                unreadSeenCount++;
            }
            holder.message_layout_left.setVisibility(View.GONE);
            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()) {
                holder.progress_bar_right.setVisibility(View.VISIBLE);
            } else {
                holder.progress_bar_right.setVisibility(View.GONE);
            }
            holder.fab_doodle_right.setVisibility(View.GONE);
            if (position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus()) {
                holder.tvSeenRight.setVisibility(View.VISIBLE);
            } else {
                holder.tvSeenRight.setVisibility(View.GONE);
            }
            if (chatRepository.hasLocalAttachment(message)) {
                String originalFilePath = chatRepository.getDownloadedFilePath(message.getMessageId());
                if (TextUtils.isEmpty(originalFilePath))
                    originalFilePath = message.getMessageAttachmentLocalPath();

                String fileMimeType = chatRepository.getMimeTypeFromPath(originalFilePath);
                if (FileUtils.isImage(fileMimeType)) {
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView_message_right.setPadding(0, 0, 0, 0);

                    File imageFile = new File(originalFilePath);
                    ImageLoader.loadImage(holder.imageView_message_right, imageFile.getAbsolutePath());
                    holder.fab_doodle_right.setVisibility(View.VISIBLE);

                } else if (FileUtils.isPdf(fileMimeType) || FileUtils.isDocument(fileMimeType)) {
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setPadding(20, 20, 20, 20);
                    holder.imageView_message_right.setImageResource(FileUtils.getFileIcon(fileMimeType));

                } else if (FileUtils.isVideo(fileMimeType)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImageLoader.dpToPx(240.0F), ImageLoader.dpToPx(125.0F));
                    holder.message_width_change_layout_right_inner.setLayoutParams(layoutParams);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView_message_right.setPadding(0, 0, 0, 0);
                    ImageLoader.loadImageWithPlaceholder(holder.imageView_message_right, message.getMessageAttachmentUrl(), null);
                    holder.imageView_download_right.setVisibility(View.GONE);
                } else {
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setPadding(20, 20, 20, 20);
                    holder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                }
                holder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
                holder.imageView_download_right.setVisibility(View.GONE);
            } else if (chatRepository.hasAttachmentUrl(message)) {
                final String url = message.getMessageAttachmentUrl();
                String fileMimeType = chatRepository.getAttachmentMimeType(message);

                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                File localFile = FileStorageHelper.Companion.getAttachmentFile(context, attachment);

                if (FileUtils.isImage(fileMimeType)) {
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView_message_right.setPadding(0, 0, 0, 0);
                    if (localFile != null && localFile.exists()) {
                        File imageFile = localFile;
                        ImageLoader.loadImage(holder.imageView_message_right, imageFile.getAbsolutePath());
                        holder.imageView_download_right.setVisibility(View.GONE);
                        holder.fab_doodle_right.setVisibility(View.VISIBLE);

                    } else {
                        String placeHolderUrl = chatRepository.getThumbnailUrl(url);
                        ImageLoader.loadThumbnail(holder.imageView_message_right, placeHolderUrl,
                                ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.notification_placeholder));
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }

                } else if (FileUtils.isPdf(fileMimeType) || FileUtils.isDocument(fileMimeType)) {
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setPadding(20, 20, 20, 20);
                    holder.imageView_message_right.setImageResource(FileUtils.getFileIcon(fileMimeType));
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isVideo(fileMimeType)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImageLoader.dpToPx(240.0F), ImageLoader.dpToPx(125.0F));
                    holder.message_width_change_layout_right_inner.setLayoutParams(layoutParams);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView_message_right.setPadding(0, 0, 0, 0);
                    ImageLoader.loadImageWithPlaceholder(holder.imageView_message_right, url, null);
                    holder.imageView_download_right.setVisibility(View.GONE);
                } else {
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setPadding(20, 20, 20, 20);
                    holder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                }
                holder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);

            } else
                holder.message_width_change_layout_right_inner.setVisibility(View.GONE);

            if (!(message.getMessageText() == null || TextUtils.isEmpty(String.valueOf(message.getMessageText())))) {
                holder.message_right.setText(message.getMessageText().trim());
                holder.message_right.setVisibility(View.VISIBLE);
                holder.message_right.setOnClickListener(null);

                if (message.getDeeplink() != null && message.isDeleted() != Analytics.YesNo.YES.getValue()) {
                    holder.message_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeeplink(message.getDeeplink(), context);
                        }
                    });
                }

            } else {
                holder.message_right.setVisibility(View.GONE);
            }
            holder.time_right.setText(chatRepository.getFormattedTime(message.getMessageTime()));

            if (message.isDeleted() == Analytics.YesNo.YES.getValue()) {
                holder.message_layout_right.setVisibility(View.GONE);
                holder.deletedMsgRight.setVisibility(View.VISIBLE);
                holder.deletedMsgRight.setText(message.getMessageText().trim());
            } else {
                holder.deletedMsgRight.setVisibility(View.GONE);
                holder.message_layout_right.setVisibility(View.VISIBLE);
            }
        } else {
            holder.message_layout_right.setVisibility(View.GONE);
            holder.fab_doodle_left.setVisibility(View.GONE);
            if (chatRepository.hasAttachmentUrl(message)) {
                final String url = message.getMessageAttachmentUrl();
                String fileMimeType = chatRepository.getAttachmentMimeType(message);

                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                File localFile = FileStorageHelper.Companion.getAttachmentFile(context, attachment);

                if (FileUtils.isImage(fileMimeType)) {
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView_message_left.setPadding(0, 0, 0, 0);
                    holder.progress_bar_left.setVisibility(View.GONE);
                    if (localFile != null && localFile.exists()) {
                        File imageFile = localFile;
                        ImageLoader.loadImage(holder.imageView_message_left, imageFile.getAbsolutePath());
                        holder.imageView_download_left.setVisibility(View.GONE);
                        holder.fab_doodle_left.setVisibility(View.VISIBLE);
                    } else {
                        String placeHolderUrl = chatRepository.getThumbnailUrl(url);
                        ImageLoader.loadThumbnail(holder.imageView_message_left, placeHolderUrl,
                                ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.notification_placeholder));
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }

                } else if (FileUtils.isPdf(fileMimeType) || FileUtils.isDocument(fileMimeType)) {
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_left.setPadding(20, 20, 20, 20);
                    holder.imageView_message_left.setImageResource(FileUtils.getFileIcon(fileMimeType));
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isVideo(fileMimeType)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImageLoader.dpToPx(240.0F), ImageLoader.dpToPx(125.0F));
                    holder.message_width_change_layout_left_inner.setLayoutParams(layoutParams);
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.imageView_message_left.setPadding(0, 0, 0, 0);
                    ImageLoader.loadImageWithPlaceholder(holder.imageView_message_left, url, null);
                    holder.imageView_download_left.setVisibility(View.GONE);
                } else {
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_left.setPadding(20, 20, 20, 20);
                    holder.progress_bar_left.setVisibility(View.GONE);
                    holder.imageView_message_left.setImageResource(R.drawable.ic_unknown_file);
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                }

                holder.message_width_change_layout_left_inner.setVisibility(View.VISIBLE);
            } else
                holder.message_width_change_layout_left_inner.setVisibility(View.GONE);

            holder.tvSenderLeft.setText(chatRepository.getSenderDisplayName(message.getUserName()));

            if (chatType == Analytics.ConversationType.GROUP)
                holder.tvSenderLeft.setVisibility(View.VISIBLE);
            else
                holder.tvSenderLeft.setVisibility(View.GONE);

            if (!(message.getMessageText() == null || TextUtils.isEmpty(String.valueOf(message.getMessageText())))) {
                holder.message_left.setText(message.getMessageText().trim());

                holder.message_left.setVisibility(View.VISIBLE);
                holder.message_left.setOnClickListener(null);
                if (message.getDeeplink() != null && message.isDeleted() != Analytics.YesNo.YES.getValue()) {
                    holder.message_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeeplink(message.getDeeplink(), context);
                        }
                    });
                }

            } else {
                holder.message_left.setVisibility(View.GONE);
            }
            holder.time_left.setText(chatRepository.getFormattedTime(message.getMessageTime()));

            if (message.isDeleted() == Analytics.YesNo.YES.getValue()) {
                holder.message_layout_left.setVisibility(View.GONE);
                holder.deletedMsgLeft.setVisibility(View.VISIBLE);
                holder.deletedMsgLeft.setText(message.getMessageText().trim());
            } else {
                holder.deletedMsgLeft.setVisibility(View.GONE);
                holder.message_layout_left.setVisibility(View.VISIBLE);
            }
        }

        if (unreadCount > 0 && (unreadIndex - 1) == position) {
            unreadLabelShown = true;
            holder.tv_unread_count.setText(String.format(Locale.getDefault(), "%d UNREAD MESSAGE(S)", unreadCount));
            holder.tv_unread_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_unread_count.setVisibility(View.GONE);
        }

        holder.date.setText(chatRepository.getFormattedDate(message.getMessageTime()));
        if (position != messages.size() - 1) {
            MessageV2 newMessage = messages.get(position + 1);
            if (chatRepository.getFormattedDate(message.getMessageTime()).equals(chatRepository.getFormattedDate(newMessage.getMessageTime()))) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }

            if (newMessage.getUserId() == message.getUserId() && message.getUserId() != currentUserId) {
                if (chatType == Analytics.ConversationType.ONE_2_ONE)
                    holder.ivUserImage.setVisibility(View.GONE);
                else holder.ivUserImage.setVisibility(View.INVISIBLE);
                holder.tvSenderLeft.setVisibility(View.GONE);
            } else {
                if (chatType == Analytics.ConversationType.ONE_2_ONE) {
                    holder.tvSenderLeft.setVisibility(View.GONE);
                    holder.ivUserImage.setVisibility(View.GONE);
                } else {
                    holder.tvSenderLeft.setVisibility(View.VISIBLE);
                    holder.ivUserImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (chatType == Analytics.ConversationType.ONE_2_ONE) {
                holder.tvSenderLeft.setVisibility(View.GONE);
                holder.ivUserImage.setVisibility(View.GONE);
            } else {
                holder.tvSenderLeft.setVisibility(View.VISIBLE);
                holder.ivUserImage.setVisibility(View.VISIBLE);
            }
            holder.date.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadUserImage(holder.ivUserImage, message.getUserImageUrl(), message.getUserName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.selectedIds.contains(message.getMessageId())) {
                holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        } else {

            if (this.selectedIds.contains(message.getMessageId())) {
                holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }


        }
    }

    public void markDeleted(List<Integer> list) {
        if (list != null && !list.isEmpty() && messages != null && !messages.isEmpty()) {
            for (Integer msgId : list) {
                for (int i = 0; i < messages.size(); i++) {
                    if (msgId == messages.get(i).getMessageId()) {
                        messages.get(i).setDeleted(1);
                        messages.get(i).setMessageText("This message was deleted.");
                    }
                }
            }
            if (list.size() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    public class ViewHolderText extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_unread_count)
        public TextView tv_unread_count;

        @OnClick({R.id.message_layout_left, R.id.message_layout_right})
        public void onMessageClicked() {
            try {
                if (messages.get(getAdapterPosition()).isDeleted() != Analytics.YesNo.YES.getValue()) {
                    openDeeplink(messages.get(getAdapterPosition()).getDeeplink(), itemView.getContext());
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }

        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;

        @BindView(R.id.message_left)
        public TextView message_left;

        @BindView(R.id.time_left)
        public TextView time_left;

        @BindView(R.id.sender_left)
        public TextView tvSenderLeft;

        @BindView(R.id.tvSeenRight)
        public TextView tvSeenRight;

        @BindView(R.id.iv_user_image)
        public CircularImageView ivUserImage;

        @BindView(R.id.rl_meta_layout_left)
        public RelativeLayout rl_meta_layout_left;

        @BindView(R.id.iv_meta_left)
        public ImageView iv_meta_left;

        @BindView(R.id.ll_meta_text_left)
        public LinearLayout ll_meta_text_left;

        @BindView(R.id.delete_image_right)
        public ImageView delete_image_right;

        @BindView(R.id.tv_meta_title_left)
        public TextView tv_meta_title_left;

        @BindView(R.id.tv_meta_description_left)
        public TextView tv_meta_description_left;

        @BindView(R.id.tv_meta_url_left)
        public TextView tv_meta_url_left;

        @BindView(R.id.ll_message_right)
        public LinearLayout ll_message_right;

        @BindView(R.id.message_layout_right)
        public RelativeLayout message_layout_right;

        @BindView(R.id.delete_image)
        public ImageView delete_image;

        @BindView(R.id.message_right)
        public TextView message_right;

        @BindView(R.id.time_right)
        public TextView time_right;

        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;

        @BindView(R.id.message_container_right)
        public LinearLayout message_container_right;

        @BindView(R.id.imageSentStatus_right)
        public ImageView ivSentStatus;

        @BindView(R.id.rl_meta_layout_right)
        public RelativeLayout rl_meta_layout_right;

        @BindView(R.id.iv_meta_right)
        public ImageView iv_meta_right;

        @BindView(R.id.ll_meta_text_right)
        public LinearLayout ll_meta_text_right;

        @BindView(R.id.tv_meta_title_right)
        public TextView tv_meta_title_right;

        @BindView(R.id.tv_meta_description_right)
        public TextView tv_meta_description_right;

        @BindView(R.id.tv_meta_url_right)
        public TextView tv_meta_url_right;

        @BindView(R.id.date)
        public TextView date;

        public ViewHolderText(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_unread_count)
        public TextView tv_unread_count;

        @BindView(R.id.sender_left)
        public TextView tvSenderLeft;

        @BindView(R.id.iv_user_image)
        public CircularImageView ivUserImage;

        @BindView(R.id.tvSeenRight)
        public TextView tvSeenRight;

        @OnClick({R.id.message_layout_left, R.id.message_layout_right, R.id.message_layout_resend_click_right, R.id.message_layout_resend_click_left})
        public void onMessageClicked() {
            try {
                if (messages.get(getAdapterPosition()).isDeleted() != Analytics.YesNo.YES.getValue()) {
                    DeeplinkModel deeplink = messages.get(getAdapterPosition()).getDeeplink();
                    openDeeplink(deeplink, itemView.getContext());
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        }

        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;

        @BindView(R.id.message_width_change_layout_left_outer)
        public LinearLayout message_width_change_layout_left_outer;

        @OnClick({R.id.message_width_change_layout_left_inner, R.id.imageView_download_left})
        public void onImageDownloadLeftClicked() {
            final int adapterPos = getAdapterPosition();
            if ((adapterPos == RecyclerView.NO_POSITION)) {
                return;
            }
            if (messages.get(getAdapterPosition()).isDeleted() == Analytics.YesNo.YES.getValue()) {
                return;
            }

            if (imageView_download_left.getVisibility() == ImageView.VISIBLE) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Rows may move while the file downloads, so the message is kept, not its row.
                    final MessageV2 message = messages.get(adapterPos);
                    final String url = message.getMessageAttachmentUrl();
                    chatRepository.downloadAttachment(url, new DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            String fileMimeType = chatRepository.getAttachmentMimeType(message);
                            if (FileUtils.isImage(fileMimeType)) {
                                ImageLoader.loadImage(imageView_message_left, path);
                            }
                            chatRepository.saveDownloadedFilePath(message.getMessageId(), path);
                            progress_bar_left.setVisibility(View.GONE);
                            notifyItemChanged(messages.indexOf(message));
                        }

                        @Override
                        public void onFailure(String path) {
                            progress_bar_left.setVisibility(View.GONE);
                            imageView_download_left.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", url);
                            context.startActivity(intent);
                        }
                    });
                    progress_bar_left.setVisibility(View.VISIBLE);
                    imageView_download_left.setVisibility(ImageView.GONE);
                } else {
                    if (permissionListener != null)
                        permissionListener.requestPermission();
                }
            } else {
                if (progress_bar_left.getVisibility() == ProgressBar.VISIBLE) {
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    chatRepository.openAttachment(messages.get(adapterPos));
                }
            }
        }

        @BindView(R.id.message_width_change_layout_left_inner)
        public RelativeLayout message_width_change_layout_left_inner;

        @BindView(R.id.imageView_message_left)
        public ImageView imageView_message_left;

        @BindView(R.id.progress_bar_left)
        public ProgressBar progress_bar_left;

        @BindView(R.id.imageView_download_left)
        public ImageView imageView_download_left;

        @BindView(R.id.message_left)
        public TextView message_left;

        @BindView(R.id.time_left)
        public TextView time_left;

        @BindView(R.id.fabDoodleLeft)
        public FloatingActionButton fab_doodle_left;

        @OnClick({R.id.fabDoodleRight, R.id.fabDoodleLeft})
        public void onDoodleOptionClicked() {
            final int adapterPos = getAdapterPosition();
            if (adapterPos == RecyclerView.NO_POSITION)
                return;
            if (progress_bar_left.getVisibility() == View.VISIBLE || progress_bar_right.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "In progress...", Toast.LENGTH_SHORT).show();
                return;
            }
            String url = messages.get(adapterPos).getMessageAttachmentUrl();
            String localFilePath = messages.get(adapterPos).getMessageAttachmentLocalPath();
            String downloadedFilePath = chatRepository.getDownloadedFilePath(messages.get(adapterPos).getMessageId());
            if (localFilePath != null && !TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
                chatRepository.openDoodle(localFilePath);
            } else if (downloadedFilePath != null && !TextUtils.isEmpty(downloadedFilePath) && new File(downloadedFilePath).exists()) {
                chatRepository.openDoodle(downloadedFilePath);
            } else if (url != null && !TextUtils.isEmpty(url)) {

                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                File localFile = FileStorageHelper.Companion.getAttachmentFile(context, attachment);
                if (localFile != null) {
                    chatRepository.openDoodle(localFile.getAbsolutePath());
                }
            }
        }

        @BindView(R.id.message_layout_right)
        public RelativeLayout message_layout_right;

        @BindView(R.id.message_width_change_layout_right_outer)
        public LinearLayout message_width_change_layout_right_outer;

        @OnClick({R.id.message_width_change_layout_right_inner, R.id.imageView_download_right})
        public void onImageDownloadRightClicked() {
            final int adapterPos = getAdapterPosition();
            if (adapterPos == RecyclerView.NO_POSITION) {
                return;
            }
            if (messages.get(getAdapterPosition()).isDeleted() == Analytics.YesNo.YES.getValue()) {
                return;
            }
            if (imageView_download_right.getVisibility() == ImageView.VISIBLE) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    final MessageV2 message = messages.get(adapterPos);
                    String url = message.getMessageAttachmentUrl();
                    chatRepository.downloadAttachment(url, new DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            String fileMimeType = chatRepository.getAttachmentMimeType(message);
                            if (FileUtils.isImage(fileMimeType)) {
                                ImageLoader.loadImage(imageView_message_right, path);
                            }
                            progress_bar_right.setVisibility(View.GONE);
                            chatRepository.saveDownloadedFilePath(message.getMessageId(), path);
                            notifyItemChanged(messages.indexOf(message));
                        }

                        @Override
                        public void onFailure(String path) {
                            progress_bar_right.setVisibility(View.GONE);
                            imageView_download_right.setVisibility(View.VISIBLE);
                        }
                    });
                    progress_bar_right.setVisibility(View.VISIBLE);
                    imageView_download_right.setVisibility(ImageView.GONE);
                } else {
                    if (permissionListener != null)
                        permissionListener.requestPermission();
                }
            } else {
                if (progress_bar_right.getVisibility() == ProgressBar.VISIBLE || progress_bar_right.getVisibility() == ProgressBar.VISIBLE) {
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    chatRepository.openAttachment(messages.get(adapterPos));
                }
            }
        }

        @BindView(R.id.message_width_change_layout_right_inner)
        public RelativeLayout message_width_change_layout_right_inner;

        @BindView(R.id.imageView_message_right)
        public ImageView imageView_message_right;

        @BindView(R.id.progress_bar_right)
        public ProgressBar progress_bar_right;

        @BindView(R.id.imageView_download_right)
        public ImageView imageView_download_right;

        @BindView(R.id.message_right)
        public TextView message_right;

        @BindView(R.id.time_right)
        public TextView time_right;

        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;

        @BindView(R.id.message_layout_resend_click_right)
        public LinearLayout message_layout_resend_click_right;

        @BindView(R.id.fabDoodleRight)
        public FloatingActionButton fab_doodle_right;

        @BindView(R.id.date)
        public TextView date;

        @BindView(R.id.deletedMsgRight)
        public TextView deletedMsgRight;

        @BindView(R.id.deletedMsgLeft)
        public TextView deletedMsgLeft;

        public ViewHolderMultimedia(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public final void openDeeplink(DeeplinkModel deeplinkModel, Context context) {
        if (deeplinkModel != null) {
            DeeplinkHelper.INSTANCE.openDeeplink(context, deeplinkModel, null);
        }
    }

    public void markReadById(int messageId){
        if(messages != null && messages.size()>0)
        if(messages.get(0).getMessageId() == messageId ){
            messages.get(0).setMessageStatus(MessageStatus.READ.getStatus());
            notifyDataSetChanged();
        }
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public interface PermissionListener {
        void requestPermission();
    }

    public void setChatType(int chatType) {
        if (chatType == 1) {
            this.chatType = Analytics.ConversationType.ONE_2_ONE;
        } else if (chatType == 2) {
            this.chatType = Analytics.ConversationType.GROUP;
        }
        notifyDataSetChanged();
    }
}
