/*
 * Conversation list entry that Gson fills from JSON and that is passed between Android components
 * as a parcel. The parcel carries only the id, name, label, source, image, type, unread count,
 * reply-off status, online flag, last message details, permissions and custom message count.
 * content, the four expiry fields, whoIsTyping and isTyping are not written, so an unparcelled
 * copy has null for them and false for isTyping. writeToParcel and the Parcel constructor use the
 * same order, which differs from the declaration order.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.utils.Analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Conversation() : Parcelable {

    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1

    @SerializedName("conversationName")
    @Expose
    var conversationName: String? = null

    @SerializedName("conversationImage")
    @Expose
    var conversationImage: String? = null

    @SerializedName("conversationLabel")
    @Expose
    var conversationLabel: String? = null

    /**
     * Integer flag starting at Analytics.YesNo.NO, not a Boolean.
     */
    @SerializedName("isOnline")
    @Expose
    var isOnline: Int = Analytics.YesNo.NO.value

    @SerializedName("conversationType")
    @Expose
    var conversationType: Int = -1

    @SerializedName("conversationSource")
    @Expose
    var conversationSource: Int = -1

    @SerializedName("lastMessageDetails")
    @Expose
    var lastMessageDetails: LastMessageDetails? = null

    @SerializedName("unreadMessageCount")
    @Expose
    var unreadMessageCount: Int = -1

    /**
     * Read from the JSON key "isReplyTurnedOff" under a different field name.
     */
    @SerializedName("isReplyTurnedOff")
    @Expose
    var turnOffReplyStatus: Int = -1

    @SerializedName("permissions")
    @Expose
    var permissions: Permissions? = null

    /**
     * Starts at 0, unlike the -1 default used by the other counters here.
     */
    @SerializedName("orgCustomMessagesCount")
    @Expose
    var orgCustomMessagesCount: Int = 0

    @SerializedName("content")
    @Expose
    var content: Content? = null

    @SerializedName("expiresAt")
    @Expose
    var expiresAt: String? = null

    @SerializedName("expiresAtText")
    @Expose
    var expiresAtText: String? = null

    @SerializedName("expiryText")
    @Expose
    var expiryText: String? = null

    @SerializedName("expiryIconUrl")
    @Expose
    var expiryIconUrl: String? = null

    var whoIsTyping: String? = null

    var isTyping: Boolean? = false

    /**
     * Follows writeToParcel's order (label before source before image). Any field added on one
     * side must be added at the same spot on the other.
     */
    constructor(parcel: Parcel) : this() {
        conversationId = parcel.readInt()
        conversationName = parcel.readString()
        conversationLabel = parcel.readString()
        conversationSource = parcel.readInt()
        conversationImage = parcel.readString()
        conversationType = parcel.readInt()
        unreadMessageCount = parcel.readInt()
        turnOffReplyStatus = parcel.readInt()
        isOnline = parcel.readInt()
        // Each nested parcelable is read with its own class loader. A null written by
        // writeToParcel comes back as null.
        lastMessageDetails = parcel.readParcelable(LastMessageDetails::class.java.classLoader)
        permissions = parcel.readParcelable(Permissions::class.java.classLoader)
        orgCustomMessagesCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(conversationId)
        parcel.writeString(conversationName)
        parcel.writeString(conversationLabel)
        parcel.writeInt(conversationSource)
        parcel.writeString(conversationImage)
        parcel.writeInt(conversationType)
        parcel.writeInt(unreadMessageCount)
        parcel.writeInt(turnOffReplyStatus)
        parcel.writeInt(isOnline)
        parcel.writeParcelable(lastMessageDetails, flags)
        parcel.writeParcelable(permissions, flags)
        parcel.writeInt(orgCustomMessagesCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR becomes the static field Android needs to rebuild Conversation
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Conversation> {
        override fun createFromParcel(parcel: Parcel): Conversation {
            return Conversation(parcel)
        }

        override fun newArray(size: Int): Array<Conversation?> {
            return arrayOfNulls(size)
        }
    }


}
