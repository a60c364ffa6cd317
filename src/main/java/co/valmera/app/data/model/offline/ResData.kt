/*
 * Gson model for one piece of viewed content: course and content ids, content type, play duration
 * and seek position, view counts, a url and an activity kind.
 */
package co.valmera.app.data.model.offline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * maxDuration has no default, so every call must pass it, and the class gets no no-arg
 * constructor; Gson then skips these defaults and toRemove's initializer, so missing keys come out
 * null or 0, not -1 or "view".
 */
class ResData(
    @Expose
    @SerializedName("courseId")
    var courseId: Int? = -1,

    @Expose
    @SerializedName("contentId")
    var contentId: String? = "",

    @Expose
    @SerializedName("contentType")
    var contentType: Int? = -1,

    @Expose
    @SerializedName("duration")
    var duration: Long? = -1,

    @Expose
    @SerializedName("maxDuration")
    var maxDuration: Long?,

    @Expose
    @SerializedName("viewCount")
    var viewCount: Int? = -1,

    @Expose
    @SerializedName("maxCount")
    var maxCount: Int? = -1,

    @Expose
    @SerializedName("lastSeek")
    var lastSeek: Long? = -1,

    @Expose
    @SerializedName("url")
    var url: String? = "",

    @Expose
    @SerializedName("activityType")
    var activityType: String = "view"
) {
    /**
     * Kept out of the constructor, so callers set it after building; it starts at -1 only on
     * instances made in code.
     */
    @Expose
    @SerializedName("toRemove")
    var toRemove: Int = -1
}
