/*
 * Holds one stored chat message: a nullable Long row key, the message's int id, the conversation
 * it belongs to, the sender's user id, its text and its creation time as a string. DbMessageDao
 * fills it through the all-argument constructor or the setters. Both parcel methods follow the
 * order id, messageId, conversationId, senderId, message, messageCreatedAt.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "MESSAGES".
 */
public class DbMessage implements Parcelable {

    private Long id;
    private int messageId;
    private String conversationId;
    private int senderId;
    private String message;
    private String messageCreatedAt;

    public DbMessage() {
    }

    public DbMessage(Long id, int messageId, String conversationId, int senderId, String message, String messageCreatedAt) {
        this.id = id;
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.message = message;
        this.messageCreatedAt = messageCreatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(String messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }


    // Handed to the chats list in its arguments.
    protected DbMessage(Parcel in) {
        // A leading byte records whether id was present: 0 means null and no long follows, 1 means
        // a long follows. For example, an unsaved message parcels as the byte 0 followed directly
        // by messageId.
        id = in.readByte() == 0 ? null : in.readLong();
        messageId = in.readInt();
        conversationId = in.readString();
        senderId = in.readInt();
        message = in.readString();
        messageCreatedAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (id == null ? 0 : 1));
        // The long is written only when id is set, matching the constructor, which reads it only
        // after a non-zero byte. Writing it unconditionally would shift every later field by eight
        // bytes.
        if (id != null) dest.writeLong(id);
        dest.writeInt(messageId);
        dest.writeString(conversationId);
        dest.writeInt(senderId);
        dest.writeString(message);
        dest.writeString(messageCreatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DbMessage> CREATOR = new Creator<DbMessage>() {
        @Override
        public DbMessage createFromParcel(Parcel in) {
            return new DbMessage(in);
        }

        @Override
        public DbMessage[] newArray(int size) {
            return new DbMessage[size];
        }
    };
}
