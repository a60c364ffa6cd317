/*
 * Holds one stored chat participant: a nullable Long row key, the participant's int user id, name,
 * image URL and the conversation it belongs to. It can be built at once through the all-argument
 * constructor or field by field with the setters. Both parcel methods use the order id, userId,
 * name, imageUrl, conversationId.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "PARTICIPANTS".
 */
public class DbParticipant implements Parcelable {

    private Long id;
    private int userId;
    private String name;
    private String imageUrl;
    private String conversationId;

    public DbParticipant() {
    }

    public DbParticipant(Long id, int userId, String name, String imageUrl, String conversationId) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.conversationId = conversationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    // Handed to the chat screens in an Intent.
    protected DbParticipant(Parcel in) {
        // A presence byte comes first because a primitive long can't carry null. 0 means id was
        // null and nothing of it follows; 1 means the next eight bytes are the id.
        id = in.readByte() == 0 ? null : in.readLong();
        userId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        conversationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (id == null ? 0 : 1));
        // Written only after a 1 byte, matching the read above. An unsaved participant therefore
        // parcels as the byte 0 followed directly by userId.
        if (id != null) dest.writeLong(id);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(conversationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DbParticipant> CREATOR = new Creator<DbParticipant>() {
        @Override
        public DbParticipant createFromParcel(Parcel in) {
            return new DbParticipant(in);
        }

        @Override
        public DbParticipant[] newArray(int size) {
            return new DbParticipant[size];
        }
    };
}
