/*
 * Models one chat message as Gson parses it from JSON and as it is handed between Android
 * components in a Parcel. Several fields accept an alternate JSON key, so the class reads payloads
 * that use either naming. writeToParcel and the Parcel constructor must keep the same field order.
 * toCopyString turns the sender, the reformatted time and the text into one line of plain text.
 */
package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import co.valmera.app.utils.Analytics
import co.valmera.app.utils.StringUtils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageV2() : Parcelable {
    /**
     * Gson reads either "messageId" or "id" into this field but writes only "messageId" when
     * serializing; the other alternate names below work the same way.
     */
    @SerializedName(value = "messageId", alternate = ["id"])
    @Expose
    var messageId: Int = -1

    @SerializedName(value = "messageText", alternate = ["message"])
    @Expose
    var messageText: String? = null

    @SerializedName(value = "messageType", alternate = ["type"])
    @Expose
    var messageType: Int = -1

    @SerializedName("messageAttachmentType")
    @Expose
    var messageAttachmentType: String? = null

    @SerializedName("messageAttachmentLocalPath")
    @Expose
    var messageAttachmentLocalPath: String? = null

    @SerializedName("messageAttachmentUrl")
    @Expose
    var messageAttachmentUrl: String? = null

    @SerializedName("conversationId")
    @Expose
    var conversationId: Int = -1

    @SerializedName(value = "messageTime", alternate = ["date"])
    @Expose
    var messageTime: String? = null

    @SerializedName("userName")
    @Expose
    var userName: String? = null

    /**
     * Starts as the NOT_SENT status value and keeps it when the JSON has no messageStatus key.
     */
    @SerializedName("messageStatus")
    @Expose
    var messageStatus: Int = MessageStatus.NOT_SENT.status

    /**
     * Has no Gson annotations and is nullable; it is parcelled with writeValue, which, unlike
     * writeInt, can carry null.
     */
    var unreadState: Boolean? = false

    @SerializedName("userImageUrl")
    @Expose
    var userImageUrl: String? = null

    @SerializedName("userId")
    @Expose
    var userId: Int = -1

    @SerializedName("isDeleted")
    @Expose
    var isDeleted: Int = Analytics.YesNo.NO.value

    @SerializedName("deeplink")
    @Expose
    var deeplink: DeeplinkModel? = null

    /**
     * Has no Gson annotations; in the parcel it is written as a nullable string right after
     * userId.
     */
    var messageIdentifierKey: String? = null

    /**
     * Reads fields in writeToParcel's order, which is not the declaration order. unreadState comes
     * back through a safe cast, so anything that is not a Boolean becomes null.
     */
    constructor(parcel: Parcel) : this() {
        messageId = parcel.readInt()
        messageText = parcel.readString()
        messageTime = parcel.readString()
        messageType = parcel.readInt()
        messageStatus = parcel.readInt()
        messageAttachmentType = parcel.readString()
        messageAttachmentLocalPath = parcel.readString()
        messageAttachmentUrl = parcel.readString()
        conversationId = parcel.readInt()
        userName = parcel.readString()
        userImageUrl = parcel.readString()
        userId = parcel.readInt()
        messageIdentifierKey = parcel.readString()
        unreadState = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Returns an empty string when messageText is null or empty. Otherwise it joins userName, two
     * spaces, the time converted by StringUtils.formatDate from currentFormat to targetFormat, " -
     * " and the text. A null userName appears as the text "null" because of Kotlin's nullable
     * string concatenation.
     */
    fun toCopyString(currentFormat: String, targetFormat: String): String {
        return if (!messageText.isNullOrEmpty()) {
            userName + "  " + StringUtils.formatDate(messageTime, currentFormat, targetFormat) + " - " + messageText
        } else ""

    }

    override fun toString(): String {
        return "MessageV2(messageId=$messageId, messageText=$messageText, messageType=$messageType, messageAttachmentType=$messageAttachmentType, messageAttachmentUrl=$messageAttachmentUrl, conversationId=$conversationId, userId=$userId, messageIdentifierKey=$messageIdentifierKey)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageId)
        parcel.writeString(messageText)
        parcel.writeString(messageTime)
        parcel.writeInt(messageType)
        parcel.writeInt(messageStatus)
        parcel.writeString(messageAttachmentType)
        parcel.writeString(messageAttachmentLocalPath)
        parcel.writeString(messageAttachmentUrl)
        parcel.writeInt(conversationId)
        parcel.writeString(userName)
        parcel.writeString(userImageUrl)
        parcel.writeInt(userId)
        parcel.writeString(messageIdentifierKey)
        parcel.writeValue(unreadState)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageV2> {
        override fun createFromParcel(parcel: Parcel): MessageV2 {
            return MessageV2(parcel)
        }

        override fun newArray(size: Int): Array<MessageV2?> {
            return arrayOfNulls(size)
        }
    }
}
