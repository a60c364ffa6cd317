/*
 * Models a chat member that Gson fills from JSON by the serialized names. CREATOR calls the Parcel
 * constructor when a parcelled member is read back, for example inside a Conversation's list.
 */
package co.valmera.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One member of a chat Conversation. Parcelable because Conversation writes its participants with
 * writeList; both parcel methods use the order userId, name, imageUrl.
 */
public class Participant implements Parcelable {

    @Expose
    @SerializedName("userId")
    public int userId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * Used by Gson and by callers that fill the fields with the setters; userId stays 0 until set.
     */
    public Participant() {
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

    /**
     * Reads one int and two strings with no field tags. Any new field must be added at the same
     * position in both this constructor and writeToParcel.
     */
    public Participant(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
