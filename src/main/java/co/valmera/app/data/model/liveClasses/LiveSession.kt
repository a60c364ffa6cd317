/*
 * Gson model of a live session as the server returns it. It holds the channel, chat and uid
 * identifiers, along with the eligibility, tutor, duration and display flags. Most fields are
 * nullable and start at -1, 0 or an empty string, and Gson fills them by reflection.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LiveSession() {


    @Expose
    @SerializedName("batchCode")
    var batchCode: String? = null

    @Expose
    @SerializedName("cameraProfileMobile")
    var cameraProfileMobile: String? = null

    /**
     * Declared non-null, but Gson sets fields by reflection, so a JSON null could still land here.
     * The same holds for channelName, entityId, entityType and lowQuality.
     */
    @Expose
    @SerializedName("orientationMode")
    var orientationMode: Int = 0

    @Expose
    @SerializedName("liveSessionId")
    var liveSessionId: Int? = -1

    @Expose
    @SerializedName("channelName")
    var channelName: String = ""

    @Expose
    @SerializedName("agoraId")
    var agoraId: String? = ""

    @Expose
    @SerializedName("chatId")
    var chatId: String? = ""

    @Expose
    @SerializedName("uid")
    var uid: Int? = -1

    @Expose
    @SerializedName("appId")
    var appId: String? = ""

    @Expose
    @SerializedName("isNew")
    var isNew: Boolean? = false

    @Expose
    @SerializedName("isLiveClassEliglible")
    var isLiveClassEliglible: Int? = -1

    @Expose
    @SerializedName("eligibilityText")
    var eligibilityText: String? = ""

    @Expose
    @SerializedName("title")
    var title: String? = ""

    @Expose
    @SerializedName("tutorName")
    var tutorName: String? = ""

    @Expose
    @SerializedName("tutorUserId")
    var tutorUserId: Int? = -1

    @Expose
    @SerializedName("expectedDuration")
    var expectedDuration: Long? = -1

    @Expose
    @SerializedName("showRechargeButton")
    var showRechargeButton: Int? = -1

    @Expose
    @SerializedName("isHostedOnWeb")
    var isHostedOnWeb: Int? = 0

    @Expose
    @SerializedName("entityId")
    var entityId: Int = -1

    /**
     * The JSON key "type" is read into a property named entityType, so renaming the property is
     * safe but changing the key is not.
     */
    @Expose
    @SerializedName("type")
    var entityType: Int = -1

    @Expose
    @SerializedName("showVideo")
    var showVideo: Int? = 0

    /**
     * Defaults to the YES value from Analytics.YesNo when the server omits the key.
     */
    @Expose
    @SerializedName("lowQuality")
    var lowQuality: Int = Analytics.YesNo.YES.value


    /**
     * Prints only the identifiers and isNew. Titles, tutor data and flags stay out of the output.
     */
    override fun toString(): String {
        return "LiveSession(liveSessionId=$liveSessionId, channelName=$channelName, agoraId=$agoraId, chatId=$chatId, uid=$uid, isNew=$isNew)"
    }


}
