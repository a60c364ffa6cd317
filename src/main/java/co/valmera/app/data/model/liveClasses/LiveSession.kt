package co.valmera.app.data.model.liveClasses

import co.valmera.app.utils.Analytics
import m.k.c.v.a
import m.k.c.v.c

/**
 * Fields default to -1 or empty so a missing key reads as unset instead of null or zero.
 */
class LiveSession() {


    @a
    @c("batchCode")
    var batchCode: String? = null

    @a
    @c("cameraProfileMobile")
    var cameraProfileMobile: String? = null

    @a
    @c("orientationMode")
    var orientationMode: Int = 0

    @a
    @c("liveSessionId")
    var liveSessionId: Int? = -1

    /**
     * Non-null and empty by default, so test for blank before joining a channel.
     */
    @a
    @c("channelName")
    var channelName: String = ""

    @a
    @c("agoraId")
    var agoraId: String? = ""

    @a
    @c("chatId")
    var chatId: String? = ""

    @a
    @c("uid")
    var uid: Int? = -1

    @a
    @c("appId")
    var appId: String? = ""

    @a
    @c("isNew")
    var isNew: Boolean? = false

    @a
    @c("isLiveClassEliglible")
    var isLiveClassEliglible: Int? = -1

    @a
    @c("eligibilityText")
    var eligibilityText: String? = ""

    @a
    @c("title")
    var title: String? = ""

    @a
    @c("tutorName")
    var tutorName: String? = ""

    @a
    @c("tutorUserId")
    var tutorUserId: Int? = -1

    @a
    @c("expectedDuration")
    var expectedDuration: Long? = -1

    @a
    @c("showRechargeButton")
    var showRechargeButton: Int? = -1

    @a
    @c("isHostedOnWeb")
    var isHostedOnWeb: Int? = 0

    /**
     * A plain Int with -1 as its unset value; it maps from "type" on the wire, not "entityType".
     */
    @a
    @c("entityId")
    var entityId: Int = -1

    @a
    @c("type")
    var entityType: Int = -1

    @a
    @c("showVideo")
    var showVideo: Int? = 0

    /**
     * Defaults to the YES value, so low quality applies unless the server says otherwise.
     */
    @a
    @c("lowQuality")
    var lowQuality: Int = Analytics.YesNo.YES.value


    /**
     * Lists only the join identifiers, leaving out titles and eligibility text.
     */
    override fun toString(): String {
        return "LiveSession(liveSessionId=$liveSessionId, channelName=$channelName, agoraId=$agoraId, chatId=$chatId, uid=$uid, isNew=$isNew)"
    }


}
