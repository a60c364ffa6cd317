/*
 * Gson model for the notification list reply: "data" maps to NotificationResponse, which holds the
 * NotificationData items plus unread and scheduled counts. NotificationData is also Parcelable, so
 * a single notification can be passed between Android components. writeToParcel writes its fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The parcel path is independent of the Gson annotations.
 */
package co.valmera.app.data.model.notifications

import android.os.Parcel
import android.os.Parcelable

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationResponseModel : BaseResponseModel() {

    @Expose
    @SerializedName("data")
    var notificationResponse: NotificationResponse? = null


    class NotificationResponse {
        @Expose
        @SerializedName("notificationsData")
        var notificationResponseList: ArrayList<NotificationData>? = null

        /**
         * Stays -1 when the JSON omits the count, so -1, unlike 0, marks a count the reply did not
         * carry.
         */
        @Expose
        @SerializedName("unreadCount")
        var unreadCount: Int = -1

        @Expose
        @SerializedName("scheduledCount")
        var scheduledCount: Int = -1
    }

    /**
     * The empty primary constructor lets Gson create an instance with the -1 and null defaults
     * before filling fields. The Parcel constructor serves only the Parcelable path.
     */
    class NotificationData() : Parcelable {
        /**
         * Nullable Ints default to -1. That value stays if the key is absent, but it becomes null
         * if the JSON sends an explicit null.
         */
        @Expose
        @SerializedName("id")
        var id: Int? = -1

        @Expose
        @SerializedName("userId")
        var userId: Int? = -1

        @Expose
        @SerializedName("type")
        var type: String? = null

        @Expose
        @SerializedName("message")
        var message: String? = null

        @Expose
        @SerializedName("key")
        var key: String? = null

        @Expose
        @SerializedName("value")
        var value: String? = null

        /**
         * Although declared after key and value, sendSMS is written and read before them in the
         * parcel. Only the parcel order matters here, and both sides must keep it.
         */
        @Expose
        @SerializedName("sendSMS")
        var sendSMS: Int? = -1

        @Expose
        @SerializedName("imageName")
        var imageName: String? = null

        @Expose
        @SerializedName("deeplink")
        var deeplink: String? = null

        @Expose
        @SerializedName("deeplinkForEdit")
        var deeplinkForEdit: String? = null

        @Expose
        @SerializedName("isRead")
        var isRead: Int? = -1

        @Expose
        @SerializedName("notificationType")
        var notificationType: String? = null

        @Expose
        @SerializedName("scheduledAt")
        var scheduledAt: String? = null

        @Expose
        @SerializedName("imageUrl")
        var imageUrl: String? = null

        @Expose
        @SerializedName("iconUrl")
        var iconUrl: String? = null

        @Expose
        @SerializedName("createdBy")
        var createdBy: String? = null

        @Expose
        @SerializedName("createdAt")
        var createdAt: String? = null

        @Expose
        @SerializedName("modifiedAt")
        var modifiedAt: String? = null

        @Expose
        @SerializedName("notificationDate")
        var notificationDate: String? = null


        @Expose
        @SerializedName("isActive")
        var isActive: Int? = -1

        /**
         * Recipients arrive as one raw string and are not parsed into a list.
         */
        @Expose
        @SerializedName("recipients")
        var recipients: String? = null

        @Expose
        @SerializedName("tutorName")
        var tutorName: String? = null

        @Expose
        @SerializedName("tutorUserId")
        var tutorUserId: Int? = -1

        /**
         * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every
         * later field. Nullable Ints go through readValue and a safe cast, so a null that
         * writeValue wrote comes back as null instead of the -1 default. For example, a
         * notification with isRead = null still has isRead = null after the round trip.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readValue(Int::class.java.classLoader) as? Int
            userId = parcel.readValue(Int::class.java.classLoader) as? Int
            type = parcel.readString()
            message = parcel.readString()
            sendSMS = parcel.readValue(Int::class.java.classLoader) as? Int
            key = parcel.readString()
            value = parcel.readString()
            imageName = parcel.readString()
            deeplink = parcel.readString()
            deeplinkForEdit = parcel.readString()
            isRead = parcel.readValue(Int::class.java.classLoader) as? Int
            notificationType = parcel.readString()
            scheduledAt = parcel.readString()
            imageUrl = parcel.readString()
            iconUrl = parcel.readString()
            createdBy = parcel.readString()
            createdAt = parcel.readString()
            modifiedAt = parcel.readString()
            notificationDate = parcel.readString()
            isActive = parcel.readValue(Int::class.java.classLoader) as? Int
            recipients = parcel.readString()
            tutorName = parcel.readString()
            tutorUserId = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        /**
         * Uses writeValue for the Int? fields because writeInt cannot take null; writeValue tags
         * each value with its type so readValue can rebuild it. Strings use writeString, which
         * accepts null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeValue(userId)
            parcel.writeString(type)
            parcel.writeString(message)
            parcel.writeValue(sendSMS)
            parcel.writeString(key)
            parcel.writeString(value)
            parcel.writeString(imageName)
            parcel.writeString(deeplink)
            parcel.writeString(deeplinkForEdit)
            parcel.writeValue(isRead)
            parcel.writeString(notificationType)
            parcel.writeString(scheduledAt)
            parcel.writeString(imageUrl)
            parcel.writeString(iconUrl)
            parcel.writeString(createdBy)
            parcel.writeString(createdAt)
            parcel.writeString(modifiedAt)
            parcel.writeString(notificationDate)
            parcel.writeValue(isActive)
            parcel.writeString(recipients)
            parcel.writeString(tutorName)
            parcel.writeValue(tutorUserId)
        }

        /**
         * 0 means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that
         * Android's Parcelable machinery looks up to rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<NotificationData> {
            override fun createFromParcel(parcel: Parcel): NotificationData {
                return NotificationData(parcel)
            }

            /**
             * Used when a typed array of notifications is unparcelled; every slot starts as null.
             */
            override fun newArray(size: Int): Array<NotificationData?> {
                return arrayOfNulls(size)
            }
        }


    }
}
