/*
 * Gson model for one homework entry: display strings for status, colour, topic and tutor, plus an
 * id and two Long values. Fields marked @Expose are included even when Gson is set to skip
 * unmarked fields.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class HomeworksList {
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("statusColor")
    @Expose
    var statusColor: String? = null

    @SerializedName("topic")
    @Expose
    var topic: String? = null

    @SerializedName("tutorName")
    @Expose
    var tutorName: String? = null

    @SerializedName("id")
    @Expose
    var id = -1

    /**
     * Stays -1 when the JSON has no such key, because the initializer runs before Gson fills the
     * fields.
     */
    @SerializedName("submissionDate")
    @Expose
    var submissionDate: Long = -1

    @SerializedName("sortedBy")
    @Expose
    var sortedBy: Long = -1

}
