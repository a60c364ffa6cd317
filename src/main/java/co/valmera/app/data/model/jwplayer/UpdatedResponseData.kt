/*
 * Innermost layer of the update reply, with ids, the last seek, limits, remaining amounts and an
 * activity type.
 */
package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatedResponseData {

    @SerializedName("courseId")
    @Expose
    var courseId =-1

    @SerializedName("contentType")
    @Expose
    var contentType =-1



    @SerializedName("contentId")
    @Expose
    val contentId: Int? = -1

    @SerializedName("lastSeek")
    @Expose
    val lastSeek: Long? = -1

    /**
     * Copies contentId when the object is built, so it starts at -1. Gson changes it only if
     * "maxCount" is present; it never follows the parsed contentId.
     */
    @SerializedName("maxCount")
    @Expose
    val maxCount: Int? = contentId


    @SerializedName("maxDuration")
    @Expose
    val maxDuration: Long? = lastSeek

    /**
     * Follows the same chain: lastSeek to maxDuration to this field, so it starts at -1.
     */
    @SerializedName("durationAvailable")
    @Expose
    val durationAvailable: Long? = maxDuration

    @SerializedName("countAvailable")
    @Expose
    val countAvailable: Int? = maxCount

    @SerializedName("activityType")
    @Expose
    var activityType: String? =null
        /**
         * Kotlin code outside the class cannot set this field; it gets a value only from the JSON.
         */
        private set
}
