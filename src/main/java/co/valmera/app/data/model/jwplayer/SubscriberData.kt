/*
 * Playback progress record for one content item in a course. It holds the ids, an activity type, a
 * duration, the last seek position and a seek-only flag.
 */
package co.valmera.app.data.model.jwplayer

import java.io.Serializable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each constructor parameter has a default, so Kotlin also emits a no-argument constructor;
 * Serializable allows Java serialization of the whole record.
 */
class SubscriberData(
    @SerializedName("courseId")
    @Expose
    var courseId: Int = -1,

    @SerializedName("contentId")
    @Expose
    var contentId: Int = -1,

    @SerializedName("contentType")
    @Expose
    var contentType: Int = -1,

    @SerializedName("activityType")
    @Expose
    var activityType: String = "",

    @SerializedName("duration")
    @Expose
    var duration: Long = 0L,

    @SerializedName("lastSeek")
    @Expose
    var lastSeek: Long = 0L,

    @SerializedName("isSeekOnly")
    @Expose
    var isSeekOnly: Boolean = false
) : Serializable
