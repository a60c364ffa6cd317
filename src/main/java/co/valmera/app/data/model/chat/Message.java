/*
 * Holds a chat message that Gson fills from JSON keys and Android can pass between components as a
 * Parcelable. Some fields read differently named keys: senderId comes from "senderUserId" and
 * message from "messageText". writeToParcel and the Parcel constructor must handle the seven
 * fields in the same order, or values land in the wrong fields. MESSAGE_TYPE holds the lowercase
 * strings for the three kinds of message.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message implements Parcelable {
    /**
     * Used by Android to rebuild Message objects and arrays from a Parcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
    @Expose
    @SerializedName("messageId")
    public int messageId;
    @Expose
    @SerializedName("senderUserId")
    public int senderId;
    @Expose
    @SerializedName("senderName")
    public String senderName;
    @Expose
    @SerializedName("messageType")
    public String messageType;
    @Expose
    @SerializedName("messageText")
    public String message;
    @Expose
    @SerializedName("attachmentUrl")
    public String attachmentUrl;
    @Expose
    @SerializedName("messageCreatedAt")
    public String messageCreatedAt;

    {
        // Runs before either constructor body, so message and attachmentUrl start as empty strings
        // rather than null; the Parcel constructor then overwrites them with whatever was written.
        message = "";
        attachmentUrl = "";
    }

    public Message() {

    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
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

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: messageId, senderId, senderName, message, messageType, attachmentUrl,
        // messageCreatedAt; the Parcel constructor reads the same sequence.
        dest.writeInt(this.messageId);
        dest.writeInt(this.senderId);
        dest.writeString(this.senderName);
        dest.writeString(this.message);
        dest.writeString(this.messageType);
        dest.writeString(this.attachmentUrl);
        dest.writeString(this.messageCreatedAt);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; message comes before messageType
     * here, unlike the field declarations.
     */
    public Message(Parcel in) {
        this.messageId = in.readInt();
        this.senderId = in.readInt();
        this.senderName = in.readString();
        this.message = in.readString();
        this.messageType = in.readString();
        this.attachmentUrl = in.readString();
        this.messageCreatedAt = in.readString();
    }

    /**
     * Each constant carries a lowercase string. getName and toString return it, so TEXT gives
     * "text", while the enum's built-in name() still returns "TEXT".
     */
    public enum MESSAGE_TYPE {

        TEXT("text"),
        INFO("info"),
        MULTIMEDIA("multimedia");

        public String name;

        MESSAGE_TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }


        @Override
        public String toString() {
            return name;
        }

    }
}
