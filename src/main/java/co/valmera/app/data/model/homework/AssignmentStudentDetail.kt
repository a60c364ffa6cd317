/*
 * Describes one student's view of an assignment as parsed from JSON: the task itself, the
 * submission state, tutor and student identities, and three separate attachment lists. Properties
 * absent from the JSON keep their initial values: null for strings and lists, -1 for numbers, and
 * false for canSubmit.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.notices.history.Attachment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentStudentDetail {
    @SerializedName("topic")
    @Expose
    var topic: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    /**
     * Nullable Long starting at -1, so code reading it must handle both null and -1; submittedOn
     * below works the same way.
     */
    @SerializedName("submissionDate")
    @Expose
    var submissionDate: Long? = -1

    @SerializedName("submittedOn")
    @Expose
    var submittedOn: Long? = -1

    @SerializedName("lateSubmission")
    @Expose
    var lateSubmission = -1

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("tutorName")
    @Expose
    var tutorName: String? = null

    @SerializedName("tutorImageUrl")
    @Expose
    var tutorImageUrl: String? = null

    @SerializedName("studentName")
    @Expose
    var studentName: String? = null

    @SerializedName("statusColor")
    @Expose
    var statusColor: String? = null

    @SerializedName("attachments")
    @Expose
    var attachments: ArrayList<Attachment>? = null

    @SerializedName("answers")
    @Expose
    var answers: ArrayList<Attachment>? = null

    /**
     * A plain Boolean, left at false when the key is missing.
     */
    @SerializedName("canSubmit")
    @Expose
    var canSubmit = false

    @SerializedName("tutorRemarks")
    @Expose
    var tutorRemarks: String? = null

    @SerializedName("studentUserId")
    @Expose
    var studentUserId = -1

    @SerializedName("tutorUserId")
    @Expose
    var tutorUserId = -1

    @SerializedName("conversationId")
    @Expose
    var conversationId = -1

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("statusValue")
    @Expose
    var statusValue: String? = null

    @SerializedName("showOnPendingState")
    @Expose
    var showOnPendingState = -1

    /**
     * Filled from the snake_case key remarks_attachments, unlike the camelCase keys used elsewhere
     * in this class.
     */
    @SerializedName("remarks_attachments")
    @Expose
    var remarksAttachments: ArrayList<Attachment>? = null
}
