/*
 * Conversation record that Gson fills from conversation-prefixed JSON keys and that Android passes
 * between components as a Parcelable. writeToParcel and the Parcel constructor must write and read
 * the same fields in the same order: id, type, name, imageUrl, replyStatus, lastMessage, then a
 * presence byte followed by the participant list. CREATOR rebuilds instances through that
 * constructor.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Conversation implements Parcelable {

    @Expose
    @SerializedName("conversationId")
    public String id;

    @Expose
    @SerializedName("conversationType")
    public int type;

    @Expose
    @SerializedName("conversationName")
    public String name;

    @Expose
    @SerializedName("conversationImgUrl")
    public String imageUrl;

    @Expose
    @SerializedName("replyStatus")
    public int replyStatus;

    @Expose
    @SerializedName("lastMessage")
    public Message lastMessage;

    @Expose
    @SerializedName("participants")
    public ArrayList<Participant> participants;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipants(ArrayList<Participant> participants) {
        this.participants = participants;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * No-argument constructor used by Gson and by code that fills the fields through setters.
     */
    public Conversation() {
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.replyStatus);
        // writeValue records the value's type along with the value, so the matching readValue
        // needs Message's class loader to rebuild it.
        dest.writeValue(this.lastMessage);
        // A marker byte keeps null distinct from an empty list. A null list writes only 0. An
        // empty list writes 1 followed by a list of size 0, which the reader turns back into an
        // empty ArrayList.
        if (this.participants == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.participants);
        }
    }

    public Conversation(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.replyStatus = in.readInt();
        this.lastMessage = (Message) in.readValue(Message.class.getClassLoader());
        // Reads the marker written above; any value other than 1 leaves participants null.
        if (in.readByte() == 1) {
            this.participants = new ArrayList<Participant>();
            in.readList(this.participants, Participant.class.getClassLoader());
        } else {
            this.participants = null;
        }
    }

    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
