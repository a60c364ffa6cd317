package co.valmera.app.ui.common.conversations;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How a conversations list is laid out: a horizontal strip of avatars (the disappearing groups, the
 * unreplied chats) or the full vertical list with the last message and the unread count.
 */
public abstract class ConversationAdapterOptions {

    /** RecyclerView.HORIZONTAL or RecyclerView.VERTICAL. */
    public abstract int getOrientation();

    /** Whether a row shows the conversation's last message and its time. */
    public abstract boolean showLastMessage();

    /** Whether a row shows the number of unread messages. */
    public abstract boolean showUnreadCount();

    public boolean isHorizontal() {
        return getOrientation() == RecyclerView.HORIZONTAL;
    }

    /** A strip of avatars with names under them. */
    public static class HorizontalOptions extends ConversationAdapterOptions {
        @Override
        public int getOrientation() {
            return RecyclerView.HORIZONTAL;
        }

        @Override
        public boolean showLastMessage() {
            return false;
        }

        @Override
        public boolean showUnreadCount() {
            return false;
        }
    }

    /** The full list: avatar, name, last message, time and unread count. */
    public static class VerticalOptions extends ConversationAdapterOptions {
        @Override
        public int getOrientation() {
            return RecyclerView.VERTICAL;
        }

        @Override
        public boolean showLastMessage() {
            return true;
        }

        @Override
        public boolean showUnreadCount() {
            return true;
        }
    }
}
