/*
 * Open Gson model with the fields shared by every assignment row, plus a shallow clone so a copy
 * can be changed apart from the original.
 */
package co.valmera.app.data.model.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AssignmentBaseModel : Cloneable {

    @SerializedName("id")
    @Expose
    var id: Int = 0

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
    /**
     * If the JSON omits batchId, submissionDate, sortedBy or hasPermission, these -1 values
     * remain, because Gson uses the no-arg constructor that runs the initializers.
     */
    @SerializedName("batchId")
    @Expose
    var batchId: Int = -1
    @SerializedName("submissionDate")
    @Expose
    var submissionDate : Long = -1
    @SerializedName("sortedBy")
    @Expose
    var sortedBy: Long = -1
    @SerializedName(value = "hasPermission")
    @Expose
    var hasPermission: Int = -1



    /**
     * Object.clone copies each field as is, so subclass fields that hold mutable objects stay
     * shared between copy and original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
