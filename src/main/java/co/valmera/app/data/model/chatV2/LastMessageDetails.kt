/*
 * Holds a summary of a chat's latest message, filled by Gson from JSON keys that match its field
 * names and passed between Android components as a Parcelable. The Parcel constructor reads values
 * in exactly the order writeToParcel writes them. The CREATOR companion sends all unparcelling
 * through that constructor.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor lets Gson build an instance with the -1 and null defaults in
 * place, so any key missing from the JSON keeps that default.
 */
class LastMessageDetails() : Parcelable {
    @SerializedName("lastMessageId")
    @Expose
    var lastMessageId = -1

    @SerializedName("lastMessageText")
    @Expose
    var lastMessageText: String? = null

    @SerializedName("lastMessageAttachmentType")
    @Expose
    var lastMessageAttachmentType: String? = null

    @SerializedName("lastMessageType")
    @Expose
    var lastMessageType = -1

    @SerializedName("lastMessageTime")
    @Expose
    var lastMessageTime: String? = null

    @SerializedName("lastMessagePreText")
    @Expose
    var lastMessagePreText: String? = null

    @SerializedName("lastMessageCreatedBy")
    @Expose
    var lastMessageCreatedBy = -1

    /**
     * Reads three ints and four strings in writeToParcel's order, field for field; any change to
     * one method must be mirrored in the other, or values land in the wrong properties.
     */
    constructor(parcel: Parcel) : this() {
        lastMessageId = parcel.readInt()
        lastMessageText = parcel.readString()
        lastMessageAttachmentType = parcel.readString()
        lastMessageType = parcel.readInt()
        lastMessageTime = parcel.readString()
        lastMessagePreText = parcel.readString()
        lastMessageCreatedBy = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lastMessageId)
        parcel.writeString(lastMessageText)
        parcel.writeString(lastMessageAttachmentType)
        parcel.writeInt(lastMessageType)
        parcel.writeString(lastMessageTime)
        parcel.writeString(lastMessagePreText)
        parcel.writeInt(lastMessageCreatedBy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastMessageDetails> {
        override fun createFromParcel(parcel: Parcel): LastMessageDetails {
            return LastMessageDetails(parcel)
        }

        override fun newArray(size: Int): Array<LastMessageDetails?> {
            return arrayOfNulls(size)
        }
    }
}
