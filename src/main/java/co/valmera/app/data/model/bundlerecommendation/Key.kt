package co.valmera.app.data.model.bundlerecommendation

import m.k.c.v.c

/**
 * Every property is nullable, so a field missing from the payload deserializes as null rather than
 * failing. Flags such as isPurchased, isGlobal and isLiked arrive as Int, while ocsIsExpired is a
 * String. The key given to each c annotation sets the JSON name, so renaming a property does not
 * change the wire format. The defaults on label, tag and likes take effect only when Key is
 * constructed directly in Kotlin.
 */
data class Key(
	@field:c("id")
	val id: Int?,
	@field:c("orgId")
	val orgId: Int?,
	@field:c("studentId")
	val studentId: String?,
	@field:c("name")
	val name: String?,
	@field:c("totalSubscriberCount")
	val totalSubscriberCount: Int?,
	@field:c("totalViews")
	val totalViews: Int?,
	@field:c("studentViews")
	val studentViews: Int?,
	@field:c("description")
	val description: String?,
	@field:c("courseDescription")
	val courseDescription: String?,
	@field:c("imageUrl")
	val imageUrl: String?,
	@field:c("price")
	val price: Int?,
	@field:c("discount")
	val discount: Float?,
	@field:c("createdBy")
	val createdBy: Int?,
	@field:c("createdByName")
	val createdByName: String?,
	@field:c("ocsId")
	val ocsId: String?,
	@field:c("ocsIsExpired")
	val ocsIsExpired: String?,
	@field:c("isPurchased")
	val isPurchased: Int?,
	@field:c("isGlobal")
	val isGlobal: Int?,
	@field:c("isStudentRevoked")
	val isStudentRevoked: Int?,
	@field:c("isOwn")
	val isOwn: Int?,
	@field:c("resellerCourse")
	val resellerCourse: Int?,
	@field:c("createdAt")
	val createdAt: String?,
	@field:c("updatedAt")
	val updatedAt: String?,
	@field:c("isWebVideoAllowed")
	val isWebVideoAllowed: Int?,
	@field:c("isExpiryFixed")
	val isExpiryFixed: Int?,
	@field:c("fixedExpiryDate")
	val fixedExpiryDate: String?,
	@field:c("finalPrice")
	val finalPrice: Float?,
	@field:c("isFeatured")
	val isFeatured: Int?,
	@field:c("orderId")
	val orderId: Int?,
	@field:c("categories")
	val categories: String?,
	@field:c("freeResources")
	val freeResources: Int?,
	@field:c("faded")
	val faded: Int?,
	@field:c("label")
	val label: Label? = null,
	@field:c("tag")
	val tag: Tag? = null,
	@field:c("isLiked")
	val isLiked: Int?,
	@field:c("likes")
	val likes: Likes? = null,
	@field:c("handlingFactor")
	val handlingFactor: Float?,
	@field:c("handlingCharges")
	val handlingCharges: Float?
)
