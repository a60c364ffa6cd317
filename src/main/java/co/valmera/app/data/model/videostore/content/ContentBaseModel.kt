/*
 * Serializable Gson model for one content entry, covering durations, sampling, permissions, marks,
 * labels, locking and test attempt counts. Gson fills fields by their SerializedName keys. Most
 * integer fields are flags or counts that keep -1 when the server omits the key, so -1 can be told
 * apart from a real zero. ContentFolderResourceModel holds file, video and test counts for the
 * resources key.
 */
package co.valmera.app.data.model.videostore.content

import co.valmera.app.data.model.videostore.course.Label
import java.io.Serializable
import co.valmera.app.utils.Analytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentBaseModel : Serializable {
    @SerializedName("id")
    var id: Int = -1

    @SerializedName("name")
    var name: String? = null

    /**
     * -1 marks an absent key, distinct from a real length of zero.
     */
    @SerializedName("durationInMiliSecond")
    var durationInMiliSecond: Long = -1L

    @SerializedName("duration")
    var duration: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    /**
     * Has no SerializedName, so Gson maps it from the JSON key "status" by the field name.
     */
    var status: Int? = -1

    @SerializedName("videoCountAvailable")
    var videoCountAvailable: Int? = -1

    @SerializedName("videoMaxCount")
    var videoMaxCount: Int? = -1

    @SerializedName("videoDurationAvailable")
    var videoDurationAvailable: Long? = -1L

    @SerializedName("videoMaxDuration")
    var videoMaxDuration: Long? = -1L

    @SerializedName("isSamplingEnabled")
    var isSamplingEnabled: Int = -1

    /**
     * Unlike most flags it defaults to 0, not -1, and being nullable, an explicit JSON null
     * replaces that default.
     */
    @SerializedName("isDownloadable")
    var isDownloadable: Int? = 0

    @SerializedName("samplingDuration")
    var samplingDuration: Long = -1L

    @SerializedName("isDeletable")
    var isDeletable: Int = -1

    @SerializedName("isEditable")
    var isEditable: Int = -1

    @SerializedName("orderData")
    var orderData: Int = -1

    @SerializedName("isOwn")
    var isOwn: Int = -1

    /**
     * Read from the contentType key but named type in Kotlin code.
     */
    @SerializedName("contentType")
    var type: Int = -1

    @SerializedName("url")
    var url: String? = null

    /**
     * Gson matches keys case-sensitively, so "URL" lands here while "url" fills url, and both can
     * be set at once.
     */
    @SerializedName("URL")
    var testUrl: String? = null

    @SerializedName("resources")
    var contentFolderResourceModel: ContentFolderResourceModel? = null

    @SerializedName("maxMarks")
    var maxMarks: Float? = null

    @SerializedName("scoredMarks")
    var scoredMarks: Float? = null

    @SerializedName("lastSeek")
    var lastSeek: Long? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

    @SerializedName("isPreview")
    var isPreview: Int = -1

    @SerializedName("emblem2")
    var emblem2: Label? = null

    @SerializedName("emblem3")
    var emblem3: Label? = null

    /**
     * Filled from "emblem" or from "emblem1"; if both appear in one object, Gson keeps the value
     * read last.
     */
    @SerializedName(value = "emblem", alternate = ["emblem1"])
    var emblem: Label? = null

    @SerializedName("tag")
    var tag: Label? = null

    @SerializedName("courseId")
    var courseId: Int = -1

    @SerializedName("watermarkUrl")
    var watermarkUrl: String? = null

    @SerializedName("videoType")
    var videoType: String? = null

    @SerializedName("format")
    var format: String? = null

    @SerializedName("thresholdText")
    var thresholdText: String? = null

    @SerializedName("thresholdColor")
    var thresholdColor: String? = null

    @SerializedName("videoCountColor")
    var videoCountColor: String? = null

    @SerializedName("videoDurationColor")
    var videoDurationColor: String? = null

    @SerializedName("videoCountKey")
    var videoCountKey: String? = null

    @SerializedName("videoDurationKey")
    var videoDurationKey: String? = null

    @SerializedName("vidKey")
    var vidKey: String? = null

    @SerializedName("actionType")
    var actionType: String? = null

    @SerializedName("isLockedForStudent")
    var isLockedForStudent: Int = -1

    /**
     * Defaults to the YES value, so an item whose JSON lacks isLocked keeps YES.
     */
    @SerializedName("isLocked")
    var locked: Int = Analytics.YesNo.YES.value

    /**
     * Defaults to the NO value when the isNative key is absent.
     */
    @SerializedName("isNative")
    var isTestNative: Int = Analytics.YesNo.NO.value

    @SerializedName("numberOfAttemptsRemaining")
    var numberOfAttemptsRemaining: Int = 0

    /**
     * Type is inferred as Int from the 0 initializer.
     */
    @SerializedName("totalAttempts")
    var totalAttempts = 0

    @SerializedName("testId")
    var testId: String? = null


    @SerializedName("cmsAccessToken")
    var cmsAccessToken: String? = null


    /**
     * Must be Serializable because ContentBaseModel holds it, and Java serialization writes every
     * referenced object; each count defaults to 0 when its key is missing.
     */
    class ContentFolderResourceModel : Serializable {
        @Expose
        @SerializedName("files")
        var files: Int = 0

        @Expose
        @SerializedName("videos")
        var videos: Int = 0

        @Expose
        @SerializedName("tests")
        var tests: Int = 0

    }
}
