/*
 * Gson fills this open model with a course's listing, pricing, ownership, expiry and labelling
 * fields. CourseDetailModel extends it, and CourseListModel and CourseFooterModel hold lists of
 * it. Yes/no style fields arrive as integers, and several default to -1, so a key absent from the
 * JSON leaves -1 in place.
 */
package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.Analytics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CourseBaseModel {

    @Expose @SerializedName("id") var id: Int = -1
    @Expose @SerializedName("faded") var faded: Int = -1
    /**
     * Unlike the other flags, this defaults to the NO value of Analytics.YesNo, so a course
     * without "isNew" reads as NO.
     */
    @Expose @SerializedName("isNew") var isNew: Int = Analytics.YesNo.NO.value
    @Expose @SerializedName("isPublished") var isPublished: Int = -1
    @Expose @SerializedName("isPurchased") var isPurchased: Int = -1
    @Expose @SerializedName("name") var name: String? = null
    @Expose @SerializedName("price") var price: Float = 0F
    @Expose @SerializedName("tutorName") var tutorName: String? = null
    /**
     * Price and discount are Float, but this amount is a Long, so Gson rejects the response if the
     * JSON sends a fractional number here.
     */
    @Expose @SerializedName("totalPayableAmount") var totalPayableAmount: Long = 0
    @Expose @SerializedName("discount") var discount: Float = 0F
    /**
     * The JSON key is "imageUrl" while the property is thumbnail, so search by the annotation
     * value when tracing the key.
     */
    @Expose @SerializedName("imageUrl") var thumbnail: String? = null
    @SerializedName("likes") var likes: GetOverviewModel.Likes? = null
    @Expose @SerializedName("tag") var tag: Label? = null
    @Expose @SerializedName("label") var label: Label? = null
    @Expose @SerializedName("createdAt") var createdAt: String? = null
    @Expose @SerializedName("shareUrl") var shareUrl: String? = null
    @Expose @SerializedName("description") var description: String? = null
    @Expose @SerializedName("expiryDateType") var expiryDateType: Int = 0
    @Expose @SerializedName("expiryDateValue") var expiryDateValue: Int = 0
    @Expose @SerializedName("expiresAt") var expiresAt: String? = null
    @Expose @SerializedName("lifetime") var lifetime: Int = 0
    @Expose @SerializedName("freeResources") var freeResources: Int = 0
    @Expose @SerializedName("tncUrl") var tncUrl: String? = null
    /**
     * These nullable flags default to -1: a missing key keeps -1, while an explicit JSON null sets
     * them to null.
     */
    @Expose @SerializedName("isLifetime") var isLifetime: Int? = -1
    @Expose @SerializedName("isOwn") var isOwn: Int? = -1
    @Expose @SerializedName("isRevoked") var isRevoked: Int? = -1
    @Expose @SerializedName("isReselling") var isReselling: Int? = -1
    @Expose @SerializedName("isGlobal") var isGlobal: Int? = 0
    @Expose @SerializedName("receiptDate") var receiptDate: String? = null
    @Expose @SerializedName("receiptUrl") var receiptUrl: String? = null
    @Expose @SerializedName("courseDescription") var courseDescription: String? = null
    /**
     * The JSON key "isWebVideoAllowed" maps to isAvailableOnWeb, which defaults to 0.
     */
    @Expose @SerializedName("isWebVideoAllowed") var isAvailableOnWeb: Int? = 0
}
