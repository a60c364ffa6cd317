/*
 * Keeps one list of conversations, unique by id, fed from paged API results through
 * addConversations and from socket events through addConversation, updateOnlineStatus and
 * updateTyping. updateConversation and removeConversation apply single-row changes. Every change
 * goes through indexOf, a linear search by id, and then notifies RecyclerView. Binding reads the
 * online flag, typing state and unread count straight from the Conversation objects, which these
 * methods change in place. ConversationAdapterOptions decides the row layout and whether the last
 * message and unread badge appear.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.LastMessageDetails;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.ui.common.conversations.ConversationAdapterOptions;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.StringUtils;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * A list of conversations (the chats list, or a strip of unreplied chats or disappearing groups).
 * Socket events keep it current: a new message moves its conversation to the top, and online and
 * typing states are shown on the matching row. Conversations are matched by id.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {

    public interface ConversationListener {
        void onConversationClicked(Conversation conversation);
    }

    /** How message times come from the API. */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public final LayoutInflater inflater;
    /**
     * The list handed to the constructor is used directly, so changes made here show in the
     * caller's list as well.
     */
    public final ArrayList<Conversation> conversations;
    public final ConversationListener listener;
    public final ConversationAdapterOptions options;

    public ConversationsAdapter(Context context, ArrayList<Conversation> conversations, ConversationListener listener,
                                ConversationAdapterOptions options) {
        this.inflater = LayoutInflater.from(context);
        this.conversations = conversations == null ? new ArrayList<>() : conversations;
        this.listener = listener;
        // With no options given, the adapter behaves as the vertical list.
        this.options = options == null ? new ConversationAdapterOptions.VerticalOptions() : options;
    }

    public void clear() {
        conversations.clear();
        notifyDataSetChanged();
    }

    /**
     * Merges a page by id: a known id is replaced in place and a new one is appended. Rows [5, 8]
     * plus items [8, 9] give [5, 8, 9] with 8 updated, so overlapping pages never duplicate a row.
     */
    public void addConversations(ArrayList<Conversation> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (Conversation item : items) {
            int index = indexOf(item.getConversationId());
            if (index >= 0) {
                conversations.set(index, item);
            } else {
                conversations.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A conversation with a new message goes to the top (replacing its old row). While it is the
     * conversation open (selectedConversationId) its messages count as read.
     */
    public void addConversation(Conversation conversation, int selectedConversationId) {
        if (conversation == null) {
            return;
        }
        // The incoming object itself is changed, so its unread count is zero for anyone else
        // holding it.
        if (conversation.getConversationId() == selectedConversationId) {
            conversation.setUnreadMessageCount(0);
        }
        int index = indexOf(conversation.getConversationId());
        if (index >= 0) {
            // The online flag is taken from the old row, keeping the presence known before the
            // message arrived. Rows [3, 7, 9] and a message in 9 give [9, 3, 7]; an unknown id
            // just adds a row at the top.
            Conversation old = conversations.remove(index);
            conversation.setOnline(old.isOnline());
        }
        conversations.add(0, conversation);
        notifyDataSetChanged();
    }

    /** Replaces the stored conversation of the same id; unknown ones are ignored. */
    public void updateConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        int index = indexOf(conversation.getConversationId());
        if (index >= 0) {
            conversations.set(index, conversation);
            // Only the one row is rebound, and an id not in the list changes nothing.
            notifyItemChanged(index);
        }
    }

    public void removeConversation(int conversationId) {
        int index = indexOf(conversationId);
        if (index >= 0) {
            conversations.remove(index);
            // Only the removed row is announced, so the rows below shift without a full rebind.
            notifyItemRemoved(index);
        }
    }

    public void updateOnlineStatus(OnlineOfflineSocketEvent event) {
        if (event == null) {
            return;
        }
        int index = indexOf(event.getConversationId());
        if (index >= 0) {
            // Presence is stored on the Conversation itself, so it survives rebinding and
            // addConversation carries it over.
            conversations.get(index).setOnline(event.isOnline());
            notifyItemChanged(index);
        }
    }

    /** Shows (typing true) or clears "who is typing" on the event's conversation. */
    public void updateTyping(TypingSocketEvent event, boolean typing) {
        if (event == null) {
            return;
        }
        int index = indexOf(event.getConversationId());
        if (index >= 0) {
            Conversation conversation = conversations.get(index);
            conversation.setTyping(typing);
            // Clearing whoIsTyping when typing stops lets lastMessageText fall back to the last
            // message.
            conversation.setWhoIsTyping(typing ? event.getUserName() : null);
            notifyItemChanged(index);
        }
    }

    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    /**
     * Returns the first match, or -1 when absent. Every add, update and remove relies on ids
     * staying unique in the list.
     */
    public final int indexOf(int conversationId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getConversationId() == conversationId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is unused, so one layout applies to every row, fixed by the options given at
        // construction.
        return new ConversationViewHolder(inflater.inflate(options.isHorizontal() ? R.layout.item_conversation_horizontal
                : R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        String name = conversation.getConversationName() == null ? "" : conversation.getConversationName();
        holder.textViewUserName.setText(name);
        ImageLoader.loadImage(holder.imageViewUser, conversation.getConversationImage(), name);
        // isOnline() is compared with Analytics.YesNo.YES.getValue(); any other value hides the
        // online dot.
        holder.viewOnlineStatus.setVisibility(conversation.isOnline() == Analytics.YesNo.YES.getValue() ? View.VISIBLE : View.GONE);

        LastMessageDetails last = conversation.getLastMessageDetails();
        // When showLastMessage() is off, textViewLastMessage is left untouched and only the timing
        // text is set.
        if (options.showLastMessage()) {
            holder.textViewLastMessage.setVisibility(View.VISIBLE);
            holder.textViewLastMessage.setText(lastMessageText(conversation));
            holder.textViewLastMessageTiming.setText(last == null ? "" : formatTime(last.getLastMessageTime()));
        } else {
            // The strips show the expiry text of a disappearing group, else the last message time.
            String expiry = conversation.getExpiryText();
            holder.textViewLastMessageTiming.setText(!TextUtils.isEmpty(expiry) ? expiry
                    : last == null ? "" : formatTime(last.getLastMessageTime()));
        }

        int unread = conversation.getUnreadMessageCount();
        if (unread > 0 && options.showUnreadCount()) {
            holder.textViewUnreadCount.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42". A zero count, or
            // options without unread counts, hides the badge.
            holder.textViewUnreadCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.textViewUnreadCount.setVisibility(View.GONE);
        }

        // The click lambda captures the conversation bound now, and rebinding the row replaces the
        // listener.
        holder.mainLayoutClick.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConversationClicked(conversation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /** "X is typing..." while someone types, else the last message with its prefix (e.g. "You: "). */
    public static String lastMessageText(Conversation conversation) {
        // Typing wins over any message. Boolean.TRUE.equals makes anything other than true count
        // as not typing.
        if (Boolean.TRUE.equals(conversation.isTyping())) {
            return TextUtils.isEmpty(conversation.getWhoIsTyping()) ? "typing..." : conversation.getWhoIsTyping() + " is typing...";
        }
        LastMessageDetails last = conversation.getLastMessageDetails();
        if (last == null) {
            return "";
        }
        // Message text comes first, then the attachment type, then blank. With neither, the result
        // is the pre-text alone, or blank if that is empty too.
        String text = !TextUtils.isEmpty(last.getLastMessageText()) ? last.getLastMessageText()
                : !TextUtils.isEmpty(last.getLastMessageAttachmentType()) ? last.getLastMessageAttachmentType() : "";
        return TextUtils.isEmpty(last.getLastMessagePreText()) ? text : last.getLastMessagePreText() + text;
    }

    /** A message time: the time of day for today's, else the date. */
    public static String formatTime(String apiTime) {
        // A time that yields no date shows blank instead of breaking the bind.
        Date date = StringUtils.parseApiDate(apiTime, API_DATE_FORMAT);
        if (date == null) {
            return "";
        }
        // Today's messages show a 12-hour time with an AM/PM marker and older ones show day and
        // short month. isToday judges this by the device's clock and time zone.
        return StringUtils.formatDate(date, android.text.format.DateUtils.isToday(date.getTime()) ? "hh:mm a" : "dd MMM");
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {
        public final View mainLayoutClick;
        public final ImageView imageViewUser;
        public final View viewOnlineStatus;
        public final TextView textViewUserName;
        public final TextView textViewLastMessage;
        public final TextView textViewLastMessageTiming;
        public final TextView textViewUnreadCount;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            mainLayoutClick = itemView.findViewById(R.id.mainLayoutClick);
            imageViewUser = itemView.findViewById(R.id.imageViewUser);
            viewOnlineStatus = itemView.findViewById(R.id.viewOnlineStatus);
            textViewUserName = itemView.findViewById(R.id.textViewUserName);
            textViewLastMessage = itemView.findViewById(R.id.textViewLastMessage);
            textViewLastMessageTiming = itemView.findViewById(R.id.textViewLastMessageTiming);
            textViewUnreadCount = itemView.findViewById(R.id.textViewUnreadCount);
        }
    }
}
