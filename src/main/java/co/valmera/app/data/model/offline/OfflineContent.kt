/*
 * Describes one keepable video as state that both Gson and Java serialization can carry. The
 * initializers mark values the server did not send, and the download handle stays in memory only.
 */
package co.valmera.app.data.model.offline

import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A video the user may keep on the device: where it streams from, how far it was watched, and the
 * view count and watch time left when the course limits them (the *LimitEnabled flags are
 * Analytics.YesNo values). The download's state on this device is attached by the player's
 * download tracker and never serialized.
 */
class OfflineContent : Serializable {

    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    /**
     * A status of -1, and -1 in remainingCount and remainingDuration, is what remains when the key
     * is missing. Gson runs this class's no-arg constructor and so keeps the initializers.
     */
    @Expose
    @SerializedName("status")
    var status: Int = -1

    @Expose
    @SerializedName("lastSeek")
    var lastSeek: Long = 0L

    @Expose
    @SerializedName("remainingCount")
    var remainingCount: Int = -1

    @Expose
    @SerializedName("remainingDuration")
    var remainingDuration: Long = -1L

    @Expose
    @SerializedName("countLimitEnabled")
    var countLimitEnabled: Int = Analytics.YesNo.NO.value

    @Expose
    @SerializedName("durationLimitEnabled")
    var durationLimitEnabled: Int = Analytics.YesNo.NO.value

    @Transient
    var download: Any? = null
}
